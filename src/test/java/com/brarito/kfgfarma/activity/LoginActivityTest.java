/*
 * Drives LoginActivity's form against the local backend. logIn fills the e-mail and password
 * fields and clicks the login button, and each test then checks whether an account was saved to
 * Prefs and which alert title appeared. A good login saves the account the backend returns and
 * replaces the form with the download screen. Malformed input, a wrong password and a stopped
 * backend each end in an alert, with no account saved.
 */
package com.brarito.kfgfarma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarito.kfgfarma.Host;
import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.data.Prefs;
import com.brarito.kfgfarma.data.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.device();
        Host.startBackend();
        // Robolectric gives each test a new application with empty preferences, so no saved
        // account starts a download before the form is used.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.input_email)).setText(email);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    private String alertTitle() throws InterruptedException {
        AlertDialog dialog = Host.alert();
        // Host.alert returns null if no alert appears within 10 seconds. The title is then null
        // too, so assertEquals reports a mismatch instead of throwing.
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void goodLoginSavesAccountAndShowsDownload() throws Exception {
        logIn(Host.EMAIL, Host.PASSWORD);

        // Polled, because the account is saved only after the backend answers.
        assertTrue(Host.runUntil(() -> Prefs.getUserAccount(activity) != null, 10000));
        User user = Prefs.getUserAccount(activity);
        assertEquals("Ana Souza", user.getName());
        assertEquals(Host.EMAIL, user.getLogin());
        assertEquals("farmacias", user.getListGroup());
        // The first child of the content view is the layout now shown. Its first text being the
        // download message proves the form was swapped out.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Baixando o catálogo...", ((TextView) screen.getChildAt(0)).getText().toString());
        // the download it started ends on the catalogue
        assertTrue(Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
    }

    @Test
    public void badInputMarksFieldsAndShowsLoginError() throws Exception {
        // Both fields get an error mark, and the alert title is the same as for a wrong password.
        logIn("ana.kfgfarma", "123");

        assertNotNull(((EditText) activity.findViewById(R.id.input_email)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.input_password)).getError());
        assertEquals("Usuário e/ou senha inválido", alertTitle());
        assertNull(Prefs.getUserAccount(activity));
    }

    @Test
    public void wrongPasswordShowsLoginError() throws Exception {
        logIn(Host.EMAIL, "4321");

        assertEquals("Usuário e/ou senha inválido", alertTitle());
        assertNull(Prefs.getUserAccount(activity));
    }

    @Test
    public void noServerShowsInternetError() throws Exception {
        // With the backend stopped, the request cannot connect, and the alert title differs from
        // the one for bad credentials.
        Host.stopBackend();
        logIn(Host.EMAIL, Host.PASSWORD);

        assertEquals("ERRO DE INTERNET AO REALIZAR LOGIN", alertTitle());
        assertNull(Prefs.getUserAccount(activity));
    }
}
