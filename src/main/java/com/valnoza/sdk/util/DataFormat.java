/*
 * Each check must match the whole string, so surrounding spaces fail. A null argument throws
 * NullPointerException.
 */
package com.valnoza.sdk.util;

/**
 * 银行卡信息的格式检查
 */
public class DataFormat {

	/** 12-19位卡号 */
	public static boolean checkCard(String card) {
		return card.matches("\\d{12,19}");
	}

	/** 15位或18位身份证号 */
	public static boolean checkIdCard(String idCard) {
		// Accepts either 15 digits, or 17 digits followed by a final digit, X or x.
		return idCard.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/** 2-5位开户名 */
	public static boolean checkName(String name) {
		// Counts UTF-16 chars, not words or bytes.
		return name.length() >= 2 && name.length() <= 5;
	}

	/** 11位手机号 */
	public static boolean checkPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	/** 有效期，如09/14就输入0914 */
	public static boolean checkVALIDTHRU(String validthru) {
		// Requires a month from 01 to 12 followed by any two digits: 0914 passes, while 1314 and
		// 914 fail.
		return validthru.matches("(0[1-9]|1[0-2])\\d{2}");
	}

	/** 卡背面的3位安全码 */
	public static boolean checkCvv2(String cvv2) {
		return cvv2.matches("\\d{3}");
	}
}
