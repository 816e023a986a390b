/*
 * Decides whether a configured wait, in seconds, has passed since the timestamp kept in Prefs, and
 * records the current time to start a new wait.
 */
package com.brarito.kfgfarma.data;

import android.content.Context;

import com.brarito.kfgfarma.R;

public class TimeGate {

    /**
     * Example: saved 1000, wait 3600, now 4600 gives 4600 <= 4600, true; at 4599 it is still
     * false.
     */
    public static Boolean hasElapsed(Long timestampNow, Long waitSeconds, Context context) {
        Long timestampSetBefore = loadTimestamp(context);
        Long waitEnd =  timestampSetBefore + waitSeconds;
        return (waitEnd <= timestampNow);
    }

    public static void saveTimestamp(Long timestamp, Context context) {
        Prefs.setDispenseTimestamp(timestamp, context);
    }

    public static Long loadTimestamp(Context context) {
        return Prefs.getDispenseTimestamp(context);
    }

    public static boolean isWaitOver(Context context) {
        // Seconds, to match saveCurrentTime; R.string.wait_timestamp must parse as a long.
        Long timestamp = System.currentTimeMillis() / 1000;
        return hasElapsed(timestamp, Long.parseLong(context.getString(R.string.wait_timestamp)),context);
    }

    public static void saveCurrentTime(Context context) {
        Long timestamp = System.currentTimeMillis() / 1000;
        saveTimestamp(timestamp, context);
    }
}
