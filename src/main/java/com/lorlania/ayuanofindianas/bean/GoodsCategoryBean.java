/*
 * Holds one goods category entry, with its brand id, class id, name and price area, all kept as
 * strings and exposed through getters and setters.
 */
package com.lorlania.ayuanofindianas.bean;

/**
 * 分类
 */
public class GoodsCategoryBean {

	private String brand_id;
	private String class_id;
	private String name;
	private String price_area;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice_area() {
		return price_area;
	}

	public void setPrice_area(String price_area) {
		this.price_area = price_area;
	}

	/**
	 * Prints all four fields, so null ones show as the text null.
	 */
	@Override
	public String toString() {
		return "GoodsCategoryBean [brand_id=" + brand_id + ", class_id="
				+ class_id + ", name=" + name + ", price_area=" + price_area
				+ "]";
	}

	
	
}
