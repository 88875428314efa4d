/*
 * Splash screen. onCreate shows the layout and posts toPilot on the handler after SPLASH_TIME.
 * toPilot opens PilotAct and finishes this screen, so pressing back does not return here.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;

/**
 * 启动页：显示片刻后进入引导页（PilotAct 首次显示引导，之后直接进入主界面）。
 * 推送在程序未运行时也从这里启动程序，推送内容已放在 Code.jpushData，由主界面处理。
 */
public class LoginingAct extends MyActivity {

	// 启动页停留时间
	private static final long SPLASH_TIME = 1500;
	private Handler handler = new Handler();
	private Runnable toPilot = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(LoginingAct.this, PilotAct.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_logining);
		handler.postDelayed(toPilot, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending callback stops a splash that was closed early from still launching
		// PilotAct.
		handler.removeCallbacks(toPilot);
	}
}
