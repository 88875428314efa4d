/*
 * Serializable holder for WeChat Pay order parameters: app id, nonce, partner id, prepay id, sign,
 * timestamp and package value, all strings.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;

/** 微信支付下单参数 */
public class WXRechargeBean implements Serializable {

	private String appId;
	private String noncestr;
	private String partnerid;
	private String prepayid;
	private String sign;
	private String timestamp;
	/**
	 * packageValue has a setter but no getter, so other code can write it but not read it back.
	 */
	private String packageValue;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}
}
