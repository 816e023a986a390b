/*
 * Covers MainActivity, the catalogue pager. Without a saved account it hands off to LoginActivity.
 * After a download it shows six pages, and each page's header follows the kind of its first row.
 * open builds the activity with a categoryPage extra, where null means the home page; page and
 * product reach the current page's view and a tile in its grid. The brand and group tests reuse
 * these helpers. Other tests cover the home button, the product detail dialog, and a product whose
 * image was not stored.
 */
package com.brarito.kfgfarma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarito.kfgfarma.Host;
import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.adapter.ProductAdapter;
import com.brarito.kfgfarma.viewholder.ProductViewHolder;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.device();
    }

    /**
     * A null extra reads back as null, and that opens page 0, as the home test checks.
     */
    static MainActivity open(String categoryPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("categoryPage", categoryPage);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static View page(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Host.page idles the looper first, so the current fragment has a view before it is read.
        return Host.page(pager, pager.getCurrentItem());
    }

    static View product(View page, int position) {
        RecyclerView grid = page.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // positions on screen can be used here.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void withoutAccountOpensLogin() {
        // No download or saved account here, so the activity redirects to login at once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeShowsPagesOfEightUnderTheHomeImage() throws Exception {
        Host.downloadCatalogue();
        MainActivity activity = open(null);

        ViewPager pager = activity.findViewById(R.id.pager);
        // Six pages, the same count DownloadTest reads from the repository after a download.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        View page = page(activity);
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageViewCategory).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imageViewContentArea).getVisibility());
        // Eight items, counting the hidden content-area row at position 0.
        assertEquals(8, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // the content-area row is a hidden marker; the products follow it
        assertEquals(View.GONE, product(page, 0).getVisibility());
        assertEquals(View.VISIBLE, product(page, 1).getVisibility());
        assertEquals("Dipirona Sódica 500mg", ((TextView) product(page, 1).findViewById(R.id.nameProduct)).getText());
    }

    @Test
    public void pageHeaderFollowsItsFirstRow() throws Exception {
        Host.downloadCatalogue();

        View brand = page(open("1"));
        assertEquals(View.VISIBLE, brand.findViewById(R.id.imageViewCategory).getVisibility());
        // A page whose first row is a brand gets its header image at 600 pixels high.
        assertEquals(600, brand.findViewById(R.id.imageViewCategory).getLayoutParams().height);
        // the brand row's tile, which hides its reference, bound again to a product shows it
        RecyclerView grid = brand.findViewById(R.id.recyclerView);
        ProductViewHolder tile = (ProductViewHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals(View.INVISIBLE, tile.comercialReferenceProduct.getVisibility());
        ((ProductAdapter) grid.getAdapter()).onBindViewHolder(tile, 1);
        assertEquals(View.VISIBLE, tile.comercialReferenceProduct.getVisibility());

        // Page 4 starts with a content-area row, so the content image replaces the category
        // header.
        View content = page(open("4"));
        assertEquals(View.VISIBLE, content.findViewById(R.id.imageViewContentArea).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.imageViewCategory).getVisibility());

        // Page 5 starts with a video row, so the video area is shown instead of the header.
        View video = page(open("5"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.areaVideoWrapper).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.imageViewCategory).getVisibility());
        // it plays the video that the download stored
        VideoView player = video.findViewById(R.id.areaVideo);
        // The media item's URI is a local path, and isFile confirms the download stored the video
        // there.
        assertTrue(new File(player.getMediaItem().getUri().getPath()).isFile());
    }

    @Test
    public void goHomeRestartsAtTheFirstPage() throws Exception {
        Host.downloadCatalogue();
        MainActivity activity = open("3");
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // The home button is found by its label text, not by its id.
        Host.find(activity.getWindow().getDecorView(), "INÍCIO").performClick();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The restart intent leads to page 0, although this activity was on page 3.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void productTapOpensItsDetail() throws Exception {
        Host.downloadCatalogue();
        View page = page(open(null));

        product(page, 1).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Caixa com 20 comprimidos\nUso adulto",
                ((TextView) dialog.findViewById(R.id.productPresentation)).getText().toString());
        assertTrue(((ImageView) dialog.findViewById(R.id.imageProdutoAmpliada)).getDrawable() != null);
        assertEquals("FECHAR", ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void productWithoutStoredImageOpensNothing() throws Exception {
        Host.downloadCatalogue();
        View page = page(open("5"));
        // Remembered before the tap: if the tap shows nothing new, getLatestDialog still returns
        // this same object, which may be null.
        Dialog before = ShadowDialog.getLatestDialog();

        product(page, 1).performClick();

        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
