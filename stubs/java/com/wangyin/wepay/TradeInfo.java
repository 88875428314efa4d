// Stand-in for the JD pay (WePay) SDK's TradeInfo: the order handed to JD's cashier (not rebuilt).
package com.wangyin.wepay;

public class TradeInfo {

	public String token;
	public String merchantRemark;
	public String merchantJdPin;
	public String merchantUserId;
	public String merchantMobile;
	public String merchantNum;
	public String tradeNum;
	public String tradeName;
	public String tradeDescription;
	public String tradeTime;
	public String tradeAmount;
	public String currency;
	public String notifyUrl;
	public String merchantSign;
}
