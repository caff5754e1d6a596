/*
 * Encrypts text with a key derived from a password. encode puts an 8-byte random salt in front of
 * the cipher text of the UTF-8 bytes and Base64-encodes the whole; decrypty splits the salt off
 * again. Both get their Cipher from cipher(), so decoding needs the same password, salt length and
 * iteration count.
 */
package com.mivaro.service.ebuy.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 基于口令的加解密 (PBE): the key is a password (here the account name). The salt is random per
 * encryption and travels in front of the cipher text; the result is Base64 text.
 */
public class PBECoder {
    private static final String ALGORITHM = "PBEWithMD5AndDES";
    /**
     * Both methods split salt from cipher text at this length, so stored values depend on it.
     */
    private static final int SALT_LENGTH = 8;
    private static final int ITERATIONS = 100;

    public static String encode(String key, String data) throws Exception {
        byte[] salt = new byte[SALT_LENGTH];
        // A fresh salt on each call makes equal inputs encode differently.
        new SecureRandom().nextBytes(salt);
        byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key, salt).doFinal(data.getBytes("UTF-8"));
        // e.g. 5 bytes of text pad to 8 bytes of cipher text, which gives 16 bytes and 24 Base64
        // characters.
        byte[] out = new byte[SALT_LENGTH + cipherText.length];
        System.arraycopy(salt, 0, out, 0, SALT_LENGTH);
        System.arraycopy(cipherText, 0, out, SALT_LENGTH, cipherText.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypty(String key, String data) throws Exception {
        // Input that decodes to fewer than 8 bytes makes arraycopy throw; a wrong password either
        // throws from doFinal or yields wrong text.
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        byte[] salt = new byte[SALT_LENGTH];
        System.arraycopy(in, 0, salt, 0, SALT_LENGTH);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, salt).doFinal(in, SALT_LENGTH, in.length - SALT_LENGTH);
        return new String(plain, "UTF-8");
    }

    private static Cipher cipher(int mode, String key, byte[] salt) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, factory.generateSecret(new PBEKeySpec(key.toCharArray())),
                new PBEParameterSpec(salt, ITERATIONS));
        return cipher;
    }
}
