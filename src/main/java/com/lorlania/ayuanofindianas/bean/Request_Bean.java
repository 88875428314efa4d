/*
 * Serializable result of a goods-list request: an int res_code, a res_msg string and a list of
 * YgGoodsBean items, with plain getters and setters.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;
import java.util.List;

/** 商品列表请求结果 */
public class Request_Bean implements Serializable {

	private int res_code;
	private String res_msg;
	private List<YgGoodsBean> yg_goods_array;

	public int getRes_code() {
		return res_code;
	}

	public void setRes_code(int res_code) {
		this.res_code = res_code;
	}

	public String getRes_msg() {
		return res_msg;
	}

	public void setRes_msg(String res_msg) {
		this.res_msg = res_msg;
	}

	/**
	 * Returns the stored list itself, which is null until it is set.
	 */
	public List<YgGoodsBean> getYg_goods_array() {
		return yg_goods_array;
	}

	public void setYg_goods_array(List<YgGoodsBean> yg_goods_array) {
		this.yg_goods_array = yg_goods_array;
	}
}
