/*
 * One channel entry from a server reply. Gson sets paychannel, which has no setter.
 */
package com.valnoza.sdk.entities;

import java.io.Serializable;

/**
 * 服务器开通的支付渠道
 */
public class Paychannelinfo implements Serializable {

	private String paychannel;

	public String getPaychannel() {
		return paychannel;
	}
}
