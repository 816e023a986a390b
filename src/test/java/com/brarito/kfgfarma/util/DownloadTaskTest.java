/*
 * Checks that interrupted downloads leave nothing behind. The stub backend is swapped for a local
 * server whose replies stop partway, then a ListDownloadTask and a DownloadTask each run to
 * FINISHED against it. Neither the list file nor the image may exist afterwards, and the image
 * task's failure must show the internet-error alert.
 */
package com.brarito.kfgfarma.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.brarito.kfgfarma.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * Closed in tearDown, which makes accept throw and so ends the serving thread.
     */
    private ServerSocket server;

    @After
    public void tearDown() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    /** In the backend's place, a server whose every file breaks off after its first bytes. */
    private void serveFilesCutOffMidway() throws Exception {
        Host.stopBackend();
        // This is the stub backend's loopback port, so the tasks reach this server instead; the
        // backend is stopped first to free the port.
        server = new ServerSocket(8765, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Lines are read up to the blank one that ends the request headers; the
                    // request body is never read.
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // A chunked reply with one six-byte chunk and no closing zero-length chunk;
                    // the socket then closes, so the client sees the body cut short.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "6\r\nINSERT\r\n").getBytes(StandardCharsets.US_ASCII));
                } catch (IOException closed) {
                    // the test is over
                }
            }
        }).start();
    }

    @Test
    public void filesCutOffMidwayAreNotKept() throws Exception {
        Host.device();
        serveFilesCutOffMidway();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ListDownloadTask list = new ListDownloadTask(activity, new ProgressDialog(activity));
        list.execute("lista");
        assertTrue(Host.runUntil(() -> list.getStatus() == AsyncTask.Status.FINISHED, 10000));
        // The list file must not be kept even though its first bytes arrived.
        assertFalse(new File(activity.getFilesDir(), "lista").exists());

        DownloadTask images = new DownloadTask(activity, new ProgressDialog(activity));
        images.execute(new ArrayList<>(List.of("imagem.png")));
        assertTrue(Host.runUntil(() -> images.getStatus() == AsyncTask.Status.FINISHED, 10000));
        assertFalse(ImageUtils.isFileStored(activity, "imagem.png"));
        assertEquals("ERRO DE INTERNET", shadowOf(Host.alert()).getTitle().toString());
    }
}
