package com.t.http;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request values: the lower-case hex MD5 digest of a string.
 */
public class SignUtil {

	public static String sign(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff keeps bytes above 127 from printing as negative. %02x pads to two digits,
				// so 16 bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
