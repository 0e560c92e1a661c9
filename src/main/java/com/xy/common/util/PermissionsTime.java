package com.xy.common.util;

import android.content.Context;

/**
 * When the launch permissions were last requested, so they are asked for at most once an hour.
 */
public class PermissionsTime {

    private static PermissionsTime instance;

    public static PermissionsTime getInstance() {
        if (instance == null)
            instance = new PermissionsTime();
        return instance;
    }

    public void setintTime(Context context) {
        PreferenceUtils.sp(context).edit().putLong("permissions_time", System.currentTimeMillis()).apply();
    }

    /**
     * True when no time is stored or the stored one is over an hour old.
     */
    public boolean isThanOneHours(Context context) {
        long time = PreferenceUtils.sp(context).getLong("permissions_time", 0);
        return time == 0 || System.currentTimeMillis() - time > 60 * 60 * 1000;
    }
}
