/*
 * Static Base64 helpers shared by the signing code.
 */
package com.valnoza.sdk.util.encode;

import android.util.Base64;

import java.io.IOException;

/**
 * BASE64编码，加密类的基类
 */
public abstract class Coder {

	public static byte[] decryptBASE64(String key) throws IOException {
		try {
			return Base64.decode(key, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Bad Base64 input surfaces as a checked IOException instead of an
			// IllegalArgumentException.
			throw new IOException(e);
		}
	}

	public static String encryptBASE64(byte[] key) {
		// NO_WRAP keeps the output on a single line with no line breaks.
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}
}
