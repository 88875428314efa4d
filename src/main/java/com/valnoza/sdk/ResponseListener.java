package com.valnoza.sdk;

/**
 * 支付结果回调：2 支付成功，3 未支付（放弃、失败、参数异常）
 */
public interface ResponseListener {
	/**
	 * msg goes with code; the class comment lists the code values.
	 */
	void responseData(int code, String msg);
}
