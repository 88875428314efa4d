/*
 * Holds the parameters of a WeChat Pay order as plain strings: app and merchant ids, nonce,
 * signature, notify URL, order number, client IP, amount and trade type. Nothing is computed or
 * validated here, so each value must already be in the form the payment request expects.
 */
package com.lorlania.ayuanofindianas.bean;

/**
 * 微信下单参数
 * 
 */
public class ProductBean {
	
	/**
	 * Stored as given. The bean does not compute it from the other fields, so changing any field
	 * after signing leaves it stale.
	 */
	private String wx_sign;
	private String wx_appid;
	private String wx_body;
	private String wx_mch_id;
	private String wx_nonce_str;
	private String wx_notity_url;
	private String wx_out_trade_no;
	private String wx_spbill_create_ip;
	// 费用单位为分 10元=1000
	private String wx_total_fee;
	private String wx_trade_type;
	
	
	public String getWx_sign() {
		return wx_sign;
	}
	public void setWx_sign(String wx_sign) {
		this.wx_sign = wx_sign;
	}
	public String getWx_appid() {
		return wx_appid;
	}
	public void setWx_appid(String wx_appid) {
		this.wx_appid = wx_appid;
	}
	public String getWx_body() {
		return wx_body;
	}
	public void setWx_body(String wx_body) {
		this.wx_body = wx_body;
	}
	public String getWx_mch_id() {
		return wx_mch_id;
	}
	public void setWx_mch_id(String wx_mch_id) {
		this.wx_mch_id = wx_mch_id;
	}
	public String getWx_nonce_str() {
		return wx_nonce_str;
	}
	public void setWx_nonce_str(String wx_nonce_str) {
		this.wx_nonce_str = wx_nonce_str;
	}
	public String getWx_notity_url() {
		return wx_notity_url;
	}
	public void setWx_notity_url(String wx_notity_url) {
		this.wx_notity_url = wx_notity_url;
	}
	public String getWx_out_trade_no() {
		return wx_out_trade_no;
	}
	public void setWx_out_trade_no(String wx_out_trade_no) {
		this.wx_out_trade_no = wx_out_trade_no;
	}
	public String getWx_spbill_create_ip() {
		return wx_spbill_create_ip;
	}
	public void setWx_spbill_create_ip(String wx_spbill_create_ip) {
		this.wx_spbill_create_ip = wx_spbill_create_ip;
	}
	//10元=1000
	public String getWx_total_fee() {
		return wx_total_fee;
	}
	//10元=1000
	public void setWx_total_fee(String wx_total_fee) {
		// Takes text, not a number: for 12.34 yuan a caller passes "1234", the amount times 100
		// with no decimal point.
		this.wx_total_fee = wx_total_fee;
	}
	public String getWx_trade_type() {
		return wx_trade_type;
	}
	public void setWx_trade_type(String wx_trade_type) {
		this.wx_trade_type = wx_trade_type;
	}
	
	
}
