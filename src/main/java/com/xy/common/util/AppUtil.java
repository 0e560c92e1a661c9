/*
 * Reads the app's own version from PackageManager and builds a device id from Build fields. A
 * failed package lookup gives 0 or "" instead of an exception.
 */
package com.xy.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public class AppUtil {

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * A device id that needs no permission: the same Build fields give the same id.
     */
    public static String getUniquePsuedoID() {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        // The UUID's high half is the hash of the joined fields and its low half the fingerprint's
        // hash, so devices with the same build share an id.
        return new UUID(fields.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
