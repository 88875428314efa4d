/*
 * Login screen with two ways in: account and password, or WeChat authorization. It also links to
 * password reset and registration. Password login calls requestUserInfoLogin. WeChat login sets
 * isWXLogin and sends an auth request; when the app returns, onResume takes WX_CODE and calls
 * otherLogin. Both success paths go through loginSucceed, which routes by the "select" extra and
 * finishes. A static handler lets other screens close the live instance, which current tracks, by
 * sending message 12.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.AppTools;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.MyJPushReceiver;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.main.PilotAct;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 登录界面：账号密码登录，或微信授权登录（未绑定时转到绑定手机界面）。
 * Extra "select" (home/cart/user/jPush) picks where to go after login.
 */
public class UserLoginAct extends MyActivity {

	/** 当前登录界面，loginHandler 收到 12 时关闭它（注册成功后由 UserRegisterAct 发送） */
	private static UserLoginAct current;
	/**
	 * Bound to the main looper, so a message sent from any thread runs finish on the UI thread.
	 */
	public static Handler loginHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 12 acts, and it does nothing when no login screen is alive.
			if (msg.what == 12 && current != null) {
				current.finish();
			}
		}
	};
	/** 微信授权中；WXEntryActivity 把授权码写入 WX_CODE */
	public static boolean isWXLogin = false;
	public static String WX_CODE = "";

	private String select;
	private EditText login_et_usename, login_et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_login);
		// Points at the latest instance. onDestroy clears it only if it still points here, so an
		// older instance being destroyed does not clear a newer one.
		current = this;
		select = getIntent().getStringExtra("select");

		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText(getString(R.string.act_login));
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		login_et_usename = (EditText) findViewById(R.id.login_et_usename);
		login_et_pwd = (EditText) findViewById(R.id.login_et_pwd);
		// Fills in the username saved under "username" in preferences, or leaves the field empty.
		login_et_usename.setText(myApp.getPreferences().getString("username", ""));
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_forgetpwd).setOnClickListener(this);
		findViewById(R.id.login_toregiest).setOnClickListener(this);
		findViewById(R.id.login_way_wechat).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 微信授权返回后用授权码登录
		if (isWXLogin && AppTools.checkStringNoNull(WX_CODE)) {
			String openId = WX_CODE;
			isWXLogin = false;
			WX_CODE = "";
			otherLogin("wx", openId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			String name = login_et_usename.getText().toString().trim();
			// The password is not trimmed, so spaces around it are sent as typed.
			String pwd = login_et_pwd.getText().toString();
			if (!AppTools.checkStringNoNull(name)) {
				myApp.showToastInfo(getString(R.string.login_et_err_usename));
			} else if (!AppTools.checkStringNoNull(pwd)) {
				myApp.showToastInfo(getString(R.string.login_et_err_pwd));
			} else {
				login(name, pwd);
			}
			break;
		case R.id.login_forgetpwd:
			Intent forget = new Intent(this, UserForgetPasswordAct.class);
			forget.putExtra("account", login_et_usename.getText().toString().trim());
			startActivity(forget);
			break;
		case R.id.login_toregiest:
			Intent register = new Intent(this, UserRegisterAct.class);
			// select is passed on so registration can route the same way after success.
			register.putExtra("select", select);
			startActivity(register);
			break;
		case R.id.login_way_wechat:
			isWXLogin = true;
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
			api.registerApp("YOUR_WX_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "login";
			// When sendReq returns false, the flag is cleared at once so onResume will not wait
			// for a code, and the user is asked to install WeChat.
			if (!api.sendReq(req)) {
				isWXLogin = false;
				myApp.showToastInfo("请先安装微信");
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void login(String name, String pwd) {
		showProgressDialog();
		myApp.getProtocol().requestUserInfoLogin(this, true, "login", name, pwd,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						hideProgressDialog();
						// Success also needs a user object to exist after the request, not just a
						// successful result.
						if (isSucc && myApp.getUseInfoVo() != null) {
							loginSucceed();
							return true;
						}
						return false;
					}
				});
	}

	private void otherLogin(String loginType, String openId) {
		showProgressDialog();
		// The authorization code is sent as openId, and "wx:" plus the code is sent as the
		// combined value.
		myApp.getProtocol().requestUserInfoOtherLogin(this, true, "login", loginType, openId,
				loginType + ":" + openId, "login", new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						hideProgressDialog();
						JSONObject json = myApp.getProtocol().fetchUserInfoOtherLogin();
						// 未绑定（login_status -1）时已转到绑定手机界面
						if (isSucc && json != null && !"-1".equals(json.optString("login_status"))
								&& myApp.getUseInfoVo() != null) {
							loginSucceed();
							return true;
						}
						return false;
					}
				});
	}

	/** 登录成功后按 select 跳转 */
	private void loginSucceed() {
		myApp.showToastInfo("正在进入应用...");
		setResult(RESULT_OK);
		// For "jPush", the original extras go to the push receiver's routing instead of the main
		// screen.
		if ("jPush".equals(select)) {
			MyJPushReceiver.sendActivity(this, getIntent().getExtras());
		} else {
			// For "home", the pilot screen is sent message 12 when its handler is set.
			if ("home".equals(select) && PilotAct.pilot_handler != null) {
				PilotAct.pilot_handler.sendEmptyMessage(12);
			}
			Intent intent = new Intent(this, MainAct.class);
			// "home" and "cart" are passed through as the tab; anything else, null included, opens
			// "user".
			intent.putExtra("fragment", "home".equals(select) || "cart".equals(select) ? select : "user");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// 首页菜单未登录时带来的目标界面（MainIntroFragment 已设好动作）
			String act = getIntent().getStringExtra("act");
			if (act != null && getIntent().getAction() != null) {
				Intent target = new Intent(getIntent().getAction(), Uri.parse("yg://" + act));
				target.putExtra("act", act);
				target.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
				startActivity(target);
			}
		}
		// Reached on every branch, so the login screen always closes after a successful login.
		finish();
	}
}
