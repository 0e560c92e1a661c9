/*
 * Stand-in for the game's logger: writes to android.util.Log.
 */
package com.cilugame.h1.util;

import android.util.Log;

public class Logger {

    public static void Log(String msg) {
        Log.i("Unity", msg);
    }
}
