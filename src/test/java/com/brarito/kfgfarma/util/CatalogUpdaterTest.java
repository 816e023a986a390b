/*
 * Checks, on a Robolectric home screen, the question that offers a newer catalogue list. Each test
 * sets the list key the backend will report, opens MainActivity and looks for a shown AlertDialog
 * by its title. Answering yes must restart the home screen with the new catalogue loaded.
 * Answering later stores a timestamp that holds the question back until it is a day old, and an
 * unchanged key must ask nothing.
 */
package com.brarito.kfgfarma.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brarito.kfgfarma.Host;
import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.activity.MainActivity;
import com.brarito.kfgfarma.data.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

@RunWith(RobolectricTestRunner.class)
public class CatalogUpdaterTest {
    /**
     * question() matches the dialog by this exact title, so a change to the app's title string
     * breaks every test here.
     */
    private static final String TITLE = "ATUALIZAÇÃO NO CATÁLOGO";
    /**
     * Each openHome call reassigns this, so later asserts read the most recent screen.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Each test starts with a catalogue already downloaded, and tearDown restores the list key
        // so a key set by one test does not reach the next.
        Host.device();
        Host.downloadCatalogue();
    }

    @After
    public void tearDown() throws Exception {
        Host.restoreListKey();
    }

    /** Opens the home screen and waits for the update question, which comes after the backend answers. */
    private AlertDialog openHome(long millis) throws InterruptedException {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runUntil(() -> question() != null, millis);
        return question();
    }

    private static AlertDialog question() {
        // Dismissed dialogs can stay in this list, so only one still showing counts; the first
        // match wins and null means none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && TITLE.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void newListAsksAndNowUpdatesTheCatalogue() throws Exception {
        Host.setListKey("catalogo-2026-12");
        AlertDialog dialog = openHome(10000);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The update ends by starting a fresh activity once the catalogue is downloaded, hence the
        // longer wait.
        assertTrue(Host.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 30000));
        assertTrue(home.isFinishing());
        assertEquals(Hashing.toMd5("catalogo-2026-12"), Prefs.getCurrentListName(home));
        assertTrue(Prefs.isDownloadCompleted(home));
        Intent next = shadowOf(home).getNextStartedActivity();
        // The intent is built into a new MainActivity so the grid shows what the new catalogue put
        // on the first page.
        MainActivity updated = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = updated.findViewById(R.id.pager);
        RecyclerView grid = Host.page(pager, 0).findViewById(R.id.recyclerView);
        assertEquals("Dipirona Sódica 1g", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.nameProduct)).getText().toString());
    }

    @Test
    public void laterWaitsBeforeAskingAgain() throws Exception {
        Host.setListKey("catalogo-2026-12");
        openHome(10000).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long dismissed = Prefs.getDispenseTimestamp(home);
        assertTrue(dismissed > 0);

        // A short wait is enough because no question is expected here, and openHome returns null
        // when none shows within it.
        assertEquals(null, openHome(3000));

        // wait_timestamp is a day
        Prefs.setDispenseTimestamp(dismissed - 86400, home);
        // With the dismissal aged by 86400, the waiting period has passed and the question must
        // show again.
        assertTrue(openHome(10000) != null);
    }

    @Test
    public void sameListAsksNothing() throws Exception {

        // The list key is left as setUp had it, so the home screen must neither ask nor finish.
        assertEquals(null, openHome(3000));
        assertFalse(home.isFinishing());
    }
}
