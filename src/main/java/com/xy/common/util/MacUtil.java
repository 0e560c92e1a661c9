/*
 * Looks up the Wi-Fi MAC address through WifiManager and returns "" rather than null or an
 * exception.
 */
package com.xy.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacUtil {

    /**
     * The Wi-Fi MAC address, "" when it cannot be read.
     */
    public static String getMac(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            // Any failure, such as a missing service or permission, also yields "".
            return "";
        }
    }
}
