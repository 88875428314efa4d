/*
 * Plain data holder for one money record: an owner id and nickname, three amounts, a serial
 * string, trade and change types and a review status. Each value is read and written through its
 * own getter and setter, with no checks and no derived values.
 */
package com.lorlania.ayuanofindianas.bean;

public class BrokerageBean {

	private long add_time;
	private String change_type;
	private String mid;
	private double money;
	private double money_recharge;
	private double money_total;
	private String nickname;
	private String sn;
	/**
	 * Like check_status, this raw type has a separate display string in trade_type_str, and the
	 * two are not kept in step automatically.
	 */
	private String trade_type;
	/**
	 * Raw status code. check_status_str holds its display text, and no setter fills one from the
	 * other, so whoever sets the code must set the text too.
	 */
	private int check_status;
	private String trade_type_str;
	private String check_status_str;
	
	public String getTrade_type_str() {
		return trade_type_str;
	}
	public void setTrade_type_str(String trade_type_str) {
		this.trade_type_str = trade_type_str;
	}
	public String getCheck_status_str() {
		return check_status_str;
	}
	public void setCheck_status_str(String check_status_str) {
		this.check_status_str = check_status_str;
	}
	public int getCheck_status() {
		return check_status;
	}
	public void setCheck_status(int check_status) {
		this.check_status = check_status;
	}
	public long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
	public String getChange_type() {
		return change_type;
	}
	public void setChange_type(String change_type) {
		this.change_type = change_type;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public double getMoney_recharge() {
		return money_recharge;
	}
	public void setMoney_recharge(double money_recharge) {
		this.money_recharge = money_recharge;
	}
	public double getMoney_total() {
		return money_total;
	}
	public void setMoney_total(double money_total) {
		this.money_total = money_total;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getTrade_type() {
		return trade_type;
	}
	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}
	
	
}
