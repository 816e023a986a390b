/*
 * Checks CategoryActivity's brand list. Reached from the home screen's brand button after a
 * catalogue download, a tap on a brand finishes the activity and reopens MainActivity on that
 * brand's page. Given a group name as categoryPage, it lists that group's brands and uses the name
 * as its title.
 */
package com.brarito.kfgfarma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarito.kfgfarma.Host;
import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.repository.ProductRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.device();
        // Both tests read brands from the stored catalogue, so each starts with a completed
        // download.
        Host.downloadCatalogue();
    }

    @Test
    public void brandTapOpensTheBrandsPage() {
        MainActivity home = MainActivityTest.open(null);
        Host.find(home.getWindow().getDecorView(), "MARCAS").performClick();
        Intent brands = shadowOf(home).getNextStartedActivity();
        // The brand button only starts an intent, so the test builds the activity from that intent
        // itself.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, brands).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The page index travels as a string, here "2". The product read from the resulting pager
        // page confirms that MainActivity landed on the tapped brand.
        assertEquals("2", next.getStringExtra("categoryPage"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int page = ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
        assertEquals("Vitamax", new ProductRepository(main).getProductPage(page).get(0).getManufacturer());
    }

    @Test
    public void groupListsItsBrandsUnderItsName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class);
        // Here the same extra carries a group name instead of a page number.
        intent.putExtra("categoryPage", "Vitaminas");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();

        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Vitaminas", activity.getSupportActionBar().getTitle().toString());
    }
}
