/*
 * Serializable holder for JD payment order parameters: merchant identity, signature, notify url,
 * token and trade details, all kept as strings with plain getters and setters. Values that look
 * numeric, such as tradeAmount and tradeTime, are strings too, and no conversion happens in this
 * class.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;

/** 京东支付下单参数 */
public class JDRechargeBean implements Serializable {

	/**
	 * Every field starts null until set, and nothing here checks that the required ones were
	 * filled before use.
	 */
	private String currency;
	private String merchantJdPin;
	private String merchantMobile;
	private String merchantNum;
	private String merchantRemark;
	/**
	 * The signature is held as given; this class neither computes nor verifies it.
	 */
	private String merchantSign;
	private String merchantUserId;
	private String notifyUrl;
	private String token;
	/**
	 * The amount is kept as a string, with no parsing, rounding or unit handling here.
	 */
	private String tradeAmount;
	private String tradeDescription;
	private String tradeName;
	/**
	 * The trade number is stored as passed, with no uniqueness or format check.
	 */
	private String tradeNum;
	/**
	 * The trade time is a plain string, stored without any format check.
	 */
	private String tradeTime;

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getMerchantJdPin() {
		return merchantJdPin;
	}

	public void setMerchantJdPin(String merchantJdPin) {
		this.merchantJdPin = merchantJdPin;
	}

	public String getMerchantMobile() {
		return merchantMobile;
	}

	public void setMerchantMobile(String merchantMobile) {
		this.merchantMobile = merchantMobile;
	}

	public String getMerchantNum() {
		return merchantNum;
	}

	public void setMerchantNum(String merchantNum) {
		this.merchantNum = merchantNum;
	}

	public String getMerchantRemark() {
		return merchantRemark;
	}

	public void setMerchantRemark(String merchantRemark) {
		this.merchantRemark = merchantRemark;
	}

	public String getMerchantSign() {
		return merchantSign;
	}

	public void setMerchantSign(String merchantSign) {
		this.merchantSign = merchantSign;
	}

	public String getMerchantUserId() {
		return merchantUserId;
	}

	public void setMerchantUserId(String merchantUserId) {
		this.merchantUserId = merchantUserId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getTradeDescription() {
		return tradeDescription;
	}

	public void setTradeDescription(String tradeDescription) {
		this.tradeDescription = tradeDescription;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
}
