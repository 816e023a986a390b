/*
 * Holds an account's name, e-mail and list as immutable strings; getLogin and getListGroup return
 * the same values as getEmail and getList. Two static helpers read the device's ANDROID_ID from
 * the secure settings and the model from Build.
 */
package com.brarito.kfgfarma.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The logged-in account: the e-mail is the login, and list names the list group whose catalogue
 * the backend serves.
 */
public class User {

    private final String name;
    private final String email;
    private final String list;

    public User(String name, String email, String list) {
        this.name = name;
        this.email = email;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getList() {
        return list;
    }

    public String getLogin() {
        return email;
    }

    public String getListGroup() {
        return list;
    }

    /**
     * Reads the id through the given context's content resolver, so any context of the app gives
     * the same value.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
