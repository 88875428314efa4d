/*
 * Turns bytes into uppercase hexadecimal text and computes MD5 digests; the String overload chains
 * the two, so a string's digest comes back as 32 hex characters.
 */
package com.valnoza.sdk.util.encode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;


public class CryptTool {
	private final static String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

	public static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	/**
	 * Maps the signed byte to its unsigned value before splitting it into two digits, so -1
	 * becomes 255 and then "FF", and 10 becomes "0A".
	 */
	private static String byteToHexString(byte b) {
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	public static byte[] md5Digest(byte[] b) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		b = md.digest(b);
		return b;
	}
	
	public static String md5Digest(String src) throws NoSuchAlgorithmException{
		byte[] bs = md5Digest(src.getBytes());
		
		return byteArrayToHexString(bs);
	}

}
