package com.xy.common.network;

import android.content.Context;

import com.xy.common.data.XYConfig;
import com.xy.common.util.AESUtil;

import java.net.URLEncoder;

public class StringUtils {

    /**
     * The URL to request: address + "?o=" + the URL-encoded AES text of the common fields and
     * params + "&t=" + the seconds string the text was made with. params start with "&", e.g.
     * "&uid=1" sends "aid=...&sdkversion=3&uid=1". If encryption fails, o is sent empty.
     */
    public static String AESencryption(Context context, CharSequence params, String address, String key) {
        String t = System.currentTimeMillis() / 1000 + "";
        String plain = "aid=" + XYConfig.aid + "&sdkversion=" + XYConfig.sdkVersion + params;
        String o = "";
        try {
            o = URLEncoder.encode(AESUtil.Encrypt(plain, key, t), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address + "?o=" + o + "&t=" + t;
    }

    /**
     * Undoes AESUtil.Encrypt; "" when o cannot be decrypted with key and t.
     */
    public static String AESdecrypt(String o, String t, String key) {
        try {
            return AESUtil.Decrypt(o, key, t);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
