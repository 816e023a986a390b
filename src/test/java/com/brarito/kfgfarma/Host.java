package com.brarito.kfgfarma;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarito.kfgfarma.activity.LoginActivity;
import com.brarito.kfgfarma.data.Prefs;
import com.brarito.kfgfarma.data.User;
import com.brarito.kfgfarma.database.CatalogDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the device and the backend give the app, for the tests and the launcher: a device id, a
 * fresh process for each test, the main looper run while the app waits on the network, and the
 * backend stand-in (stubs/Backend.java) run on a copy of its data.
 */
public final class Host {
    /**
     * The credentials of the sample user; the good-login test expects the backend to accept them.
     */
    public static final String EMAIL = "ana@kfgfarma.com.br";
    public static final String PASSWORD = "1234";

    private static Process backend;
    private static Path data;
    /**
     * CopyOnWriteArrayList, because the reader thread appends while tests read and clear the list.
     */
    public static final List<String> backendOutput = new CopyOnWriteArrayList<>();

    /** A device has an id, and each test starts in a new process, with no open database. */
    public static void device() throws Exception {
        // A fixed id, so User.getDeviceId gives the same value in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The static instance would carry an open database from an earlier test into this one.
        // Closing and clearing it makes the next getInstance build a new one.
        Field instance = CatalogDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((CatalogDatabase) instance.get(null)).getDatabase().close();
        }
        instance.set(null, null);
    }

    /** Runs the main looper until done says so or the time is over; returns whether it did. */
    public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // The looper is idled at least once even with millis 0, which Launcher uses after typing.
        // The 20 ms sleep gives network and background threads time to progress.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The sample user's account, as a login saves it. */
    public static void saveAccount() {
        // The list group farmacias is the one that setListKey writes a key for.
        Prefs.setUserAccount(RuntimeEnvironment.getApplication(), new User("Ana Souza", EMAIL, "farmacias"));
    }

    /** Runs the first download of the sample user's catalogue, as a saved account does on login. */
    public static void downloadCatalogue() throws Exception {
        // With an account already saved, LoginActivity starts the download itself.
        startBackend();
        saveAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The started activity is taken off the queue, so the caller sees only activities started
        // later.
        if (!runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 30000)) {
            throw new AssertionError("the download did not end");
        }
        shadowOf(login).getNextStartedActivity();
    }

    public static synchronized void startBackend() throws Exception {
        // One backend serves every test in the JVM. A live one is reused; one ended by stopBackend
        // is started again on the same data.
        if (backend != null && backend.isAlive()) {
            return;
        }
        // The data is copied once per JVM, so the files under stubs are never written; setListKey
        // and putContent change only the copy.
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
        // Runs Backend.java as a single-file source program with this JVM's java, reading and
        // writing text as UTF-8.
        backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
                "stubs/Backend.java", data.toString()).redirectErrorStream(true).start();
        // Ends the backend when the test JVM exits, so it does not outlive it.
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        BufferedReader output = new BufferedReader(new InputStreamReader(backend.getInputStream()));
        // Blocks until the first line. End of output or any other line (errors included, since
        // they are merged) means the start failed.
        String first = output.readLine();
        if (first == null || !first.startsWith("Backend listening")) {
            throw new IOException("backend did not start: " + first);
        }
        // The output must keep being read, or the backend could block on a full pipe; the lines go
        // to backendOutput for the tests.
        new Thread(() -> output.lines().forEach(backendOutput::add)).start();
    }

    /** The latest alert the app shows, waiting for it; the progress dialog is an AlertDialog too. */
    public static AlertDialog alert() throws InterruptedException {
        // After 10 s it returns whatever is latest, which may be null or the progress dialog.
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The view of a pager's page, once the main looper has laid it out. */
    public static View page(ViewPager pager, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** The shown view under root whose id is named name or whose text is name ("name#2" the second), or null. */
    public static View find(View root, String name) {
        // "OK#2" returns the second shown view named OK, in the order of views(root); text after #
        // must be a number.
        String[] parts = name.split("#");
        int count = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        for (View view : views(root)) {
            // View.NO_ID is -1, and such views have no entry name to look up.
            boolean named = view.getId() > 0
                    && parts[0].equals(view.getResources().getResourceEntryName(view.getId()));
            boolean texted = view instanceof TextView && parts[0].equals(((TextView) view).getText().toString());
            // count goes down only on a shown match, so earlier matches are passed over.
            if (view.isShown() && (named || texted) && --count == 0) {
                return view;
            }
        }
        return null;
    }

    /**
     * Root first, then each child's subtree in order.
     */
    public static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    public static synchronized void stopBackend() throws InterruptedException {
        if (backend != null) {
            backend.destroy();
            // Waits for the process to end, so a following startBackend never runs beside the old
            // one.
            backend.waitFor();
        }
    }

    /** Sets the key of the sample user's list group, as the backend's owner would. */
    public static void setListKey(String key) throws IOException {
        // Replaces the whole file with one line, group;key.
        Files.writeString(data.resolve("lists.txt"), "farmacias;" + key + "\n");
    }

    /** Puts a file among the backend's contents, as the backend's owner would. */
    public static void putContent(String name, String text) throws IOException {
        Files.writeString(data.resolve("contents").resolve(name), text);
    }

    /**
     * Copies lists.txt back from stubs; DownloadTest calls this after each test, since the data
     * copy outlives it.
     */
    public static void restoreListKey() throws IOException {
        Files.copy(Path.of("stubs", "lists.txt"), data.resolve("lists.txt"), StandardCopyOption.REPLACE_EXISTING);
    }
}
