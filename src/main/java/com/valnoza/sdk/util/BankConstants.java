/*
 * Process-wide static fields, null until assigned and shared by every screen. They change only
 * when code sets them, and they are gone when the process ends.
 */
package com.valnoza.sdk.util;

/**
 * 银行卡支付中填写过的信息，返回上一页时回填
 */
public class BankConstants {
	public static String Orderid;
	public static String CardNumber;
	public static String PersonID;
	public static String AccountName;
	public static String PhoneNumber;
	public static String VALIDTHRU;
	public static String CVV2;
}
