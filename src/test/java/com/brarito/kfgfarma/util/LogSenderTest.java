package com.brarito.kfgfarma.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brarito.kfgfarma.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogSenderTest {

    @Test
    public void logLineReachesTheBackend() throws Exception {
        Host.device();
        Host.startBackend();
        Context context = RuntimeEnvironment.getApplication();
        Host.saveAccount();

        LogSender.sendLog(context, "TESTE", "página 2 & busca");

        assertTrue(Host.runUntil(() -> Host.backendOutput.contains(
                "LOG " + Host.EMAIL + " TESTE: página 2 & busca"), 10000));
    }
}
