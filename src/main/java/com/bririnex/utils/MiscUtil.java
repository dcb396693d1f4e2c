/*
 * Computes an HMAC-SHA1 over a string's UTF-8 bytes, using a key fixed in the class.
 */
package com.bririnex.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MiscUtil {
	private static final String MAC_NAME = "HmacSHA1";
	private static final String ENCRYPT_KEY = "bririnex";

	/**
	 * The HMAC-SHA1 of the text under the app's key, as lower-case hex.
	 */
	public static String HmacSHA1Encrypt(String encryptText) throws Exception {
		Mac mac = Mac.getInstance(MAC_NAME);
		mac.init(new SecretKeySpec(ENCRYPT_KEY.getBytes("UTF-8"), MAC_NAME));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(encryptText.getBytes("UTF-8"))) {
			// Formatter treats a negative byte as unsigned, so -1 becomes ff, and %02 pads 10 to
			// 0a; the 20-byte digest gives 40 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
