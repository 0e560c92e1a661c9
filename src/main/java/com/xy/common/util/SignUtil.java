package com.xy.common.util;

import android.text.TextUtils;

import com.xy.common.data.ChannelConfig;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * MD5 of the non-empty pairs sorted by key, then the channel's b key:
     * "a=1&b=2&key=" + bKEY.
     */
    public static String getPaySign(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("key=").append(ChannelConfig.bKEY);
        return MD5Utils.MD5(text.toString());
    }
}
