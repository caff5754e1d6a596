/*
 * Converts between bytes and Base64 text with Android's Base64; encoding emits one unwrapped line,
 * and decoding uses the default flags.
 */
package com.mivaro.framework.security.digest.impl;

import android.util.Base64;

/**
 * Base64编解码(不换行)
 */
public class Base64Coder {

    public static String encryptBase64String(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decryptBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
