/*
 * Opens GroupActivity from the home screen's groups button after a download and taps its two rows.
 * A group with one brand finishes the activity and reopens MainActivity on that brand's page. A
 * group with several brands keeps the activity open and starts CategoryActivity with the group's
 * name as categoryPage.
 */
package com.brarito.kfgfarma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brarito.kfgfarma.Host;
import com.brarito.kfgfarma.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
    private GroupActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        Host.device();
        Host.downloadCatalogue();
        MainActivity home = MainActivityTest.open(null);
        Host.find(home.getWindow().getDecorView(), "GRUPOS").performClick();
        // Robolectric does not launch started activities, so setUp builds GroupActivity from the
        // intent the button sent.
        Intent groups = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(GroupActivity.class, groups).setup().get();
        grid = activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void groupWithOneBrandOpensItsPage() {
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Analgex, the group's only brand, has id 9: the second page
        assertEquals("1", next.getStringExtra("categoryPage"));
    }

    @Test
    public void groupWithSeveralBrandsOpensItsBrandList() {
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Unlike the one-brand case, this tap does not finish the group list.
        assertFalse(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Vitaminas", next.getStringExtra("categoryPage"));
    }
}
