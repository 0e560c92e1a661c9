/*
 * Static, process-wide channel settings read by the payment and sign code. Every field keeps its
 * Java default (null, 0 or false) until it is filled.
 */
package com.xy.common.data;

/**
 * The channel's settings, filled by XYUtils.initChannelConfig.
 */
public class ChannelConfig {

    public static String channelId;
    public static String gamePid;
    public static String channelFlag;
    public static int exchangeRate;
    public static String platformFlag;
    public static String resourceId;
    /**
     * SignUtil.getPaySign appends this as "key=" before hashing, so changing it changes every pay
     * sign.
     */
    public static String bKEY;
    public static boolean isXYPlat;
    public static String gameFlag;
    public static String uidFlag;
    public static String merchantName;
    public static String cAppId;
    public static String cAppKey;
    public static String cAppSecret;
    public static String cCpId;
    public static String cPublicKey;
    public static String cPayPublicKey;
    public static String cpCallbackUrl;
    public static String product_unit;
    public static String gdtId;
    public static String gdtSec;
    public static String pushId;
}
