/*
 * Process-wide static state read when requests are built: the keys, app and device fields, and the
 * agreement callback. Fields without an initializer stay null, 0 or false until they are set.
 */
package com.xy.common.data;

import com.xy.common.callback.XY2UserAgreementCallback;

/**
 * The SDK's settings and the device fields that every request carries.
 */
public class XYConfig {

    /** AES-128 keys shared with the XY servers: config and role reports, the rest, Dana reports. */
    public static String A_KEY = "xyA7k2m9Q4w8e1r5";
    /**
     * AESUtil turns each key's UTF-8 bytes into the AES key, so a key must stay exactly 16 bytes
     * for AES-128.
     */
    public static String verify_KEY = "xyV3n6b8C1x5z7l2";
    public static String DANA_KEY = "xyD9h4j6K2g8f3s1";

    /**
     * The agreement screen reads this on agree or refuse. It may be null, and the screen still
     * closes.
     */
    public static XY2UserAgreementCallback xy2UserAgreementCallback;

    public static String gameId;
    public static String ginger;
    public static String release;
    public static int appVersion;
    public static String appVersionName;
    public static int sdkVersion;
    public static String sdkVersionName;
    public static String appId;
    public static String aid;
    public static String packageName;
    public static String model;
    public static String mfr;
    public static String res;
    public static String netType;
    public static String carrier;
    public static String mac;
    public static String imei;
    /**
     * Starts as "" so that string concatenation sends an empty value rather than "null".
     */
    public static String oaid = "";
    public static String bdVid = "";
    public static String desginId = "";
    public static boolean isInit;
    public static boolean isFaInit;
    public static String resourceId;

    public static String pf_channleId = "";
    public static String huawei_appid = "";
    public static String huawei_callback = "";
    public static String huawei_ext = "";
}
