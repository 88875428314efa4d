/*
 * A Serializable record of one selectable item, so lists of cards can travel in Intents or
 * Bundles. type is only stored and returned here.
 */
package com.valnoza.sdk.entities;

import java.io.Serializable;

/**
 * 支付方式卡片或键盘按键：id 为图片名，name 为显示文字
 */
public class Card implements Serializable {

	private String id;
	private String name;
	private int type;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
