/*
 * Sends a login check to the server as a single GET request as soon as it is constructed, and
 * hands the response text or the error to the caller's listeners. The URL is built from string
 * resources, the given credentials and device details from User. Each instance runs on its own
 * Volley queue, which shuts itself down once the request ends.
 */
package com.brarito.kfgfarma.data;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.brarito.kfgfarma.R;
import com.brarito.kfgfarma.util.Hashing;

public class LoginRequest {

    private final String endPoint;
    private final String customerName;
    private final Context context;
    private final String login;
    private final String password;
    private final Response.Listener<String> listener;
    private final Response.ErrorListener errorListener;

    /**
     * send() is called last, after every field is set, because it reads them all.
     */
    public LoginRequest(Context context, String login, String password, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.endPoint = context.getString(R.string.end_point);
        this.customerName = context.getString(R.string.customer_name);
        this.context = context;
        this.login = login;
        this.password = password;
        this.listener = listener;
        this.errorListener = errorListener;
        send();
    }

    private void send() {
        RequestQueue queue = Volley.newRequestQueue(context);
        // Only the login is URL-encoded; the password goes through Hashing.scramble, which pads it
        // with random characters, and the other values are appended as they are.
        String url = endPoint +
                "auth?login_auth=" + Uri.encode(login) +
                "&pass_auth=" + Hashing.scramble(password) +
                "&app_name_auth=" + customerName +
                "&device_id=" + User.getDeviceId(context) +
                "&device_model=" + User.getDeviceModel();
        // Spaces left in the unencoded parts become %20, e.g. a value "A B" is sent as "A%20B".
        url = url.replaceAll(" ", "%20");

        // keep the password out of the log
        Log.i("STRING-REQUEST-LOGIN", url.replaceAll("pass_auth=[^&]*", "pass_auth=***"));

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, listener, errorListener);
        // the queue is stopped once its one request ends, so that its threads end too
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(stringRequest);
    }
}
