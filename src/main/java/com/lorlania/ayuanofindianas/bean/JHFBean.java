/*
 * Serializable holder for the 聚合付 order parameters: merchant fields, order id, amount, product
 * text, user fields, policy id and version, all strings with plain getters and setters. Nothing
 * here validates or converts values, and every field is null until its setter runs.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;

/** 聚合付下单参数 */
public class JHFBean implements Serializable {

	private String custom;
	private String email;
	private String extra;
	/**
	 * The digest is held as given; this class does not compute or check it.
	 */
	private String md5;
	private String merid;
	private String mername;
	private String merorderid;
	/**
	 * The amount is a string, with no parsing or unit handling in this class.
	 */
	private String paymoney;
	private String phone;
	private String policyid;
	private String productdesc;
	private String productname;
	private String userid;
	private String username;
	/**
	 * The version string is stored unchanged, with no comparison or parsing here.
	 */
	private String version;

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMerid() {
		return merid;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}

	public String getMername() {
		return mername;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public String getMerorderid() {
		return merorderid;
	}

	public void setMerorderid(String merorderid) {
		this.merorderid = merorderid;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPolicyid() {
		return policyid;
	}

	public void setPolicyid(String policyid) {
		this.policyid = policyid;
	}

	public String getProductdesc() {
		return productdesc;
	}

	public void setProductdesc(String productdesc) {
		this.productdesc = productdesc;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
