/*
 * Reports an event to the server's log endpoint as a fire-and-forget GET request. sendLog puts the
 * user's login, an action label and a message in the query string, adds the customer name and
 * device details, and sends the request on a new Volley queue that is stopped once the request
 * ends. The JSON reply is only checked for status SUCCESS, and each outcome is written to the
 * local log. ListDownloadTask uses it to report exceptions from its result handling.
 */
package com.brarito.kfgfarma.util;

import android.content.Context;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LogSender {


    /**
     * Returns nothing and shows no dialog, so callers learn nothing about delivery; results appear
     * only in the device log.
     */
    public static void sendLog(final Context context, String actionLog, String messageLog) {
        RequestQueue queue = Volley.newRequestQueue(context);

        User user =  Prefs.getUserAccount(context);

        StringRequest stringRequest = null;
        try {
            // Login, action and message go through URLEncoder, which turns spaces into '+'. The
            // device id and model only get spaces replaced by %20, and the customer name is added
            // unchanged.
            stringRequest = new StringRequest(Request.Method.GET,
                    context.getString(R.string.end_point) + "log?login_auth="
                            + URLEncoder.encode(user.getLogin(), "UTF-8")
                            + "&action_log="
                            + URLEncoder.encode(actionLog, "UTF-8")
                            + "&message_log="
                            + URLEncoder.encode(messageLog, "UTF-8")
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
                                // A reply that parses but lacks SUCCESS is logged as insufficient
                                // data; a reply that is not JSON, or has no status key, only
                                // prints a stack trace.
                                if (jsonBody.getString("status").equals("SUCCESS")) {
                                    Log.i("LOG SERVER", "SUCCESS");
                                } else {
                                    Log.e("LOG SERVER", "ERROR INSUFFICIENT DATA");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    String message = null;
                    // Same order as the other Volley handlers: timeout and no-connection come
                    // first, since NoConnectionError is also a NetworkError and would otherwise
                    // match that later branch.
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
                    Log.e("LOG SERVER VOLLEY_ERROR", message);
                }
            });
        } catch (UnsupportedEncodingException e) {
            Log.i("UnsupportedEncodingException", e.getMessage());
        }
        // the queue is stopped once its one request ends, so that its threads end too
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(stringRequest);
    }

}
