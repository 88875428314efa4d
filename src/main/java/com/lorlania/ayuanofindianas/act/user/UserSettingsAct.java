/*
 * Settings screen: each id in the rows array is wired to onClick, which opens a sub-screen, checks
 * for updates, toggles push, binds or unbinds WeChat, clears image caches or logs out. The push
 * state lives in the preference is_push_state, which defaults to true, and showPush redraws it;
 * showUser redraws the WeChat label and logout row from the logged-in UserBean on every resume.
 * WeChat authorization is a two-step handoff: weixin sets the static isWXLogin and sends the auth
 * request, and onResume, once WX_CODE is non-empty, clears both and sends the code to the server.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.AppTools;
import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.main.WebViewAct;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.util.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.jpush.android.api.JPushInterface;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

/**
 * 设置：公告、意见反馈、检查更新、推送开关、微信绑定/解绑、清除缓存、关于我们、退出登录。
 */
public class UserSettingsAct extends MyActivity {
	/** 微信授权中；WXEntryActivity 把授权码写入 WX_CODE */
	public static boolean isWXLogin = false;
	/**
	 * Being static, it is shared by all instances; an empty string means no code has arrived yet.
	 */
	public static String WX_CODE = "";

	private ImageView more_iv_push;
	private TextView more_tv_weixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_settings);

		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("设置");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		TextView more_tv_update = (TextView) findViewById(R.id.more_tv_update);
		// The label depends only on the isUpdate extra, which is false when absent.
		more_tv_update.setText(getIntent().getBooleanExtra("isUpdate", false) ? R.string.more_update
				: R.string.more_update_no);
		more_iv_push = (ImageView) findViewById(R.id.more_iv_push);
		more_tv_weixin = (TextView) findViewById(R.id.more_tv_weixin);
		showPush();

		int[] rows = { R.id.more_ll_notice, R.id.more_ll_suggess, R.id.more_ll_update, R.id.more_ll_push,
				R.id.more_ll_weixin, R.id.more_ll_cache, R.id.more_ll_about, R.id.more_ll_service_center,
				R.id.user_quit };
		// Every row in the array goes to this activity's onClick.
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 微信授权返回后，转到绑定手机界面完成绑定
		if (isWXLogin && AppTools.checkStringNoNull(WX_CODE)) {
			// The code is copied and both statics are reset before the request, so a later resume
			// cannot send the same code twice.
			String openId = WX_CODE;
			isWXLogin = false;
			WX_CODE = "";
			// The code is sent both plain and with a prefix: code "abc" gives "abc" and "wx:abc".
			// The listener only passes the success flag back.
			myApp.getProtocol().requestUserInfoOtherLogin(this, true, "login", "wx", openId, "wx:" + openId,
					"setting", new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							return isSucc;
						}
					});
		}
		// Runs on every resume, so a login, bind or logout done on another screen shows up here on
		// return.
		showUser();
	}

	private void showUser() {
		UserBean user = myApp.getUseInfoVo();
		// Only a bindWx of exactly "1" counts as bound; a null user or any other value shows 未绑定.
		more_tv_weixin.setText(user != null && "1".equals(user.getBindWx()) ? "已绑定" : "未绑定");
		// The quit row is hidden while nobody is logged in.
		findViewById(R.id.user_quit).setVisibility(user == null ? View.GONE : View.VISIBLE);
	}

	private void showPush() {
		boolean on = myApp.getPreferences().getBoolean("is_push_state", true);
		more_iv_push.setImageResource(on ? R.drawable.checkbox_on : R.drawable.checkbox_off);
		more_iv_push.setContentDescription(getString(on ? R.string.more_pushStateON : R.string.more_pushStateOFF));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_ll_notice:
			startActivity(new Intent(this, UserSettingNoticeAct.class));
			break;
		case R.id.more_ll_suggess:
			Intent suggess = new Intent(this, UserSettingsSuggestionAct.class);
			suggess.putExtra("barname", "意见反馈");
			startActivity(suggess);
			break;
		case R.id.more_ll_update:
			new UpdateManager(this).checkUpdateInfo("abot");
			break;
		case R.id.more_ll_push:
			// Flips the stored value, starting from true when it was never saved, so the first tap
			// turns push off.
			boolean on = !myApp.getPreferences().getBoolean("is_push_state", true);
			// Saved before JPush is told and before showPush reads the value back.
			myApp.getPreferences().edit().putBoolean("is_push_state", on).commit();
			if (on) {
				JPushInterface.resumePush(getApplicationContext());
			} else {
				JPushInterface.stopPush(getApplicationContext());
			}
			showPush();
			break;
		case R.id.more_ll_weixin:
			weixin();
			break;
		case R.id.more_ll_cache:
			// Only the image loader's memory and disk caches are cleared.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			myApp.showToastInfo("缓存已清除");
			break;
		case R.id.more_ll_about:
			Intent about = new Intent(this, WebViewAct.class);
			about.putExtra("url", GlobalConfig.ABOUTUS);
			about.putExtra("barname", "关于我们");
			startActivity(about);
			break;
		case R.id.more_ll_service_center:
			startActivity(new Intent(this, UserQrcode.class));
			break;
		case R.id.user_quit:
			logout();
			break;
		default:
			// Anything else, including the back button registered in onCreate, goes to the
			// inherited handler.
			super.onClick(v);
			break;
		}
	}

	/** 已绑定则确认后解绑，未绑定则微信授权 */
	private void weixin() {
		final UserBean user = myApp.getUseInfoVo();
		// With nobody logged in, binding is replaced by the login screen, opened with select
		// "user".
		if (user == null) {
			Intent intent = new Intent(this, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		} else if ("1".equals(user.getBindWx())) {
			// The first listener confirms the unbind; the second is the cancel action and does
			// nothing.
			myApp.getDialogGetter().getHintDialog2(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myApp.getProtocol().requestUnbindLogin(UserSettingsAct.this, true, user.getUserId(), "wx",
							new MyHttpCache.ResultListener() {
								@Override
								public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
									if (isSucc) {
										// Only after a successful unbind is the user refreshed,
										// with showUser passed as the runnable to redraw the
										// label.
										refreshUser(new Runnable() {
											@Override
											public void run() {
												showUser();
											}
										});
									}
									return isSucc;
								}
							});
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}, "确定解除微信绑定?").show();
		} else {
			// Set before sendReq so onResume knows a result is expected, and reset below if the
			// request is not sent.
			isWXLogin = true;
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
			api.registerApp("YOUR_WX_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The "setting" state marks this request's origin and matches the "setting" argument
			// sent in onResume.
			req.state = "setting";
			// A false from sendReq is treated as WeChat not being installed, so the pending flag
			// is dropped.
			if (!api.sendReq(req)) {
				isWXLogin = false;
				myApp.showToastInfo("请先安装微信");
			}
		}
	}

	/** 退出登录（与个人中心相同） */
	private void logout() {
		myApp.getDialogGetter().getHintDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The main screen's handler gets message 2441 before any state is cleared.
				MainAct.myHandler.sendEmptyMessage(2441);
				// In-memory session state is cleared first, then the lock pattern, stored
				// credentials, openId_type and both carts are reset in one committed edit.
				myApp.getProtocol().reinitialize();
				myApp.setUseInfoVo(null);
				myApp.setProtocolContent("user_info.do", null);
				SecurityPrefs.setPattern(UserSettingsAct.this, null);
				SharedPreferences.Editor edit = myApp.getPreferences().edit();
				edit.putString("username", "");
				edit.putString("password", "");
				edit.putString("openId_type", "");
				// Carts are reset to "[]" rather than removed, so they still read as empty JSON
				// arrays.
				edit.putString("cart_json", "[]");
				edit.putString("cart_notax_json", "[]");
				edit.commit();
				// Closes settings only after all the clearing above has run.
				finish();
			}
		}, "您确定退出系统?", true).show();
	}
}
