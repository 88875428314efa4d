// Replaces xUtils' ResponseInfo: the result of a finished HttpUtils request (body text or file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
