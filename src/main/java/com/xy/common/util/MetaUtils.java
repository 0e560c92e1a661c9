package com.xy.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.xy.common.data.XYConfig;

public class MetaUtils {

    /**
     * The app key of the APK's channel marker, "" without one.
     */
    public static String getAPPKEY(Context context) {
        return ChannelUtil.getAppKey(context);
    }

    /**
     * The channel of the APK's channel marker, "" without one.
     */
    public static String getAID(Context context) {
        return ChannelUtil.getChannel(context);
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE"; "" when offline.
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /**
     * The SIM operator's MCC and MNC, such as "46000"; "" without a SIM.
     */
    public static String getOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getSimOperator();
    }

    /**
     * Stores the "BD_VID" meta-data of the application in XYConfig.bdVid, "" without it.
     */
    public static void getBDVID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String vid = info.metaData == null ? null : info.metaData.getString("BD_VID");
            XYConfig.bdVid = vid == null ? "" : vid;
        } catch (PackageManager.NameNotFoundException e) {
            XYConfig.bdVid = "";
        }
    }
}
