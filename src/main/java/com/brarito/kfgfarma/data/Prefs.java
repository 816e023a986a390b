/*
 * Static get and set helpers over the default SharedPreferences. They hold the current list name,
 * a download-finished flag, the timestamp used by TimeGate and the signed-in user, kept as a JSON
 * string. Setters write with apply(), so later reads see the new value at once while the disk
 * write finishes in the background.
 */
package com.brarito.kfgfarma.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Prefs {

    public static String getCurrentListName(Context context) {
        return getPreferences(context).getString("CURRENT_LIST_NAME", "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Defaults to 0 when never set, which TimeGate treats as a wait that ended long ago.
     */
    public static Long getDispenseTimestamp(Context context) {
        return getPreferences(context).getLong("TIMESTAMP_WHEN_MODAL_DISPENSED", 0);
    }

    /**
     * Returns null both when no user was saved and when the stored JSON lacks a field or fails to
     * parse; the parse error is logged.
     */
    public static User getUserAccount(Context context) {
        if (getPreferences(context).getString("USER_DATA", "").isEmpty()) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(getPreferences(context).getString("USER_DATA", ""));
            return new User(obj.getString("name"), obj.getString("email"), obj.getString("list"));
        } catch (JSONException e) {
            Log.e("ERROR PARSING USER", "ERROR: " + e.getMessage());
        }

        return null;
    }

    public static boolean isDownloadCompleted(Context context) {
        return getPreferences(context).getBoolean("IS_DOWNLOAD_COMPLETED", false);
    }

    public static void setCurrentListName(Context context, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("CURRENT_LIST_NAME", value);
        editor.apply();
    }

    public static void setDownloadCompleted(Context context, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("IS_DOWNLOAD_COMPLETED", value);
        editor.apply();
    }

    public static void setDispenseTimestamp(Long value, Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong("TIMESTAMP_WHEN_MODAL_DISPENSED", value);
        editor.apply();
    }

    /**
     * value and its three fields must be non-null, since isEmpty is called on each.
     */
    public static void setUserAccount(Context context, User value) {
        String name = value.getName();
        String email = value.getEmail();
        String list = value.getList();

        // A user whose name, email and list are all empty is not saved, so any earlier account
        // stays in place.
        if (name.isEmpty() && email.isEmpty() && list.isEmpty()) {
            return;
        }

        // JSONObject.quote escapes each value, so a name containing a quote mark still yields JSON
        // that getUserAccount can parse.
        String data =
                "{" +
                        "\"name\":" + JSONObject.quote(name) + "," +
                        "\"email\":" + JSONObject.quote(email) + "," +
                        "\"list\":" + JSONObject.quote(list) +
                "}";

        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("USER_DATA", data);
        editor.apply();
    }
}
