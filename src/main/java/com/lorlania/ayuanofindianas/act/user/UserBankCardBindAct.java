/*
 * Form for adding a bank card or editing one. The isAdd extra picks the mode. In edit mode,
 * loadDetail uses the passed UserBankBean's id to fetch the current values into the form. Bank and
 * region are picked from server lists in dialogs. The region is a chain of three requests
 * (province, city, area), where each choice starts the next, and the picked names are kept in
 * province, city and area. submit validates, sends either an add or an update, and on success
 * refreshes the user and closes.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.AppTools;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.UserBankBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加/编辑银行卡。Extras: isAdd "yes"/"no", userBankBean (编辑时)。
 */
public class UserBankCardBindAct extends MyActivity {
	private UserBankBean userBankBean;
	private EditText addBank_name, addBank_et_bankNO, addBank_et_bankDital;
	private TextView addBank_tv_bank, addBank_tv_area;
	/**
	 * Region names picked so far or loaded from the detail. They are sent as they are with submit
	 * and shown joined by spaces.
	 */
	private String province = "", city = "", area = "";
	/**
	 * The dialog now open. The bank and region pickers share it, so each item handler dismisses
	 * the dialog it belongs to.
	 */
	private Dialog selectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_bankcardbind);
		// A missing extra counts as add mode; only the exact string "no" means edit.
		boolean isAdd = !"no".equals(getIntent().getStringExtra("isAdd"));
		// In add mode any passed bean is ignored, so userBankBean == null is the add-or-edit test
		// used everywhere below.
		userBankBean = isAdd ? null : (UserBankBean) getIntent().getSerializableExtra("userBankBean");

		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText(userBankBean == null ? "添加银行卡" : "编辑银行卡");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		addBank_name = (EditText) findViewById(R.id.addBank_name);
		addBank_tv_bank = (TextView) findViewById(R.id.addBank_tv_bank);
		addBank_et_bankDital = (EditText) findViewById(R.id.addBank_et_bankDital);
		addBank_et_bankNO = (EditText) findViewById(R.id.addBank_et_bankNO);
		addBank_tv_area = (TextView) findViewById(R.id.addBank_tv_area);
		findViewById(R.id.add_rl_bank).setOnClickListener(this);
		findViewById(R.id.add_rl_area).setOnClickListener(this);
		findViewById(R.id.addBank_btn).setOnClickListener(this);
		if (userBankBean != null) {
			loadDetail();
		}
	}

	/** 编辑时按卡号ID取银行卡详情填入表单 */
	private void loadDetail() {
		myApp.getProtocol().requestBankDetail(this, true, userBankBean.getId(), new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = myApp.getProtocol().fetchBankDetail();
				if (isSucc && json != null) {
					addBank_name.setText(json.optString("realName"));
					addBank_tv_bank.setText(json.optString("bankName"));
					addBank_et_bankDital.setText(json.optString("bankSubName"));
					addBank_et_bankNO.setText(json.optString("cardNo"));
					// The region from the detail is kept in the fields, so an edit that leaves the
					// region alone still passes the area check in submit.
					province = json.optString("province");
					city = json.optString("city");
					area = json.optString("area");
					addBank_tv_area.setText(province + " " + city + " " + area);
				}
				return isSucc;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_rl_bank:
			selectBank();
			break;
		case R.id.add_rl_area:
			// Region picking always starts over at provinces, with parent id "0".
			selectArea("p", "0");
			break;
		case R.id.addBank_btn:
			submit();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void selectBank() {
		myApp.getProtocol().requestBankNameList(this, true, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = myApp.getProtocol().fetchBankNameList();
				if (!isSucc || json == null) {
					return false;
				}
				JSONArray list = json.optJSONArray("List");
				// A missing "List" gives a zero-length array, so an empty dialog still opens.
				final String[] names = new String[list == null ? 0 : list.length()];
				for (int i = 0; i < names.length; i++) {
					names[i] = list.optJSONObject(i).optString("bankName");
				}
				selectDialog = myApp.getDialogGetter().getBankSelectDialog(UserBankCardBindAct.this,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// names is final so the item handler can look up the clicked
								// position in it after this callback returns.
								addBank_tv_bank.setText(names[position]);
								selectDialog.dismiss();
							}
						}, "选择银行", names);
				selectDialog.show();
				return true;
			}
		});
	}

	/** 依次选择省(p)、市(c)、区(a) */
	private void selectArea(final String type, String parentId) {
		myApp.getProtocol().requestUserArea(this, true, type, parentId, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = myApp.getProtocol().fetchUserArea();
				if (!isSucc || json == null) {
					return false;
				}
				// The response key depends on the level: "p" reads province_list, "c" reads
				// city_list, and anything else reads area_list.
				JSONArray list = json.optJSONArray("p".equals(type) ? "province_list"
						: "c".equals(type) ? "city_list" : "area_list");
				final String[] names = new String[list == null ? 0 : list.length()];
				final String[] ids = new String[names.length];
				for (int i = 0; i < names.length; i++) {
					names[i] = list.optJSONObject(i).optString("name");
					ids[i] = list.optJSONObject(i).optString("id");
				}
				selectDialog = myApp.getDialogGetter().getAddressSelectDialog(UserBankCardBindAct.this,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								selectDialog.dismiss();
								if ("p".equals(type)) {
									// Picking a province clears city and area, then asks for
									// cities with the picked province's id as parent.
									province = names[position];
									city = "";
									area = "";
									selectArea("c", ids[position]);
								} else if ("c".equals(type)) {
									city = names[position];
									// Picking a city asks for that city's areas in the same way;
									// picking an area ends the chain.
									selectArea("a", ids[position]);
								} else {
									area = names[position];
								}
								// The label updates after each step. After a province alone it
								// shows the province name followed by two spaces, because city and
								// area are still empty.
								addBank_tv_area.setText(province + " " + city + " " + area);
							}
						}, "选择地区", names, ids);
				selectDialog.show();
				return true;
			}
		});
	}

	private void submit() {
		String realName = addBank_name.getText().toString().trim();
		String bankName = addBank_tv_bank.getText().toString().trim();
		String bankSubName = addBank_et_bankDital.getText().toString().trim();
		String cardNo = addBank_et_bankNO.getText().toString().trim();
		if (!AppTools.checkStringNoNull(realName)) {
			myApp.showToastInfo("请输入持卡人姓名");
		} else if (!AppTools.checkStringNoNull(bankName)) {
			myApp.showToastInfo("请选择开户银行");
		} else if (cardNo.length() < 12) {
			myApp.showToastInfo("请输入正确的银行卡号");
		} else if (!AppTools.checkStringNoNull(area)) {
			myApp.showToastInfo("请选择开户地区");
		} else {
			// One listener serves both add and update: it hides progress, and on success refreshes
			// the user and closes.
			MyHttpCache.ResultListener done = new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					hideProgressDialog();
					if (isSucc) {
						refreshUserAndFinish();
					}
					return isSucc;
				}
			};
			// Requires a logged-in user; the user id goes with both add and update.
			String uid = myApp.getUseInfoVo().getUserId();
			showProgressDialog();
			if (userBankBean == null) {
				myApp.getProtocol().requestBankAdd(this, true, realName, bankName, bankSubName, cardNo,
						province, city, area, uid, done);
			} else {
				// The card's default flag is sent again as 1 when it is "1" and 0 otherwise, so
				// editing does not change it.
				myApp.getProtocol().requestBankUpdate(this, true, realName, bankName, bankSubName, cardNo,
						province, city, area, uid, "1".equals(userBankBean.getIsDefault()) ? 1 : 0,
						userBankBean.getId(), done);
			}
		}
	}

}
