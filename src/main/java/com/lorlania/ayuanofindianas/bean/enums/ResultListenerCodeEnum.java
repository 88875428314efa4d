/*
 * Two result codes, succeeded and failed, that request listeners receive.
 */
package com.lorlania.ayuanofindianas.bean.enums;

/** 请求结果码 */
public enum ResultListenerCodeEnum {
	RESULT_LISTENER_CODE_SUCCEED, RESULT_LISTENER_CODE_FAILED
}
