/*
 * Encrypts with a public key and decrypts with a private key in a single RSA/ECB/PKCS1Padding
 * operation, rebuilding the key from its Base64 text on every call. An invalid key, or decryption
 * with the wrong key, raises an exception that reaches the caller.
 */
package com.mivaro.framework.security.asymmetric.impl;

import com.mivaro.framework.security.digest.impl.Base64Coder;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加解密(RSA/ECB/PKCS1Padding)，密钥为Base64文本：公钥X.509，私钥PKCS#8
 */
public class RSACoder {

    private static final String KEY_ALGORITHM = "RSA";

    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    public byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(Base64Coder.decryptBase64(key)));
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // A single doFinal accepts at most the key size minus 11 bytes of input, which is 117
        // bytes for a 1024-bit key.
        return cipher.doFinal(data);
    }

    public byte[] decryptByPrivateKey(byte[] data, String key) throws Exception {
        PrivateKey privateKey = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePrivate(new PKCS8EncodedKeySpec(Base64Coder.decryptBase64(key)));
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }
}
