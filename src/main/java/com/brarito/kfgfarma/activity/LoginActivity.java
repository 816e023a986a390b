/*
 * Collects an e-mail and a password, checks them locally and passes them to LoginHandler, skipping
 * the form when an account is already saved. A failed local check shows the same alert as a
 * rejected login. completeLogin stores the user in Prefs and switches to the download layout while
 * CatalogUpdater fetches the catalog. showLoginError reports a failure and lets the user try
 * again.
 */
package com.brarito.kfgfarma.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.data.Prefs;
import com.brarito.kfgfarma.data.User;
import com.brarito.kfgfarma.util.CatalogUpdater;
import com.brarito.kfgfarma.util.Dialogs;
import com.brarito.kfgfarma.util.LoginHandler;

public class LoginActivity extends AppCompatActivity {
    private EditText emailInput;
    private EditText passwordInput;
    private Button loginButton;

    /**
     * Checks both fields without stopping at the first failure, so each field gets its own error
     * or has an old one cleared, and returns true if either fails. The e-mail must match Android's
     * address pattern and the password needs at least four characters: "abc" fails and "abcd"
     * passes.
     */
    private boolean isInputInvalid() {
        boolean invalid = false;
        String emailText = emailInput.getText().toString();
        String passwordText = passwordInput.getText().toString();

        if (emailText.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
            emailInput.setError("Email inválido");
            invalid = true;
        } else {
            emailInput.setError(null);
        }

        if (passwordText.isEmpty() || passwordText.length() < 4) {
            passwordInput.setError("Preencha uma senha com pelo menos 4 caracteres.");
            invalid = true;
        } else {
            passwordInput.setError(null);
        }

        return invalid;
    }

    /**
     * Starts the catalog download and puts the download layout in place of the login form.
     */
    private void showDownloadScreen() {
        CatalogUpdater.downloadCatalog(LoginActivity.this);
        setContentView(R.layout.download_screen);
    }

    public void showLoginError() {
        Dialogs.showAlert(LoginActivity.this,
                "Usuário e/ou senha inválido",
                "Verifique seu e-mail e/ou senha estão corretos.",
                "TENTAR NOVAMENTE",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Re-enables the button so another attempt can be made.
        loginButton.setEnabled(true);
    }

    public void completeLogin(User user) {
        Prefs.setUserAccount(LoginActivity.this, user);
        showDownloadScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailInput = findViewById(R.id.input_email);
        passwordInput = findViewById(R.id.input_password);
        loginButton = findViewById(R.id.btn_login);

        // A stored account skips the form, and the click listener is never attached.
        if (Prefs.getUserAccount(LoginActivity.this) != null) {
            showDownloadScreen();
            return;
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInputInvalid()) {
                    showLoginError();
                    return;
                }

                String emailText = emailInput.getText().toString();
                String passwordText = passwordInput.getText().toString();
                // The handler is built only for what its constructor does; the instance is not
                // kept.
                new LoginHandler(emailText, passwordText, LoginActivity.this);
            }
        });

    }

}
