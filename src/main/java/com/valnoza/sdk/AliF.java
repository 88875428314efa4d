/*
 * Holds only state: a static channel code that can be read without an instance, a bitmap field,
 * and a Handler bound to the Looper of the thread that constructs the fragment.
 */
package com.valnoza.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;

/**
 * 支付宝扫码界面（页面标志6）：当前没有入口打开它，只保留协议渠道号和二维码下载用到的成员
 */
public class AliF extends Fragment {
	public static String paychannel = "100006";
	Bitmap bitmap;
	Handler mHandler = new Handler();
}
