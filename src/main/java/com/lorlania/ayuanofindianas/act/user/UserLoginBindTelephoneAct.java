/*
 * Binds a phone number to a third-party login, identified by the loginType and openId extras,
 * using an SMS code. The "fromAct" extra picks the mode. With "setting", the current user's number
 * is filled in, and after binding the user is refreshed and the screen closes. With any other
 * value, the screen logs in again with the third-party account, closes the login screen through
 * UserLoginAct.loginHandler, and opens the main screen on the user tab.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.AppTools;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

/**
 * 第三方账号绑定手机号。fromAct 为 "setting" 时绑定到当前用户后返回设置，否则绑定后登录。
 */
public class UserLoginBindTelephoneAct extends MyActivity {
	private String fromAct, loginType, openId;
	private EditText bind_tel, bind_tel_code;
	private TextView bind_tel_code_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_login_bind_telephone);
		fromAct = getIntent().getStringExtra("fromAct");
		loginType = getIntent().getStringExtra("loginType");
		openId = getIntent().getStringExtra("openId");

		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("绑定手机号");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		bind_tel = (EditText) findViewById(R.id.bind_tel);
		bind_tel_code = (EditText) findViewById(R.id.bind_tel_code);
		bind_tel_code_tv = (TextView) findViewById(R.id.bind_tel_code_tv);
		// The number is filled in only in setting mode with a logged-in user.
		if ("setting".equals(fromAct) && myApp.getUseInfoVo() != null) {
			bind_tel.setText(myApp.getUseInfoVo().getMobilePhone());
		}
		bind_tel_code_tv.setOnClickListener(this);
		findViewById(R.id.bind_tel_but).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch because both buttons check the same number.
		String phone = bind_tel.getText().toString().trim();
		switch (v.getId()) {
		case R.id.bind_tel_code_tv:
			if (!AppTools.chekPhone(phone)) {
				myApp.showToastInfo(getString(R.string.user_add_address_phone));
			} else {
				sendCode(phone);
			}
			break;
		case R.id.bind_tel_but:
			String code = bind_tel_code.getText().toString().trim();
			if (!AppTools.chekPhone(phone)) {
				myApp.showToastInfo(getString(R.string.user_add_address_phone));
			} else if (!AppTools.checkStringNoNull(code)) {
				myApp.showToastInfo(getString(R.string.modifytelphone_identifyingcode));
			} else {
				bind(phone, code);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void sendCode(String phone) {
		myApp.getProtocol().requestCodeInfo(this, true, "sms", phone, "", "bind_tel", null, null, null,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							// The countdown starts only after the server accepts the send.
							startCodeCountdown(bind_tel_code_tv);
						}
						return isSucc;
					}
				});
	}

	private void bind(String phone, String code) {
		showProgressDialog();
		// loginType and openId are sent exactly as they came in the extras.
		myApp.getProtocol().requestUserBindTelephone(this, true, loginType, openId, phone, code,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						hideProgressDialog();
						if (!isSucc) {
							return false;
						}
						if ("setting".equals(fromAct)) {
							refreshUserAndFinish();
						} else {
							loginAgain();
						}
						return true;
					}
				});
	}


	/** 登录时绑定：用第三方账号再登录，进入主界面 */
	private void loginAgain() {
		myApp.getProtocol().requestUserInfoOtherLogin(this, true, "login", loginType, openId,
				loginType + ":" + openId, fromAct, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						JSONObject json = myApp.getProtocol().fetchUserInfoOtherLogin();
						// A login_status of "-1" counts as failure here, as it does in
						// UserLoginAct.
						if (isSucc && json != null && !"-1".equals(json.optString("login_status"))) {
							// Message 12 finishes the login screen still waiting behind this one,
							// if there is one.
							UserLoginAct.loginHandler.sendEmptyMessage(12);
							Intent intent = new Intent(UserLoginBindTelephoneAct.this, MainAct.class);
							intent.putExtra("fragment", "user");
							// SINGLE_TOP with CLEAR_TOP brings an existing main screen forward and
							// clears the screens above it, instead of starting a new one.
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
							return true;
						}
						return false;
					}
				});
	}
}
