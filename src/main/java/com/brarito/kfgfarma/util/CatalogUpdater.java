/*
 * Asks the catalog server which product list the user's group should have, and starts downloading
 * that list. Both public methods send the same GET request to the list endpoint on a new Volley
 * queue, then read a JSON reply whose "key" is hashed to MD5 to name the list file.
 * checkForUpdates hands the reply to CatalogUpdateListener, which offers the download in a confirm
 * dialog only when the hash differs from the stored list name or the last download did not finish.
 * downloadCatalog starts ListDownloadTask at once. The progress dialog built here is only passed
 * along, and ListDownloadTask shows it when it starts.
 */
package com.brarito.kfgfarma.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.data.Prefs;
import com.brarito.kfgfarma.data.User;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogUpdater {

    /*This checks if there's new catalog and then require it using the DownloadTask*/
    public static void checkForUpdates(final Context context) {

        //creating a dialog to warning the user that the updating is in progress
        final ProgressDialog progressDialog = new ProgressDialog(context);
        // The dialog is created here but not shown; the task that receives it shows it in
        // onPreExecute, so it appears only if a download actually begins.
        progressDialog.setMessage("Baixando produtos aguarde...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Each call creates its own queue, and the finished listener below stops it after this
        // single request.
        RequestQueue queue = Volley.newRequestQueue(context);

        final User user =  Prefs.getUserAccount(context);

        // Only the login is percent-encoded with Uri.encode; the list group and customer name are
        // appended unchanged, and the device id and model only have spaces replaced by %20. For
        // example, a model "ABC 12" goes out as "ABC%2012".
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                context.getString(R.string.end_point) + "list?login_auth="
                        + Uri.encode(user.getLogin())
                        + "&list_group_auth="
                        + user.getListGroup()
                        + "&app_name_auth="
                        + context.getString(R.string.customer_name)
                        + "&device_id="
                        + User.getDeviceId(context).replaceAll(" ", "%20")
                        + "&device_model="
                        + User.getDeviceModel().replaceAll(" ", "%20"),
                new CatalogUpdateListener(context, progressDialog), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors here are only logged: unlike downloadCatalog, no dialog is shown, so a
                // failed background check stays silent for the user.
                String message = null;

                //handle the error
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    // Timeout and no-connection are tested before NetworkError because Volley's
                    // NoConnectionError is a NetworkError subclass; moving this branch below would
                    // relabel it as NETWORK_ERROR.
                    message = "ERROR: TIMEOUT_ERROR OR NO_CONNECTION_ERROR";
                } else if (error instanceof AuthFailureError) {
                    message = "ERROR: AUTH_FAILURE_ERROR";
                } else if (error instanceof ServerError) {
                    message = "ERROR: SERVER_ERROR";
                } else if (error instanceof NetworkError) {
                    message = "ERROR: NETWORK_ERROR";
                } else {
                    // Any other VolleyError subtype, such as a parse error, lands here.
                    message = "ERROR: UNEXPECTED ERROR";
                }
                Log.e("ON ERROR VOLLEY_ERROR", message);
            }
        });
        // the queue is stopped once its one request ends, so that its threads end too
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(stringRequest);
    }

    //only the download operation
    public static void downloadCatalog(final Context context) {
        //creating a dialog to warning the user that the updating is in progress
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Baixando produtos aguarde...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        RequestQueue queue = Volley.newRequestQueue(context);
        final User user =  Prefs.getUserAccount(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                context.getString(R.string.end_point) + "list?login_auth="
                        + Uri.encode(user.getLogin())
                        + "&list_group_auth="
                        + user.getListGroup()
                        + "&app_name_auth="
                        + context.getString(R.string.customer_name)
                        + "&device_id="
                        + User.getDeviceId(context).replaceAll(" ", "%20")
                        + "&device_model="
                        + User.getDeviceModel().replaceAll(" ", "%20"),
                new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonBody = new JSONObject(response);
                    // A status other than SUCCESS does nothing: no task starts and no dialog
                    // appears.
                    if (jsonBody.getString("status").equals("SUCCESS")) {
                        // The MD5 of the server key is both the file name fetched from the
                        // contents directory and the value later stored as the current list name.
                        // Unlike checkForUpdates, this method never compares it with the stored
                        // name, so a SUCCESS reply always starts the task.
                        String fileMd5 = Hashing.toMd5(jsonBody.getString("key"));
                        ListDownloadTask listDownloadTask = new ListDownloadTask(context, progressDialog);
                        listDownloadTask.execute(fileMd5);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                // On any network error a retry alert is shown, and its button calls
                // downloadCatalog again, so each press builds a new dialog and queue and sends one
                // new request.
                Dialogs.showAlert(context,
                        "ERRO DE INTERNET",
                        "Verifique sua conexão wi-fi ou dados móveis e tente novamente.",
                        "TENTAR NOVAMENTE",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadCatalog(context);
                            }
                        });

                //handle the error
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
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
                Log.e("ON ERROR VOLLEY_ERROR", message);
            }
        });

        // the queue is stopped once its one request ends, so that its threads end too
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(stringRequest);
    }
}
