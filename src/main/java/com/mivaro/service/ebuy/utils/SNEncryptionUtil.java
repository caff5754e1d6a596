/*
 * Wraps the RSACoder public-key encryption and private-key decryption, using Base64 text for the
 * encrypted bytes and UTF-8 for the plain text. It also computes MD5 digests as lowercase hex
 * strings.
 */
package com.mivaro.service.ebuy.utils;

import com.mivaro.framework.security.asymmetric.impl.RSACoder;
import com.mivaro.framework.security.digest.impl.Base64Coder;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @class
 * @brief 加密工具类
 */
public class SNEncryptionUtil {

    /**
     * 字节转无符号数的掩码
     */
    private static final int CONVERTSPARM = 255;

    /**
     * RSA 加密
     *@param str String
     *@param pubkey String
     *@return String
     */
    public static String encryptRSA(String str, String pubkey) throws Exception {
        RSACoder rsa = new RSACoder();
        // Decoding and re-encoding as UTF-8 gives the bytes of str in UTF-8. A null str throws to
        // the caller.
        byte[] cleint_public_str = rsa.encryptByPublicKey(
                new String(str.getBytes("UTF-8"), "UTF-8").getBytes("UTF-8"),
                pubkey);
        String base64EncStr = Base64Coder.encryptBase64String(cleint_public_str);
        return base64EncStr;
    }
    
    /**
     * RSA 解密
     *@param str String
     *@param prikey String
     *@return String
     */
    public static String decryptRSA(String str, String prikey) throws Exception {
        RSACoder rsa = new RSACoder();
        // str must be the Base64 text that encryptRSA produces.
        byte[] cleint_private_str = rsa.decryptByPrivateKey(Base64Coder.decryptBase64(str),prikey);
        String decryptStr = new String(cleint_private_str, "UTF-8");
        return decryptStr;
    }

	/**
	 * 获取MD5加密码
	 * 
	 * @param str String
	 * @return String
	 */
	public static String getMD5Str(String str)
    {
        MessageDigest messageDigest = null;
        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e)
        {
            SuningLog.e("getMD5Str",e);
        } catch (UnsupportedEncodingException e)
        {
            SuningLog.e("getMD5Str",e);
        }

        // Set to null only when MD5 is not available, and "" is returned in that case.
        if (messageDigest == null)
        {
            return "";
        }

        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++)
        {
            // Masking with 255 makes each byte unsigned before the hex conversion. Byte -1 becomes
            // 255, "ff", and byte 10 gives "a", padded to "0a", so the 16 digest bytes always give
            // 32 characters.
            if (Integer.toHexString(CONVERTSPARM & byteArray[i]).length() == 1)
            {
                md5StrBuff.append("0").append(Integer.toHexString(CONVERTSPARM & byteArray[i]));
            } else
            {
                md5StrBuff.append(Integer.toHexString(CONVERTSPARM & byteArray[i]));
            }
        }

        return md5StrBuff.toString();
    }
}
