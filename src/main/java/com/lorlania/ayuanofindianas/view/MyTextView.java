/*
 * TextView whose setValue simply passes the given string to setText.
 */
package com.lorlania.ayuanofindianas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示一个数值的文本框（首页的会员人数）
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(String value) {
		setText(value);
	}
}
