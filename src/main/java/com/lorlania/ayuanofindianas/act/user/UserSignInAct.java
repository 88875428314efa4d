/*
 * Shows the daily sign-in button and the consecutive-day count from the stored user info, and
 * performs the sign-in when the button is tapped. setData picks the button state from
 * getIs_sign_in, and a tap calls refreshData. refreshData sends the sign-in request and updates
 * the button and count from the response. It then requests fresh user info and stores it with
 * setUseInfoVo.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.google.gson.Gson;

import org.json.JSONObject;

public class UserSignInAct extends MyActivity {

	private ImageView sign_in_image;
	private TextView sign_in_days;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_sign_in);
		initBarView();
		initView();
		setData();
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(android.view.View.VISIBLE);

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("每日签到");
	}

	public void initView() {
		sign_in_image = (ImageView) findViewById(R.id.sign_in_image);
		sign_in_days = (TextView) findViewById(R.id.sign_in_days);
	}

	public void setData() {

		// Only "1" and "0" are handled: "1" shows the signed image with clicks turned off, while
		// "0" hides the count and wires the tap. Any other value leaves the layout's image and
		// sets no listener. The count text below is set in every case.
		if ("1".equals(myApp.getUseInfoVo().getIs_sign_in())) {
			sign_in_image.setImageResource(R.drawable.signbtn1);
			sign_in_image.setClickable(false);
		} else if ("0".equals(myApp.getUseInfoVo().getIs_sign_in())) {
			sign_in_image.setImageResource(R.drawable.signbtn);
			sign_in_days.setVisibility(View.INVISIBLE);
			sign_in_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshData();
				}
			});
		}

		sign_in_days.setText("您已连续签到 "+ myApp.getUseInfoVo().getSign_in_days()+" 天");

	}

	public void refreshData() {
		myApp.getProtocol().requestUserInfoSingIn(context, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {

				if (isSucc) {
					if (isSucc) {
						// The count shown after signing in comes from the sign_in_days field of
						// this response, not from the stored user info, which is refreshed only
						// afterwards.
						JSONObject rootJson = myApp.getProtocol().fetchUserInfoSingIn();
						if (rootJson != null) {
							if (1 != rootJson.optInt("res_code")) {
								myApp.showToastInfo(rootJson.optString("res_msg"));
							} else {
								sign_in_image.setImageResource(R.drawable.signbtn1);
								sign_in_days.setVisibility(View.VISIBLE);
								sign_in_days.setText("您已连续签到 "+ rootJson.optString("sign_in_days")+" 天");
								// Reloads user info with the "refresh" action and replaces the
								// stored UserBean by parsing the response with Gson, so a later
								// setData reads the refreshed values.
								myApp.getProtocol().requestUserInfoLogout(context,true,"refresh", null, null,new MyHttpCache.ResultListener() {
									@Override
									public boolean OnResult(boolean isSucc,
									                        ResultListenerCodeEnum code) {
										if (isSucc) {

											JSONObject json = myApp.getProtocol()
													.fetchUserInfoLogout();
											if (json != null) {
												Gson gson = new Gson();
												UserBean useInfoVo = gson
														.fromJson(json.toString(),
																UserBean.class);
												myApp.setUseInfoVo(useInfoVo);
											}

										}

										return isSucc;
									}
								});

							}
						}
					}
				}
				return false;
			}
		});
	}
}
