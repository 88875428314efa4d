/*
 * Lets the user type a new nickname, checks it when the next button is pressed, and sends it to
 * the server through refreshData. On success the finish screen opens and this one closes. onStop
 * requests fresh user info and, when that works, parses it with Gson into a UserBean that replaces
 * the app's user info, so other screens read the new nickname. onCreate must run initView before
 * initData, because initData uses the views that initView looks up.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.content.Context;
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
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 修改用户昵称界面
 */
public class UserInfoNickNameAct extends MyActivity implements View.OnClickListener {
	private String userName;
	private EditText user_update_name;
	private Button user_update_name_next;
	private TextView tv_right;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_nickname);
		initBarView();
		initView();
		initData();
	}

	private void initData() {
		user_update_name.setHint(getString(R.string.user_nickname));
		user_update_name_next.setOnClickListener(this);
	}

	public void initBarView() {
		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("修改昵称");

		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initView() {
		user_update_name = (EditText) findViewById(R.id.user_update_name);
		user_update_name_next = (Button) findViewById(R.id.user_update_name_next);
	}

	/**
	 * With update true the nickname is sent; otherwise the cached nickname response is read, and
	 * any res_code other than 1 shows its res_msg.
	 */
	public void refreshData(boolean update) {
		if (update || myApp.getProtocol().fetchUserInfoName() == null) {
			String user_id  = "";
			// If the user id cannot be read, the login screen is opened with select set to "user".
			try {
				user_id =  myApp.getUseInfoVo().getUserId();
			} catch (Exception e) {
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			myApp.getProtocol().requestUserInfoName(context, true, "nickname",
					userName, user_id,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							boolean result = false;
							if (isSucc) {
								Intent intents = new Intent(UserInfoNickNameAct.this,
										UserOperationFinishAct.class);
								intents.putExtra("title", "修改昵称");
								startActivity(intents);
								finish();
								result = true;
							}
							return result;
						}
					});
		} else {
			JSONObject jsonObject = myApp.getProtocol()
					.fetchUserInfoName();
			if (jsonObject != null) {
				if (1 != jsonObject.optInt("res_code")) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This runs on every stop, including the one that follows finish after a successful
		// change.
		myApp.getProtocol().requestUserInfoLogout(context, true, "refresh", null,
				null, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						boolean result = false;
						if (isSucc) {
							JSONObject json = myApp.getProtocol()
									.fetchUserInfoLogout();
							if (json != null) {
								Gson gson = new Gson();
								UserBean useInfoVo = gson.fromJson(
										json.toString(), UserBean.class);
								myApp.setUseInfoVo(useInfoVo);
							}
							result = true;
						}
						return result;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_update_name_next:
			// Checks run in order: empty, longer than 15 characters (16 is rejected), the HTML-tag
			// check, then the non-null check; only input that passes all of them calls
			// refreshData(true).
			userName = user_update_name.getText().toString();
			if (userName.equals("") || userName == null) {
				myApp.showToastInfo(getString(R.string.user_nickname));
			}else if (userName.length() < 1) {
				myApp.showToastInfo("昵称太短了！" );
			}
			else if (userName.length() > 15) {
				myApp.showToastInfo("昵称太长了！" );
			}
			else if (!AppTools.checkStringWithHtmlTag(userName)) {
				myApp.showToastInfo("昵称中不能包含非法字符");
			}
			else if (!AppTools.checkStringNoNull(userName)) {
				myApp.showToastInfo(getString(R.string.user_nickname));
			} else {
				refreshData(true);
			}
			break;

		default:
			break;
		}

	}
}
