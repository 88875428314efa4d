/*
 * Describes one goods item of a sale event: images, titles, a detail page link, normal and event
 * prices, stock and sold counts, an end time and postage. It implements Serializable, so a whole
 * instance can be written out, for example into an Android Bundle or Intent extra, and read back
 * with the same field values.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;
import java.util.List;

public class TaxBean implements Serializable{

	/**
	 * Fixed id checked when a serialized instance is read; if it differs from the writer's,
	 * reading fails with InvalidClassException.
	 */
	private static final long serialVersionUID = -3996561587370193258L;
	private String goods_id;
	/**
	 * Declared as List, which is not itself Serializable. Serializing works only if the list
	 * object set here is of a serializable class such as ArrayList; otherwise writing throws
	 * NotSerializableException.
	 */
	private List<String> goods_image;	//轮播图链接
	private String goods_desc;//副标题
	private String goods_detail_page;//商品网页连接地址
	private String goods_title;	//商品标题
	/**
	 * Both prices are doubles and postage is an int. Nothing here combines them, so any total
	 * price is worked out by the caller.
	 */
	private double goods_money;	//商品普通价格
	private double goods_money_with_tax;	//商品活动包邮价格
	private int goods_remain_count;	//商品剩余数量 可购买的
	private String goods_country;//国家
	private int goods_sold_count;		//已经卖出的数量
	private long goods_over_time;		//商品倒计时
	private int goods_limit;  //商品购买上限
	/**
	 * Kept next to goods_over_time and set separately; the bean does not read the device clock.
	 */
	private long system_time;
	private int goods_postage; //运费
	private String goods_params;
	
	
	public String getGoods_params() {
		return goods_params;
	}
	public void setGoods_params(String goods_params) {
		this.goods_params = goods_params;
	}
	public int getGoods_remain_count() {
		return goods_remain_count;
	}
	public String getGoods_country() {
		return goods_country;
	}
	public void setGoods_country(String goods_country) {
		this.goods_country = goods_country;
	}
	public void setGoods_remain_count(int goods_remain_count) {
		this.goods_remain_count = goods_remain_count;
	}
	public int getGoods_sold_count() {
		return goods_sold_count;
	}
	public void setGoods_sold_count(int goods_sold_count) {
		this.goods_sold_count = goods_sold_count;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public List<String> getGoods_image() {
		return goods_image;
	}
	public void setGoods_image(List<String> goods_image) {
		this.goods_image = goods_image;
	}
	public String getGoods_desc() {
		return goods_desc;
	}
	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}
	public String getGoods_detail_page() {
		return goods_detail_page;
	}
	public void setGoods_detail_page(String goods_detail_page) {
		this.goods_detail_page = goods_detail_page;
	}
	public String getGoods_title() {
		return goods_title;
	}
	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}
	public double getGoods_money() {
		return goods_money;
	}
	public void setGoods_money(double goods_money) {
		this.goods_money = goods_money;
	}
	public double getGoods_money_with_tax() {
		return goods_money_with_tax;
	}
	public void setGoods_money_with_tax(double goods_money_with_tax) {
		this.goods_money_with_tax = goods_money_with_tax;
	}
	public long getGoods_over_time() {
		return goods_over_time;
	}
	public void setGoods_over_time(long goods_over_time) {
		this.goods_over_time = goods_over_time;
	}
	public int getGoods_limit() {
		return goods_limit;
	}
	public void setGoods_limit(int goods_limit) {
		this.goods_limit = goods_limit;
	}
	public int getGoods_postage() {
		return goods_postage;
	}
	public void setGoods_postage(int goods_postage) {
		this.goods_postage = goods_postage;
	}
	public long getSystem_time() {
		return system_time;
	}
	public void setSystem_time(long system_time) {
		this.system_time = system_time;
	}

}
