package com.brarito.kfgfarma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brarito.kfgfarma.Host;
import com.brarito.kfgfarma.data.Prefs;
import com.brarito.kfgfarma.data.User;
import com.brarito.kfgfarma.repository.ProductRepository;
import com.brarito.kfgfarma.util.Hashing;
import com.brarito.kfgfarma.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        Host.device();
        Host.startBackend();
    }

    @Test
    public void savedAccountDownloadsCatalogue() throws Exception {
        Host.backendOutput.clear();
        Prefs.setUserAccount(RuntimeEnvironment.getApplication(),
                new User("Ana Souza", Host.EMAIL, "farmacias"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(Host.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 30000));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(Prefs.isDownloadCompleted(login));
        assertEquals(Hashing.toMd5("catalogo-2026-11"), Prefs.getCurrentListName(login));

        ProductRepository products = new ProductRepository(login);
        assertEquals(6, products.countAllPages());
        List<String> images = products.getProductImages();
        for (String image : images) {
            // the backend has every image but the one of the last product
            assertEquals(image, !image.equals(ImageUtils.toStoredName("p9999.png")),
                    ImageUtils.isFileStored(login, image));
        }
        assertTrue(Host.runUntil(() -> Host.backendOutput.contains(
                "LOG " + Host.EMAIL + " DOWNLOAD-COMPLETED: Images Downloaded 47 of 48 from query."), 5000));
    }
}
