/*
 * Static helpers for regex-based form validation, Base64 encoding of a file's bytes, and draining
 * an input stream. MyHttpCache also uses readAll for server replies and asset files.
 */
package com.lorlania.ayuanofindianas;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.util.Base64;

/** 输入校验、图片编码和读流 */
public class AppTools {

	/** 非空且不全是空白 */
	public static boolean checkStringNoNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** 11 位手机号 */
	public static boolean chekPhone(String phone) {
		// matches needs the whole string to fit: a 1, a digit from 3 to 9, then nine digits,
		// eleven in all.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** 8-20 位，不含空白 */
	public static boolean checkName8_20(String str) {
		return str != null && str.matches("\\S{8,20}");
	}

	/** 不含 HTML 标签等非法字符时返回 true */
	public static boolean checkStringWithHtmlTag(String str) {
		// (?s) lets . cross line breaks, so a listed character after a newline is still found.
		return str == null || !str.matches("(?s).*[<>&\"'\\\\].*");
	}

	/** 图片文件转 Base64 字符串，读取失败返回 null */
	public static String GetImageStr(String filePath) {
		try {
			// Any failure, such as a missing file, yields null. NO_WRAP keeps the result on one
			// line.
			return Base64.encodeToString(readAll(new FileInputStream(filePath)), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** 读完输入流后关闭它 */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
