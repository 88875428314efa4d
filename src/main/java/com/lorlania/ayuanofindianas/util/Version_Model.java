/*
 * Plain holder for update-check data (status code, download url, description text and a forced
 * flag), read and written only through its getters and setters.
 */
package com.lorlania.ayuanofindianas.util;

/** 版本更新信息 */
public class Version_Model {

	/** "1" 表示有新版本 */
	private String code;
	private String url;
	private String content;
	/** 1 表示强制更新 */
	private int forced;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getForced() {
		return forced;
	}

	public void setForced(int forced) {
		this.forced = forced;
	}
}
