/*
 * Drives the app from its launcher intent to whatever screen it ends on. open builds each
 * activity, and settle runs the main looper, prints, and calls open again for the next started
 * intent. print lists the visible texts of the current activity and of its showing dialogs. Each
 * step of the steps property either clicks a view or sets its text, and find looks for the view in
 * the topmost window first. The screen field always holds the latest opened activity, so print and
 * find act on it.
 */
package com.brarito.kfgfarma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part: starts the manifest's launcher activity in Robolectric, runs the main
 * looper, starts each activity the app asks for and prints each screen's texts. The steps property
 * ("input_email=a@b.c;click=btn_login") types into views and clicks them, by id or by text.
 * Not a test: run it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private Activity screen;

    @Test
    public void launch() throws Exception {
        // Sets the Android ID and drops any open CatalogDatabase instance before the launcher
        // activity starts.
        Host.device();
        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // The limit of 2 splits only at the first '=', so typed text may itself contain '=';
            // each step needs at least one '=', since parts[1] is read in both branches.
            String[] parts = step.split("=", 2);
            if (parts[0].equals("click")) {
                View view = find(parts[1]);
                // A text match may be a label inside a clickable row, so the click climbs through
                // the parents until it reaches a clickable view or the root of the view tree.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
            } else {
                ((TextView) find(parts[0])).setText(parts[1]);
            }
            // Only clicks wait, for the wait property in seconds (3 by default, so 3000 ms).
            // Typing uses 0, and runUntil's do-while still idles the looper once before print.
            settle(parts[0].equals("click") ? Long.getLong("wait", 3) * 1000 : 0);
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, intent).setup().get();
        settle(Long.getLong("wait", 3) * 1000);
    }

    /** Runs the main looper until the app starts another activity or the wait is over, then prints. */
    private void settle(long millis) throws Exception {
        Host.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, millis);
        print();
        // Consumes the intent peeked in runUntil. Opening it recurses, so a chain of started
        // activities is followed until one starts nothing within its wait.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            open(next);
        }
    }

    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        // The activity's decor view comes first and the showing dialogs follow it; find depends on
        // this order.
        windows.add(screen.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        return windows;
    }

    private void print() {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (View window : windows()) {
            for (View view : Host.views(window)) {
                // getGlobalVisibleRect returns false when a view is clipped away entirely, so such
                // views are not printed even when isShown is true.
                if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                    TextView text = (TextView) view;
                    if (text.length() > 0) {
                        System.out.println("   " + text.getText());
                    } else if (view instanceof EditText && text.getHint() != null) {
                        System.out.println("   [" + text.getHint() + "]");
                    }
                }
            }
        }
    }

    private View find(String name) {
        List<View> windows = windows();
        // Searching from the last window back lets a showing dialog win over a view with the same
        // name on the activity beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = Host.find(windows.get(i), name);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on " + screen.getClass().getSimpleName());
    }

}
