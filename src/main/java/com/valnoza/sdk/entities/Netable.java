/*
 * Holds one server reply, which Gson fills field by field from json keys of the same name.
 * Renaming a field therefore leaves it null without any error, and keys absent from the reply also
 * stay null. A few setters let code change order values locally. The whole object graph is
 * Serializable, so it can be handed between screens.
 */
package com.valnoza.sdk.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付服务器的应答（字段名即json的键），也作为订单信息在界面间传递
 */
public class Netable implements Serializable {

	private String code;
	private String message;
	private String orderid;
	private MerInfo merinfo;
	private String paymoney;
	/**
	 * ArrayList, HashMap, arrays, MerInfo and Paychannelinfo are all Serializable. A new field of
	 * a type that is not Serializable would make serializing the whole Netable fail with
	 * NotSerializableException.
	 */
	private ArrayList<Paychannelinfo> paychannelinfo;
	private String md5key;
	private String deskey;
	private String alipayorderinfo;
	/**
	 * Built from a json object whose entries are read as string keys and string values.
	 */
	private HashMap<String, String> wechatpayorderinfo;
	private String mchId;
	private String merid;
	private String appid;
	private String apikey;
	private String notifyurl;
	private String bankname;
	/**
	 * Nested replies of this same type, so Gson parses each element with the same field rules.
	 */
	private Netable[] gamecardtype;
	private String[] phonecardmoney;
	private String stockname;
	private String quotavalue;
	private String bizclass;
	private String state;
	private String url;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public MerInfo getMerinfo() {
		return merinfo;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public ArrayList<Paychannelinfo> getPaychannelinfo() {
		return paychannelinfo;
	}

	public String getMd5key() {
		return md5key;
	}

	public String getDeskey() {
		return deskey;
	}

	public String getAlipayorderinfo() {
		return alipayorderinfo;
	}

	public void setAlipayorderinfo(String alipayorderinfo) {
		this.alipayorderinfo = alipayorderinfo;
	}

	public HashMap<String, String> getWechatpayorderinfo() {
		return wechatpayorderinfo;
	}

	public void setWechatpayorderinfo(HashMap<String, String> wechatpayorderinfo) {
		this.wechatpayorderinfo = wechatpayorderinfo;
	}

	public String getMchId() {
		return mchId;
	}

	public void setMchId(String mchId) {
		this.mchId = mchId;
	}

	public String getMerid() {
		return merid;
	}

	public String getAppid() {
		return appid;
	}

	public String getApikey() {
		return apikey;
	}

	public String getNotifyurl() {
		return notifyurl;
	}

	public String getBankname() {
		return bankname;
	}

	public Netable[] getGamecardtype() {
		return gamecardtype;
	}

	public String[] getPhonecardmoney() {
		return phonecardmoney;
	}

	public String getStockname() {
		return stockname;
	}

	public String getQuotavalue() {
		return quotavalue;
	}

	public String getBizclass() {
		return bizclass;
	}

	public String getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}
}
