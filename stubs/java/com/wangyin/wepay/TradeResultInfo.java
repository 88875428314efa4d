// Stand-in for the JD pay (WePay) SDK's TradeResultInfo: the cashier's result (0 cancelled,
// 1 paid, -1 failed). JD pay is not rebuilt; a new result is cancelled.
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int resultStatus;
}
