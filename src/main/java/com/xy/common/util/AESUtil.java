package com.xy.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with a 16-byte key. The IV is the seconds string t padded with '0' to 16 bytes,
 * e.g. "1700000000" gives "1700000000000000"; the server gets t beside the text to do the same.
 */
public class AESUtil {

    public static String Encrypt(String content, String key, String t) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, t).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String Decrypt(String content, String key, String t) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, t).doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String t) throws Exception {
        byte[] iv = Arrays.copyOf((t + "0000000000000000").getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
