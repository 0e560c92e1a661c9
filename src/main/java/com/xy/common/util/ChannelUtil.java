/*
 * Reads a channel name and an app key from the name of a marker entry in the installed APK. Both
 * getters scan the APK's zip entries for the first name starting with META-INF/xyychannel and
 * split that name on underscores. Part 1 is the app key and part 2 is the channel, and an empty
 * string stands for any value that cannot be found.
 */
package com.xy.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressLint("NewApi")
public class ChannelUtil {

    /**
     * Prefix of the marker entry. It has no underscore, so the split parts after it are the
     * values.
     */
    private static final String CHANNEL_KEY = "xyychannel";

    //取打包好的渠道号
    public static String getChannel(Context context) {
        // Returns "" when no entry matches, the APK cannot be read, or the name has fewer than
        // three parts.
        return getChannelFromApk(context, CHANNEL_KEY);
    }

    //取打包注册的appKey
    public static String getAppKey(Context context) {
        return getAppKeyFromApk(context, CHANNEL_KEY);
    }

    /**
     * 打包注册的appKey
     */
    private static String getAppKeyFromApk(Context context, String channelKey) {
        //需要去apk包中的那个地方找渠道信息
        String channel = "";
        String key = channelKey;
        ApplicationInfo appinfo = context.getApplicationInfo();
        // Path of the installed base APK, which is opened as a zip below.
        String sourceDir = appinfo.sourceDir;
        //注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        key = "META-INF/" + key;
        ZipFile zipfile = null;
        try {
            //io流读取zip包的
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Any entry whose name begins with the prefix matches, and the first one in zip
                // order wins.
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {

            // On a read error channel stays "", so the method returns "".
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        String appKey = "";
        String[] split = channel.split("_");
        if (split != null && split.length >= 3) {
            // Example: META-INF/xyychannel_k1_c9 splits into three parts and gives appKey k1. Any
            // parts after the third are ignored.
            appKey = split[1];
        }
        return appKey;
    }

    /**
     * 打包好的渠道号
     */
    private static String getChannelFromApk(Context context, String channelKey) {
        //需要去apk包中的那个地方找渠道信息
        String channel = "";
        String key = channelKey;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        key = "META-INF/" + key;
        ZipFile zipfile = null;
        try {
            //io流读取zip包的
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Same scan as in getAppKeyFromApk.
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        String channelName = "";
        String[] split = channel.split("_");
        if (split != null && split.length >= 3) {
            // Same split as for the app key; META-INF/xyychannel_k1_c9 gives c9.
            channelName = split[2];
        }
        return channelName;
    }
}
