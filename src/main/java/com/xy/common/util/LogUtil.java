/*
 * Logs under tag XYSdk only while isLogDebug is true, and e also logs at debug level.
 */
package com.xy.common.util;

import android.util.Log;

public class LogUtil {

    public static boolean isLogDebug = false;
    private static final String TAG = "XYSdk";

    public static void d(String msg) {
        if (isLogDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isLogDebug) {
            Log.d(TAG, msg);
        }
    }
}
