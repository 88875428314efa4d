/*
 * Changes the bound phone number in two steps inside one activity. Step one shows the current
 * number, sends an SMS code to it and checks the code with purpose "update_tel_old". When the
 * check succeeds, showNewStep swaps in the second layout, finds the views again and sets newStep.
 * In step two the same onClick reads the typed number, sends and checks codes with
 * "update_tel_new", and after the check passes, updateTel submits the number, refreshes the user
 * and opens the finish screen.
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
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

/**
 * 更换绑定手机：先用短信验证原手机号（act_user_info_tel_email_old），再验证新手机号并更换（_new）。
 */
public class UserInfoTelEmailOldAct extends MyActivity {
	private String oldTel;
	private EditText et_code, et_newTel;
	private TextView tv_getCode;
	/**
	 * Decides which number and purpose onClick uses; only showNewStep sets it, to true.
	 */
	private boolean newStep = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a logged-in user; the current number comes from the stored user info.
		oldTel = myApp.getUseInfoVo().getMobilePhone();
		setContentView(R.layout.act_user_info_tel_email_old);
		initBarView();
		((TextView) findViewById(R.id.update_tel_email_old)).setText(oldTel);
		et_code = (EditText) findViewById(R.id.update_tel_email_code_old);
		tv_getCode = (TextView) findViewById(R.id.update_tel_email_getcode_old);
		tv_getCode.setOnClickListener(this);
		findViewById(R.id.update_tel_email_next_old).setOnClickListener(this);
	}

	private void initBarView() {
		((TextView) findViewById(R.id.actionbar_tv_name)).setText(getString(R.string.act_modifytelphone));
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
	}

	/** 第二步：输入新手机号 */
	private void showNewStep() {
		newStep = true;
		// The countdown tied to the step-one code button is stopped before that layout is
		// replaced.
		stopCodeCountdown();
		// setContentView replaces every view, so the action bar and all fields must be looked up
		// again.
		setContentView(R.layout.act_user_info_tel_email_new);
		initBarView();
		et_newTel = (EditText) findViewById(R.id.new_tel_email);
		et_code = (EditText) findViewById(R.id.code_sms_email_new);
		tv_getCode = (TextView) findViewById(R.id.get_code_new);
		tv_getCode.setOnClickListener(this);
		findViewById(R.id.btn_validate).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so both kinds of button use the current step's values. In step
		// one the number is the stored one, not typed.
		String tel = newStep ? et_newTel.getText().toString().trim() : oldTel;
		String purpose = newStep ? "update_tel_new" : "update_tel_old";
		String code = et_code.getText().toString().trim();
		switch (v.getId()) {
		// Ids from both layouts share each case, because only one layout is showing at a time.
		case R.id.update_tel_email_getcode_old:
		case R.id.get_code_new:
			if (!AppTools.chekPhone(tel)) {
				myApp.showToastInfo(getString(R.string.modifytelphone_et_err_tel));
			} else {
				sendCode(tel, purpose);
			}
			break;
		case R.id.update_tel_email_next_old:
		case R.id.btn_validate:
			if (!AppTools.chekPhone(tel)) {
				myApp.showToastInfo(getString(R.string.modifytelphone_et_err_tel));
			} else if (!AppTools.checkStringNoNull(code)) {
				myApp.showToastInfo(getString(R.string.modifytelphone_identifyingcode));
			} else {
				checkCode(tel, code, purpose);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void sendCode(String tel, String purpose) {
		myApp.getProtocol().requestCodeInfo(this, true, "sms", tel, "", purpose, null, null, null,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							// The countdown starts only after the server accepts the send.
							startCodeCountdown(tv_getCode);
						}
						return isSucc;
					}
				});
	}

	private void checkCode(final String tel, String smsCode, String purpose) {
		showProgressDialog();
		// Checking uses the same request as sending, with the typed code filled in instead of an
		// empty string.
		myApp.getProtocol().requestCodeInfo(this, true, "sms", tel, smsCode, purpose, null, null, null,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						hideProgressDialog();
						if (!isSucc) {
							return false;
						}
						// newStep is read when the response arrives, so the same listener moves to
						// step two or finishes the change.
						if (newStep) {
							updateTel(tel);
						} else {
							showNewStep();
						}
						return true;
					}
				});
	}

	private void updateTel(String tel) {
		myApp.getProtocol().requestUserInfoUpdateTel(this, true, "update_mobile", tel,
				myApp.getUseInfoVo().getUserId(), new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (!isSucc) {
							return false;
						}
						// The finish screen is opened from the Runnable handed to refreshUser, and
						// this screen closes behind it.
						refreshUser(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(UserInfoTelEmailOldAct.this, UserOperationFinishAct.class);
								intent.putExtra("title", getString(R.string.act_modifytelphone));
								startActivity(intent);
								finish();
							}
						});
						return true;
					}
				});
	}
}
