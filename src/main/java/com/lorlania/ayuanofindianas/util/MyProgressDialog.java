/*
 * Dialog whose content is the updata_app layout, which holds a RoundProgressBar. Callers get that
 * bar through getRountProgressBar and move it with its setProgress.
 */
package com.lorlania.ayuanofindianas.util;

import android.app.Dialog;
import android.content.Context;

import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.view.RoundProgressBar;

/** 带圆形进度条的对话框 */
public class MyProgressDialog extends Dialog {

	private RoundProgressBar rountProgressBar;

	public MyProgressDialog(Context context, String message, int theme) {
		super(context, theme);
		setTitle(message);
		setContentView(R.layout.updata_app);
		rountProgressBar = (RoundProgressBar) findViewById(R.id.updata_round_progressBar);
	}

	public RoundProgressBar getRountProgressBar() {
		return rountProgressBar;
	}
}
