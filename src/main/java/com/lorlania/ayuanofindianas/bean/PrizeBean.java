/*
 * Carries one prize record of the user: the goods and period it came from, the winning number and
 * time, how many times the user bought in, and delivery data. Getters and setters only store and
 * return values, with no checks, so the delivery fields stay consistent only if the code that
 * fills them keeps them so.
 */
package com.lorlania.ayuanofindianas.bean;

import java.util.List;

/**
 * 中奖公告bean
 * 
 */
public class PrizeBean {

	private String goods_type; // 商品类型
	/**
	 * Two separate address holders: this object and the address string below are never linked, so
	 * setting one leaves the other untouched.
	 */
	private AddressBean addressO; // 地址对象
	private String goods_can_show;// 晒单奖励积分
	private String goods_has_show;
	private String goods_announce_num; // 幸运号
	private long goods_announce_time; // 公告时间
	private int goods_id; // 商品id
	/**
	 * The getter returns this same list, so changes a caller makes to it show up in the bean, and
	 * a null list stays null.
	 */
	private List<String> goods_image; // 商品图片url
	private String goods_title; // 商品名称
	/**
	 * An int here, unlike the String goods_stage in CartGoodsBean, so values move between them
	 * only through a conversion.
	 */
	private int goods_stage; //最高投资期数
	private int goods_total; // 商品总人次
	private int user_buy; //用户在这期中奖id购买次数
	private int user_id; //用户id
	private String company; //快递公司

	private String express_no; //物流单号
	/**
	 * The field comment lists 0 to 3, but an int field accepts any other value too, and nothing
	 * here rejects it.
	 */
	private int goods_post_status; // 物流状态 0 未发货 1已发货 2未领取 3已领取
	private String address; // 用户收货地址

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public AddressBean getAddressO() {
		return addressO;
	}

	public void setAddressO(AddressBean addressO) {
		this.addressO = addressO;
	}

	public String getGoods_can_show() {
		return goods_can_show;
	}

	public void setGoods_can_show(String goods_can_show) {
		this.goods_can_show = goods_can_show;
	}

	public String getGoods_has_show() {
		return goods_has_show;
	}

	public void setGoods_has_show(String goods_has_show) {
		this.goods_has_show = goods_has_show;
	}


	public String getGoods_announce_num() {
		return goods_announce_num;
	}

	public void setGoods_announce_num(String goods_announce_num) {
		this.goods_announce_num = goods_announce_num;
	}

	public long getGoods_announce_time() {
		return goods_announce_time;
	}

	public void setGoods_announce_time(long goods_announce_time) {
		this.goods_announce_time = goods_announce_time;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public List<String> getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(List<String> goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}

	public int getGoods_total() {
		return goods_total;
	}

	public int getGoods_stage() {
		return goods_stage;
	}

	public void setGoods_stage(int goods_stage) {
		this.goods_stage = goods_stage;
	}

	public void setGoods_total(int goods_total) {
		this.goods_total = goods_total;
	}

	public int getUser_buy() {
		return user_buy;
	}

	public void setUser_buy(int user_buy) {
		this.user_buy = user_buy;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getExpress_no() {
		return express_no;
	}

	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}

	public int getGoods_post_status() {
		return goods_post_status;
	}

	public void setGoods_post_status(int goods_post_status) {
		this.goods_post_status = goods_post_status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Leaves out goods_type, addressO, goods_can_show, goods_has_show, company and express_no, so
	 * logs from it won't show the delivery company or tracking number.
	 */
	@Override
	public String toString() {
		return "YgRecordBean [goods_id=" + goods_id + ", goods_announce_num"
				+ goods_announce_num + ", goods_announce_time"
				+ goods_announce_time + ", goods_image" + goods_image
				+ ", goods_title" + goods_title + ", goods_stage"
				+ goods_stage + ", goods_total" + goods_total + ", user_buy"
				+ user_buy + ", user_id" + user_id
				+ ", goods_post_company_no, goods_post_status"
				+ goods_post_status + ", address" + address + "]";
	}

	
	}
