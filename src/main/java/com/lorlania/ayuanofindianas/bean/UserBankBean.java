/*
 * Serializable bank card record with id, bankName, cardNo and isDefault strings; it is read-only,
 * with getters and no setters.
 */
package com.lorlania.ayuanofindianas.bean;

import java.io.Serializable;

/** 银行卡 */
public class UserBankBean implements Serializable {

	private String id;
	private String bankName;
	private String cardNo;
	private String isDefault;

	public String getId() {
		return id;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getIsDefault() {
		return isDefault;
	}
}
