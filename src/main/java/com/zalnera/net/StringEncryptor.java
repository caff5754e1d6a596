/*
 * Obscures a string by adding the bytes of a fixed key, repeated cyclically, to its UTF-8 bytes
 * and Base64-encoding the result without padding or line breaks.
 */
package com.zalnera.net;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class StringEncryptor {

	public static String encrypt(String str) {
		// Stays an empty string if UTF-8 encoding fails.
		String ret = "";
		try {
			ret = encryptWithKey(str, "ENCODE_KEY_PLACEHOLDER");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static String encryptWithKey(String str, String key) throws UnsupportedEncodingException {
		byte[] bytes = str.getBytes("utf-8");
		byte[] auth = new byte[bytes.length];
		byte[] keyBytes = key.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			auth[i] = (byte) (bytes[i] + keyBytes[i % keyBytes.length]);
		}
		return new String(Base64.encode(auth, Base64.NO_PADDING|Base64.NO_WRAP));
	}

}
