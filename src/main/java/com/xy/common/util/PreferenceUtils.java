/*
 * All values live in the private SharedPreferences file "xy_sdk" under fixed keys. Getters return
 * 0 or "" when a key was never written. Setters use apply, so a new value reads back at once while
 * the disk write finishes later.
 */
package com.xy.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps between launches.
 */
public class PreferenceUtils {

    /**
     * Package-private so that other util classes, such as PermissionsTime, share the same file.
     */
    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("xy_sdk", Context.MODE_PRIVATE);
    }

    /**
     * 0 until the user accepts the agreement screen.
     */
    public static int getUserAgreem(Context context) {
        return sp(context).getInt("user_agreement", 0);
    }

    public static void setUserAgreem(Context context, int value) {
        sp(context).edit().putInt("user_agreement", value).apply();
    }

    /**
     * Uses a different key from PermissionsTime's "permissions_time", so it does not affect the
     * once-an-hour check.
     */
    public static void setPermissionsWriteTime(Context context) {
        sp(context).edit().putLong("permissions_write_time", System.currentTimeMillis()).apply();
    }

    public static String getIMEI(Context context) {
        return sp(context).getString("imei", "");
    }

    public static void setIMEI(Context context, String imei) {
        sp(context).edit().putString("imei", imei).apply();
    }

    public static String getUid(Context context) {
        return sp(context).getString("uid", "");
    }

    /**
     * 0 means the SDK config time was never stored.
     */
    public static long getLastTimeOfSDKConfig(Context context) {
        return sp(context).getLong("last_sdk_config", 0);
    }

    public static void setLastTimeOfSDKConfig(Context context, long time) {
        sp(context).edit().putLong("last_sdk_config", time).apply();
    }

    public static String getSessionId(Context context) {
        return sp(context).getString("session_id", "");
    }

    public static void setSessionId(Context context, String sessionId) {
        sp(context).edit().putString("session_id", sessionId).apply();
    }
}
