/*
 * Holds one home-menu entry as three independently settable strings: a title, an icon address and
 * a target address. MenuView reads the title and icon when binding a cell, and passes the address
 * and title to its click listener.
 */
package com.example.homemenuviewpager;

import java.io.Serializable;

/**
 * 首页菜单的一项（home_menu_list.do 的 menu_list 数组元素）：标题、图标地址、点击跳转地址
 */
public class HomeMenuBean implements Serializable {
	private String title;
	private String image;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
