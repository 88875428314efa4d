/*
 * Base activity that gives every screen the application object, one tracked progress dialog, a
 * fly-to-target icon animation, a 60-second resend countdown and a user-info refresh. onDestroy
 * cancels the countdown. refreshUser runs its continuation after the reply, whatever the outcome.
 */
package com.lorlania.ayuanofindianas;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

/** 所有界面的基类 */
public class MyActivity extends FragmentActivity implements View.OnClickListener {

	protected MyApplication myApp;
	private Dialog progressDialog;
	private CountDownTimer codeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so myApp is already available to anything that call triggers.
		myApp = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
	}

	/** 公共返回按钮(布局中 android:onClick="onClick") */
	@Override
	public void onClick(View v) {
		// Only the shared back button is handled here; ExtWithdrawAct passes ids it does not
		// handle to this method.
		if (v.getId() == R.id.actionbar_btn_left) {
			finish();
		}
	}

	// 显示提示对话框
	public void showProgressDialog() {
		// Dismisses any earlier dialog first, so at most one is referenced and a repeated call
		// does not leave one showing.
		hideProgressDialog();
		progressDialog = myApp.getDialogGetter().getLoginDialog(this, getString(R.string.dialog_msg));
		progressDialog.show();
	}

	// 隐藏对话框
	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 图标从 start 飞到 end(窗口坐标) */
	public void doAnim(Drawable drawable, int[] start_location, int[] end_location) {
		// The icon is placed at the start point by margins in the decor view, then moved by the
		// difference of the two points. For start (100, 800) and end (600, 50) it travels +500 in
		// x and -750 in y over 600 ms.
		final ViewGroup root = (ViewGroup) getWindow().getDecorView();
		final ImageView view = new ImageView(this);
		view.setImageDrawable(drawable);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = start_location[0];
		lp.topMargin = start_location[1];
		root.addView(view, lp);
		TranslateAnimation anim = new TranslateAnimation(0, end_location[0] - start_location[0], 0,
				end_location[1] - start_location[1]);
		anim.setDuration(600);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				// Removal is posted rather than done inside the animation callback, which is
				// invoked during drawing. Hiding first keeps the icon from reappearing at its
				// start point meanwhile.
				root.post(new Runnable() {
					@Override
					public void run() {
						root.removeView(view);
					}
				});
			}
		});
		view.startAnimation(anim);
	}

	/** 验证码已发送：tv 倒数 60 秒后才可重新获取 */
	protected void startCodeCountdown(final TextView tv) {
		// Any running timer is cancelled first so two timers never write to the same text.
		stopCodeCountdown();
		tv.setClickable(false);
		codeTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long left) {
				// Shows whole seconds left, truncated: 45300 ms remaining displays 45.
				tv.setText(left / 1000 + getString(R.string.register_codeagain));
			}

			@Override
			public void onFinish() {
				// The view becomes clickable again only when the full minute has passed.
				tv.setText(getString(R.string.register_codeagain_down));
				tv.setClickable(true);
			}
		}.start();
	}

	protected void stopCodeCountdown() {
		if (codeTimer != null) {
			codeTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops ticks from updating a view of a destroyed screen.
		stopCodeCountdown();
	}

	/** 刷新用户信息后关闭界面 */
	protected void refreshUserAndFinish() {
		refreshUser(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	/** 刷新用户信息，应答后（成功与否）执行 then */
	protected void refreshUser(final Runnable then) {
		// Reads the reply back from the protocol's stored content. The user is replaced only on
		// success with a non-null object; otherwise the old user stays. then runs in both cases.
		myApp.getProtocol().requestUserInfoLogout(this, true, "refresh", null, null,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						JSONObject json = myApp.getProtocol().fetchUserInfoLogout();
						if (isSucc && json != null) {
							myApp.setUseInfoVo(new Gson().fromJson(json.toString(), UserBean.class));
						}
						then.run();
						return isSucc;
					}
				});
	}
}
