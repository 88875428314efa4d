/*
 * On a long press of its view, starts Activity3 from wx's activity and returns true. The press is
 * consumed, so no ordinary click follows it.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

/*
 * 长按图片方法
 */
final class WxLongClickListener implements View.OnLongClickListener {
    final WxF wx;

	WxLongClickListener(WxF wxF) {
		super();
		wx = wxF;
	}

	@SuppressLint("NewApi")
	public final boolean onLongClick(View arg0) {
		Intent intent = new Intent();
		intent.setClass(wx.getActivity(), Activity3.class);
		wx.startActivity(intent);
		return true;
	}
}
