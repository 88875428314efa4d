/*
 * Serializable pair of msg and sign strings, the Alipay order parameters, with plain getters and
 * setters.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;

/** 支付宝下单参数 */
public class AlipayBean implements Serializable {

	private String msg;
	private String sign;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
