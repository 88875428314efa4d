/*
 * Runs the screen for resetting a forgotten password with a phone number, an SMS code and a new
 * password. onCreate fills the phone field from the launching intent, wires the views and fetches
 * an image captcha. The get-code button sends the phone number and the typed captcha text through
 * refresh_smsCode. A successful send starts a 120-second countdown whose start time is kept in
 * shared preferences, so a reopened screen resumes it. The confirm button checks the inputs and
 * submits them through refreshDataNew. Countdown ticks run on a Timer thread and reach the views
 * through the iniTime handler, and onDestroy stops both.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.AppTools;
import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache.ResultListener;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.Tools.SharedPreferencesUtil;
import com.lorlania.ayuanofindianas.Tools.Tools;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class UserForgetPasswordAct extends MyActivity {

	/**
	 * Phone number taken from the intent extra "account" and prefilled into the phone field.
	 */
	private String account;
	private LinearLayout ll_input_codeImg;
	private EditText et_registerCodeImg;
	private ImageView register_tv_getCodeImg;
	private Button btn_left;
	private Context context = this;
	/**
	 * smscode, tel and pwd are shared between the click listeners and the protocol callbacks, and
	 * tel is re-read from the field before each request.
	 */
	private String smscode = null;
	private String tel = null;
	private String pwd = null;
	private EditText forgetpwd_et_tel, forgetpwd_et_identifyingcode;
	private TextView forgetpwd_tv_getCode;
	/**
	 * True means the next eye tap switches the password to plain text. Any edit that leaves the
	 * field non-empty sets it back to true.
	 */
	private boolean isShow = false;
	private EditText confirmpwd_et_pwd;
	private Button confirmpwd_btn_confirm;
	private ImageView forgetpwd_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_forgetpassword);
		account = getIntent().getStringExtra("account");
		initBarView();
		initView();
	}

	/**
	 * 初始化TopOBar
	 */
	private void initBarView() {
		btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("重置密码");
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		ll_input_codeImg = (LinearLayout) findViewById(R.id.forgetpwd_ll_input_codeImg);
		et_registerCodeImg = (EditText) findViewById(R.id.forgetpwd_et_identifyingcodeImg); // 图片中的验证码
		register_tv_getCodeImg = (ImageView) findViewById(R.id.forgetpwd_tv_getCodeImg); // 图片
		register_tv_getCodeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getImgCode();
			}
		});
		forgetpwd_et_tel = (EditText) findViewById(R.id.forgetpwd_et_tel);
		forgetpwd_et_tel.setText(account);
		forgetpwd_et_identifyingcode = (EditText) findViewById(R.id.forgetpwd_et_identifyingcode);
		// The last send time defaults to 0 when no code was ever sent. Example: a code sent 30
		// seconds ago gives s = 30, and 30 < 120, so runTimer(90) resumes the remaining countdown.
		long last_time = SharedPreferencesUtil.getLong(GlobalConfig.APP,
				"sms_code", 0, context);
		forgetpwd_tv_getCode = (TextView) findViewById(R.id.forgetpwd_tv_getCode);
		if (last_time > 0) {
			long s = (System.currentTimeMillis() - last_time) / 1000;
			if (s < time) {// 120
				forgetpwd_tv_getCode.setClickable(false);
				runTimer((int) (time - s));
			}
		}

		// Looks up the same view again, and this is where its click listener is attached.
		forgetpwd_tv_getCode = (TextView) findViewById(R.id.forgetpwd_tv_getCode);
		forgetpwd_tv_getCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tel = forgetpwd_et_tel.getText().toString();
				if (!AppTools.checkStringNoNull(tel)) {
					myApp.showToastInfo(getString(R.string.register_phone));
				} else {
					if (tel.trim().length() != 11) {
						myApp.showToastInfo(getString(R.string.user_add_address_phone));
					} else {
						// Taps are ignored while the countdown runs. Otherwise the old code and
						// the typed code are cleared before a new one is requested.
						if (!isTimerRun) {
							smscode = null;
							forgetpwd_et_identifyingcode.getText().clear();
							refresh_smsCode();
						}
					}
				}

			}
		});
		confirmpwd_et_pwd = (EditText) findViewById(R.id.confirmpwd_et_pwd);
		confirmpwd_et_pwd.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field's own length rather than s, and hides the eye icon when the
				// field is empty.
				if (confirmpwd_et_pwd.length() == 0) {
					forgetpwd_image.setVisibility(View.GONE);
				} else {
					forgetpwd_image.setVisibility(View.VISIBLE);
					isShow = true;
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		forgetpwd_image = (ImageView) findViewById(R.id.forgetpwd_image);
		forgetpwd_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShow) {
					forgetpwd_image.setBackgroundResource(R.drawable.eye_open);
					// TYPE_CLASS_TEXT alone shows the characters, and adding the password
					// variation masks them again.
					confirmpwd_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
					isShow = false;
				} else {
					forgetpwd_image.setBackgroundResource(R.drawable.eye_close);
					confirmpwd_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShow = true;
				}
			}
		});
		confirmpwd_btn_confirm = (Button) findViewById(R.id.confirmpwd_btn_confirm);
		confirmpwd_btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tel = forgetpwd_et_tel.getText().toString();
				pwd = confirmpwd_et_pwd.getText().toString();// 密码
				smscode = forgetpwd_et_identifyingcode.getText().toString(); // 验证码
				// Checks run in order: phone present, phone exactly 11 characters after trimming,
				// code present, password present, then checkName8_20. The first failure shows a
				// toast and nothing is sent.
				if (!AppTools.checkStringNoNull(tel)) {
					myApp.showToastInfo(getString(R.string.register_phone));
				} else {
					if (tel.trim().length() != 11) {
						myApp.showToastInfo(getString(R.string.user_add_address_phone));
					} else {
						if (!AppTools.checkStringNoNull(smscode)) {
							myApp.showToastInfo(getString(R.string.modifytelphone_identifyingcode));
						} else {
							if (!AppTools.checkStringNoNull(pwd)) {
								myApp.showToastInfo(getString(R.string.register_et_err_pwd));
							} else {
								if (!AppTools.checkName8_20(pwd)) {
									myApp.showToastInfo(getString(R.string.register_pwd));
								} else {
									refreshDataNew();
								}
							}

						}
					}
				}

			}
		});
		// Loads the captcha when the screen opens, so the image row can show before an SMS code is
		// requested.
		getImgCode();// 获取验证码
	}

	/**
	 * 刷新验证码
	 */
	public void refreshCode() {
		// Requests an "sms" code for tel. On success, a non-empty smscode leads straight to
		// refreshData. Otherwise it records the send time and starts the 120-second countdown.
		myApp.getProtocol().requestCodeInfo(context, true, "sms", tel,
				smscode, "forget_pwd", null, null, null,
				new ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							System.out.println("code" + smscode);
							if (smscode != null && !"".equals(smscode)) {
								refreshData();
								return true;
							} else {
								SharedPreferencesUtil.putLong(GlobalConfig.APP,
										"sms_code", System.currentTimeMillis(),
										context);
								runTimer(120);
							}
						}
						return false;
					}
				});
	}

	/**
	 * 保存
	 */
	public void refreshDataNew() {
		// Submits phone, SMS code and new password, and closes the screen on success. On failure
		// it re-enables the captcha field, which a successful send had disabled. The phone field
		// stays disabled.
		myApp.getProtocol().refreshResetPassword(context, true, tel, smscode,
				pwd, new ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							finish();
						} else {// 重置失败，允许重新输入
							et_registerCodeImg.setEnabled(true);
						}

						return false;
					}
				});
	}

	/**
	 * 保存
	 */
	public void refreshData() {
		// Requests a "reset_password" action with only the phone number and password, and closes
		// the screen on success.
		myApp.getProtocol().requestUserInfoResetPassword(context, true,
				"reset_password", tel, pwd, new ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							finish();
						}
						return false;
					}
				});
	}

	// 获取短信验证码定时器
	private Timer timer = null;
	/**
	 * True from runTimer until setLavetime sees the count reach zero.
	 */
	private boolean isTimerRun = false;
	/**
	 * Seconds left. The Timer thread decrements it and the handler reads it on the main thread.
	 */
	private int time = 120;
	/**
	 * Set once a captcha image is shown. It makes refresh_smsCode require typed captcha text.
	 */
	private boolean isImgCode = false;
	@SuppressLint("HandlerLeak")
	Handler iniTime = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			setLavetime(time);
		}
	};

	/**
	 * 倒计时
	 */
	private void runTimer(final int t) {
		// The label shows t at once, and ticks then come every second after a one-second delay.
		// Example: runTimer(120) shows 120, then 119 one second later, and so on until 0, when
		// setLavetime stops the timer.
		time = t;
		timer = new Timer();
		isTimerRun = true;
		forgetpwd_tv_getCode.setTextColor(getResources().getColor(
				R.color.app_color));
		setLavetime(time);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	/**
	 * 按钮显示值
	 * 
	 * @param time
	 */
	private void setLavetime(int time) {
		// A positive count shows the number followed by the register_codeagain text.
		if (time > 0) {
			forgetpwd_tv_getCode.setText(time
					+ getString(R.string.register_codeagain));
		} else {
			// Cancelling stops further ticks, and nulling the field lets onDestroy skip it.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			isTimerRun = false;
			forgetpwd_tv_getCode
					.setText(getText(R.string.register_codeagain_down));
			forgetpwd_tv_getCode.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer and drops queued tick messages so nothing updates views of a destroyed
		// activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (iniTime != null) {
			iniTime.removeCallbacksAndMessages(null);
		}

	}

	/**
	 * 获取图片验证码
	 */
	private void getImgCode() {
		myApp.getProtocol().fetchRegCaptcha(context, true,
				new ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							// Reads the parsed response that the protocol object kept from the
							// request just made.
							JSONObject rootJson = myApp.getProtocol()
									.fetchRegCaptcha();
							// The input row is shown only when the response carries captcha_img. A
							// success without it leaves the row as it was.
							if (rootJson != null && !"".equals(rootJson)
									&& !rootJson.isNull("captcha_img")) {
								isImgCode = true;
								et_registerCodeImg.setEnabled(true);
								ll_input_codeImg.setVisibility(View.VISIBLE);
								try {
									String imgCode = rootJson
											.getString("captcha_img");
									// The captcha_img string is turned into a Bitmap by
									// Tools.stringtoBitmap.
									Bitmap bitmap = Tools
											.stringtoBitmap(imgCode);
									register_tv_getCodeImg
											.setImageBitmap(bitmap);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							// On failure the row is hidden and isImgCode cleared, so SMS requests
							// go out without captcha text.
							ll_input_codeImg.setVisibility(View.GONE);
							isImgCode = false;
							return false;
						}
						return true;
					}
				});

	}

	/**
	 * 获取短信验证码 同时传图片验证码
	 */
	private void refresh_smsCode() {
		String imgCode = et_registerCodeImg.getText().toString().trim();
		// Empty captcha text blocks the request only while a captcha image is in use.
		if (isImgCode && (imgCode == null || imgCode.equals(""))) {
			myApp.showToastInfo("请输入图像中的验证码");
		} else {
			myApp.getProtocol().fetchCodeRegMobileCode(context, true, tel,
					imgCode, "reset_password", new ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								JSONObject jsonObject = myApp.getProtocol()
										.fetchCodeRegMobileCode();
								if (jsonObject != null) {
									// A res_code other than 1 means the request was refused, and
									// the server's res_msg is shown.
									if (1 != jsonObject.optInt("res_code")) {// 获取验证码失败
										myApp.showToastInfo(jsonObject
												.optString("res_msg"));
									} else {
										// An accepted response that still carries captcha_img
										// means the captcha text was rejected. The new image
										// replaces the old one and no countdown starts.
										if (!jsonObject.isNull("captcha_img")) {// 图片验证码不正确，并返回一张新的验证码图片
											myApp.showToastInfo(jsonObject
													.optString("res_msg"));
											try {
												String imgCode = jsonObject
														.getString("captcha_img");
												Bitmap bitmap = Tools
														.stringtoBitmap(imgCode);
												register_tv_getCodeImg
														.setImageBitmap(bitmap);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {// 获取验证码成功
											// Storing the send time lets initView resume the
											// countdown. Locking the captcha and phone fields
											// keeps the code tied to this number.
											SharedPreferencesUtil
													.putLong(GlobalConfig.APP,
															"sms_code",
															System.currentTimeMillis(),
															context);
											runTimer(120);
											et_registerCodeImg.setEnabled(false);
											forgetpwd_et_tel.setEnabled(false);
										}
									}
								}
							} else {// 获取验证码错误，重新输入
								// A failed request re-enables the captcha field for another try.
								et_registerCodeImg.setEnabled(true);
							}
							return false;
						}
					});
		}
	}
}
