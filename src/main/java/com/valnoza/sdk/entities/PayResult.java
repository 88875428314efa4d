/*
 * Parses a semicolon-separated result string and keeps only its resultStatus value.
 */
package com.valnoza.sdk.entities;

/**
 * 支付宝返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;

	/**
	 * Keeps the text between '={' and the last '}' of the resultStatus part, so
	 * resultStatus={9000} yields 9000. Without that part resultStatus stays null, and a null
	 * rawResult throws NullPointerException.
	 */
	public PayResult(String rawResult) {
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = resultParam.substring(resultParam.indexOf("={") + 2, resultParam.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
