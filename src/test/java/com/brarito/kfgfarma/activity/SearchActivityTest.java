/*
 * Types into SearchActivity's SearchView and reads the result pager. Each pager page holds a grid
 * of product tiles, and results and name reach a page's grid and a tile's name through Host.page.
 * The tests cover matching every typed word, leaving marker rows out, filling the box from an
 * ACTION_SEARCH intent, an empty query keeping the old results, a word with a quote being dropped,
 * and a tap opening the detail dialog.
 */
package com.brarito.kfgfarma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarito.kfgfarma.Host;
import com.brarito.kfgfarma.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private SearchView search;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        Host.device();
        Host.downloadCatalogue();
        // setUp uses a plain intent; searchIntentFillsTheBox replaces this activity through start.
        start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        search = activity.findViewById(R.id.search);
        pager = activity.findViewById(R.id.pagerSearch);
    }

    private RecyclerView results(int page) {
        return Host.page(pager, page).findViewById(R.id.recyclerViewProdutoSearch);
    }

    private String name(int page, int position) {
        View item = results(page).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.nameProduct)).getText().toString();
    }

    @Test
    public void typedWordsShowTheProductsMatchingEveryWord() {
        // true submits the query, and the submit also takes focus from the box, as the last
        // assertion checks.
        search.setQuery("dipirona gotas", true);

        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, results(0).getAdapter().getItemCount());
        assertEquals("Dipirona Gotas 500mg/ml", name(0, 0));
        assertFalse(search.hasFocus());
    }

    @Test
    public void resultsLeaveMarkerRowsOut() {
        // Vitamax has 11 products and a brand row
        search.setQuery("vitamax", false);

        // With the brand row left out, 11 products fill two pages: 8 on the first and 3 on the
        // second.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(3, results(1).getAdapter().getItemCount());
    }

    @Test
    public void searchIntentFillsTheBox() {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, "dipirona");
        start(intent);

        assertEquals("dipirona", search.getQuery().toString());
        // Four products match this word alone; the empty-box and quote tests compare against this
        // count.
        assertEquals(4, results(0).getAdapter().getItemCount());
    }

    @Test
    public void emptyBoxLeavesTheResults() {
        search.setQuery("dipirona", false);
        // Clearing the box does not reset the grid, so the previous query's four matches stay.
        search.setQuery("", false);

        assertEquals(4, results(0).getAdapter().getItemCount());
    }

    @Test
    public void wordWithQuoteIsDropped() {
        // With the quoted word dropped, only the second word filters, which gives the same four
        // products as that word alone.
        search.setQuery("d'agua dipirona", false);

        assertEquals(4, results(0).getAdapter().getItemCount());
    }

    @Test
    public void resultTapOpensItsDetail() {
        search.setQuery("dipirona gotas", false);

        results(0).findViewHolderForAdapterPosition(0).itemView.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Frasco com 20ml", ((TextView) dialog.findViewById(R.id.productPresentation)).getText().toString());
    }
}
