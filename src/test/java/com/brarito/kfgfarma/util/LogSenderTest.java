/*
 * Sends one log line through LogSender and checks that the stub backend printed it with the saved
 * account's e-mail, then that the Volley network threads started for it end.
 */
package com.brarito.kfgfarma.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NetworkDispatcher;
import com.brarito.kfgfarma.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LogSenderTest {

    @Test
    public void logLineReachesTheBackend() throws Exception {
        Host.device();
        Host.startBackend();
        Context context = RuntimeEnvironment.getApplication();
        Host.saveAccount();
        // Threads alive before the send are excluded, so only dispatchers created by this send are
        // waited on.
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        LogSender.sendLog(context, "TESTE", "página 2 & busca");

        // The accented letter and the ampersand must arrive decoded as sent, in the stub's LOG
        // format.
        assertTrue(Host.runUntil(() -> Host.backendOutput.contains(
                "LOG " + Host.EMAIL + " TESTE: página 2 & busca"), 10000));
        // the request's queue ends its threads once the line is sent
        assertTrue(Host.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof NetworkDispatcher && !before.contains(thread)), 5000));
    }
}
