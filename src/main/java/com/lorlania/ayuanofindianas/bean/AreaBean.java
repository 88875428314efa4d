/*
 * Serializable area entry with an int id, a name and a status; only status has a setter, and the
 * ints default to 0.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;

/** 省市区 */
public class AreaBean implements Serializable {

	private int id;
	private String name;
	private int status;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
