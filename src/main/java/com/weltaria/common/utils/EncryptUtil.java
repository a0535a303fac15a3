package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * MD5 digest and the reversible, URL-safe encodings of the maker's protocol: the UTF-8 bytes are
 * XORed with a key and written as URL-safe Base64 without padding. The easy form uses a fixed
 * key; the dynamic form draws a random key for each call and puts it in front of the data,
 * separated by '.'.
 */
public class EncryptUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] EASY_KEY = "weltaria".getBytes(UTF8);
    private static final int DYNAMIC_KEY_LEN = 6;
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getMD5String(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String DBT_EasyEncrypt(String str) {
        return xorEncode(str, EASY_KEY);
    }

    public static String DBT_DynamicEncrypt(String str) {
        byte[] key = new byte[DYNAMIC_KEY_LEN];
        RANDOM.nextBytes(key);
        return Base64.encodeToString(key, BASE64_FLAGS) + "." + xorEncode(str, key);
    }

    private static String xorEncode(String str, byte[] key) {
        byte[] data = str.getBytes(UTF8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return Base64.encodeToString(data, BASE64_FLAGS);
    }
}
