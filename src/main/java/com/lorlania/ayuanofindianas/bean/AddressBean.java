/*
 * Serializable holder for a shipping address, plus alipay and agreeRecharge strings, with plain
 * getters and setters.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;

/** 收货地址 */
public class AddressBean implements Serializable {

	/**
	 * Every field is a String that stays null until set; nothing here validates phone or region
	 * values.
	 */
	private String id;
	private String name;
	private String phone;
	private String province;
	private String city;
	private String area;
	private String detail;
	/**
	 * The alipay field can be written through two setters.
	 */
	private String alipay;
	private String agreeRecharge;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	/**
	 * Writes the same alipay field as setAlipay, so either name fills it and the later call wins;
	 * getAlipay reads the result.
	 */
	public void setAplipay_no(String alipay) {
		this.alipay = alipay;
	}

	public String getAgreeRecharge() {
		return agreeRecharge;
	}

	public void setAgreeRecharge(String agreeRecharge) {
		this.agreeRecharge = agreeRecharge;
	}
}
