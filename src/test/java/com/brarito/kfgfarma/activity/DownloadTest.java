/*
 * Runs the catalogue download against the local backend process in several ways: from a saved
 * account through LoginActivity, through DownloadActivity, with the backend stopped, and with list
 * keys whose script is missing or not valid SQL. Each test starts the backend and saves the sample
 * account first. tearDown puts lists.txt back, because setListKey rewrites the shared data copy
 * that later tests also read. opensMain is the success check: MainActivity must be the next
 * started activity, and the download activity must be finishing.
 */
package com.brarito.kfgfarma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.brarito.kfgfarma.Host;
import com.brarito.kfgfarma.data.Prefs;
import com.brarito.kfgfarma.database.CatalogDatabase;
import com.brarito.kfgfarma.repository.ProductRepository;
import com.brarito.kfgfarma.util.Hashing;
import com.brarito.kfgfarma.util.ImageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        Host.device();
        Host.startBackend();
        Host.saveAccount();
    }

    @After
    public void tearDown() throws Exception {
        Host.restoreListKey();
    }

    private static boolean opensMain(Activity activity) throws InterruptedException {
        // Polls for up to 30 seconds, because the download waits on the backend. A timeout returns
        // false, so the assertTrue reports it.
        if (!Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000)) {
            return false;
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName().equals(MainActivity.class.getName()) && activity.isFinishing();
    }

    @Test
    public void savedAccountDownloadsCatalogue() throws Exception {
        // backendOutput is static and shared across tests, so it is cleared first to make the log
        // line checked below come from this download.
        Host.backendOutput.clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(opensMain(login));
        assertTrue(Prefs.isDownloadCompleted(login));
        // The stored list name is the MD5 of the list key, not the key itself.
        assertEquals(Hashing.toMd5("catalogo-2026-11"), Prefs.getCurrentListName(login));
        ProductRepository products = new ProductRepository(login);
        assertEquals(6, products.countAllPages());
        for (String image : products.getProductImages()) {
            // the backend has every image but the one of the last product
            assertEquals(image, !image.equals(ImageUtils.toStoredName("p9999.png")),
                    ImageUtils.isFileStored(login, image));
        }
        // The line arrives through Host's reader thread after the backend writes it, so it is
        // polled for up to 5 seconds and not checked at once.
        assertTrue(Host.runUntil(() -> Host.backendOutput.contains(
                "LOG " + Host.EMAIL + " DOWNLOAD-COMPLETED: Images Downloaded 47 of 48 from query."), 5000));
    }

    @Test
    public void downloadScreenDownloadsCatalogue() throws Exception {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        assertTrue(opensMain(activity));
        assertTrue(Prefs.isDownloadCompleted(activity));
    }

    @Test
    public void downloadScreenWithoutServerOffersRetry() throws Exception {
        // The first attempt fails with the backend stopped. Restarting it before the retry click
        // lets the same activity succeed without being rebuilt.
        Host.stopBackend();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        AlertDialog alert = Host.alert();
        assertEquals("ERRO DE INTERNET", shadowOf(alert).getTitle().toString());

        Host.startBackend();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(opensMain(activity));
    }

    @Test
    public void listWithoutScriptShowsInternetError() throws Exception {
        Host.setListKey("catalogo-sem-script");
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        assertEquals("ERRO DE INTERNET", shadowOf(Host.alert()).getTitle().toString());
        assertFalse(Prefs.isDownloadCompleted(activity));
    }

    @Test
    public void scriptThatFailsShowsErrorWithRetry() throws Exception {
        // The content file is written before the key is switched, so the list points at a script
        // the backend can serve but whose text cannot run.
        Host.putContent("catalogo-quebrado.sql", "ISTO NAO E SQL\n");
        Host.setListKey("catalogo-quebrado");
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        AlertDialog alert = Host.alert();
        assertEquals("ERRO AO ATUALIZAR O CATÁLOGO", shadowOf(alert).getTitle().toString());
        assertEquals("TENTAR NOVAMENTE", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(Prefs.isDownloadCompleted(activity));
    }

    /**
     * This passes only because Host.device cleared the singleton, so getInstance opens a new
     * database here.
     */
    @Test
    public void databaseOpenedBeforeAnyScriptIsLeftToBeCreated() {
        // no script is stored yet: nothing is created, and the next open tries again
        assertEquals(0, CatalogDatabase.getInstance(RuntimeEnvironment.getApplication()).getDatabase().getVersion());
    }
}
