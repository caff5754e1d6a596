/*
 * Static helpers that encrypt a string to Base64 text and back with AES in ECB mode with PKCS5
 * padding, using KEY's UTF-8 bytes as the key. Each call builds its own Cipher, so no mutable
 * state is shared between calls or threads. Any failure is logged and reported as null rather than
 * thrown.
 */
package com.mivaro.football.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：AES/ECB/PKCS5Padding，密文为Base64文本。
 * 版本检查接口的返回和本地保存的历史账号都用本类的KEY加密。
 */
public class AESUtils {

    /**
     * 本应用的AES密钥(16字节，AES-128)
     */
    public static final String KEY = "MicxyhRvNolWes11";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 加密，失败返回null
     */
    public static String Encrypt(String src) {
        if (src == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes, otherwise init throws and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"));
            // NO_WRAP gives one line of Base64 with no line breaks.
            return Base64.encodeToString(cipher.doFinal(src.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.je("AESUtils", e);
            return null;
        }
    }

    /**
     * 解密，空串返回""，密文不对返回null
     */
    public static String Decrypt(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"));
            // Trimming and DEFAULT decoding tolerate surrounding whitespace and wrapped Base64;
            // bad padding or a wrong key ends up in the catch.
            return new String(cipher.doFinal(Base64.decode(src.trim(), Base64.DEFAULT)), UTF8);
        } catch (Exception e) {
            LogUtil.je("AESUtils", e);
            return null;
        }
    }
}
