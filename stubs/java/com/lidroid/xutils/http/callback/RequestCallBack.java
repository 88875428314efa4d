// Replaces xUtils' RequestCallBack: what HttpUtils reports on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/** Progress of a download; total is -1 when the length is unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
