/*
 * A single static method that passes a string and a Base64 public key to
 * SNEncryptionUtil.encryptRSA, and lets any exception it throws reach the caller.
 */
package com.mivaro.football.utils;

import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

/**
 * RSA加密，取自 com.mivaro.service.ebuy.utils.SNEncryptionUtil
 */
public class RSAUtils {

    /**
     * 用Base64公钥加密，结果为Base64文本
     */
    public static String encryptRSA(String str, String publicKey) throws Exception {
        return SNEncryptionUtil.encryptRSA(str, publicKey);
    }
}
