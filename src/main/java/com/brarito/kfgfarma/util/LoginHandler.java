/*
 * Runs one login attempt for LoginActivity behind a progress dialog. The constructor does all the
 * work: it shows "Autenticando..." and passes the credentials and two callbacks to LoginRequest.
 * On a SUCCESS reply it builds a User from the name, email and list fields and hands it to
 * completeLogin; any other status, or a reply that cannot be parsed, calls showLoginError. Network
 * errors show an alert and log a classified message. The progress dialog is dismissed on each of
 * these paths.
 */
package com.brarito.kfgfarma.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.brarito.kfgfarma.activity.LoginActivity;
import com.brarito.kfgfarma.data.LoginRequest;
import com.brarito.kfgfarma.data.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler {

    public LoginHandler(final String username,
                        final String password,
                        final LoginActivity activity) {

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Autenticando...");
        progressDialog.show();

        //requesting the login.
        new LoginRequest(activity,
                username,
                password,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("RESPONSE-LOGIN", response);
                        try {
                            JSONObject jsonBody = new JSONObject(response);
                            // getString throws JSONException when a field is missing, so a SUCCESS
                            // reply without name, email or list goes to the catch and is shown as
                            // a login error instead of producing a partial User.
                            if (jsonBody.getString("status").equals("SUCCESS")) {
                                // completeLogin runs before the dialog is dismissed, so the dialog
                                // stays up until it returns.
                                activity.completeLogin(new User(jsonBody.getString("name"),
                                        jsonBody.getString("email"),
                                        jsonBody.getString("list")));
                            } else {
                                //showing login error
                                activity.showLoginError();
                            }
                            //dismiss the progressdialog
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activity.showLoginError();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;

                // The alert's only button just closes it; unlike the catalog download errors, it
                // does not retry, so the user must submit the login again.
                Dialogs.showAlert(activity,
                        "ERRO DE INTERNET AO REALIZAR LOGIN",
                        "Verifique sua conexão wi-fi ou dados móveis e tente novamente.",
                        "TENTAR NOVAMENTE",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //dismiss the alert
                                dialog.dismiss();
                            }
                        });

                //handling the errors and choosing the logged message
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    // Checked before NetworkError, since NoConnectionError extends it.
                    message = "ERROR: TIMEOUT_ERROR OR NO_CONNECTION_ERROR";
                } else if (error instanceof AuthFailureError) {
                    message = "ERROR: AUTH_FAILURE_ERROR";
                } else if (error instanceof ServerError) {
                    message = "ERROR: SERVER_ERROR";
                } else if (error instanceof NetworkError) {
                    message = "ERROR: NETWORK_ERROR";
                } else {
                    message = "ERROR: UNEXPECTED ERROR";
                }
                // The progress dialog is closed on the error path too, so the login screen is
                // usable again once the alert is closed.
                progressDialog.dismiss();
                Log.e("LOGIN VOLLEY_ERROR", message);
            }
        });
    }
}
