package com.brarito.kfgfarma;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.brarito.kfgfarma.database.CatalogDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the device and the backend give the app, for the tests and the launcher: a device id, a
 * fresh process for each test, the main looper run while the app waits on the network, and the
 * backend stand-in (stubs/Backend.java) run on a copy of its data.
 */
public final class Host {
    public static final String EMAIL = "ana@kfgfarma.com.br";
    public static final String PASSWORD = "1234";

    private static Process backend;
    private static Path data;
    public static final List<String> backendOutput = new CopyOnWriteArrayList<>();

    /** A device has an id, and each test starts in a new process, with no open database. */
    public static void device() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Field instance = CatalogDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until done says so or the time is over; returns done's last answer. */
    public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    public static synchronized void startBackend() throws Exception {
        if (backend != null && backend.isAlive()) {
            return;
        }
        if (data == null) {
            data = Files.createTempDirectory("backend");
            Files.createDirectory(data.resolve("contents"));
            for (String name : new String[]{"users.txt", "lists.txt"}) {
                Files.copy(Path.of("stubs", name), data.resolve(name));
            }
            for (File file : new File("stubs/contents").listFiles()) {
                Files.copy(file.toPath(), data.resolve("contents").resolve(file.getName()));
            }
        }
        backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/Backend.java", data.toString()).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        BufferedReader output = new BufferedReader(new InputStreamReader(backend.getInputStream()));
        String first = output.readLine();
        if (first == null || !first.startsWith("Backend listening")) {
            throw new IOException("backend did not start: " + first);
        }
        new Thread(() -> output.lines().forEach(backendOutput::add)).start();
    }

    public static synchronized void stopBackend() throws InterruptedException {
        if (backend != null) {
            backend.destroy();
            backend.waitFor();
        }
    }
}
