/*
 * Lets the user withdraw commission to a saved bank card. On start it loads this month's
 * withdrawal count, which enables or disables the submit button, and the card list, which
 * preselects a card. Submitting validates the amount against the usable figure passed in, then
 * requests a one-time token and sends the withdrawal only from that callback. On success the user
 * info is refreshed and the screen closes.
 */
package com.lorlania.ayuanofindianas.act.ext;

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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 佣金提现到银行卡。Extras (double): brokerage_usable 可提现, brokerage_free 审核中。
 */
public class ExtWithdrawAct extends MyActivity {
	/**
	 * Usable commission from the starting intent, 0 if absent; submit compares amounts against it.
	 */
	private double usable;
	private String uid;
	private final List<UserBankBean> banks = new ArrayList<UserBankBean>();
	private UserBankBean bank;
	private TextView addBank_tv_bank, withdraw_desc;
	private EditText withdraw_et_money;
	private Button withdraw_button;
	private Dialog bankDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ext_withdraw);
		// Requires a logged-in user: getUseInfoVo must be non-null when this screen opens.
		uid = myApp.getUseInfoVo().getUserId();
		usable = getIntent().getDoubleExtra("brokerage_usable", 0);
		double free = getIntent().getDoubleExtra("brokerage_free", 0);

		((TextView) findViewById(R.id.actionbar_tv_name)).setText("佣金提现");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);

		((TextView) findViewById(R.id.withdraw_have)).setText(String.format("可提现佣金：%.2f元（审核中：%.2f元）", usable, free));
		addBank_tv_bank = (TextView) findViewById(R.id.addBank_tv_bank);
		withdraw_desc = (TextView) findViewById(R.id.withdraw_desc);
		withdraw_et_money = (EditText) findViewById(R.id.withdraw_et_money);
		withdraw_button = (Button) findViewById(R.id.withdraw_button);
		findViewById(R.id.add_rl_bank).setOnClickListener(this);
		withdraw_button.setOnClickListener(this);
		loadTimes();
		loadBanks();
	}

	/** 本月提现次数 */
	private void loadTimes() {
		myApp.getProtocol().requestBrokerageWithdrawTimes(this, true, uid, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = myApp.getProtocol().fetchBrokerageWithdrawTimes();
				// Without a count the button is disabled.
				if (!isSucc || json == null) {
					withdraw_button.setEnabled(false);
					return false;
				}
				int times = json.optInt("times");
				int max = json.optInt("max_times");
				withdraw_desc.setText("每月最多可提现" + max + "次，本月已提现" + times + "次");
				// Enabled only below the limit. times 2 with max_times 3 enables it, while 3 and 3
				// disables it; a missing max_times reads as 0 and disables it.
				withdraw_button.setEnabled(times < max);
				return true;
			}
		});
	}

	/** 银行卡列表，默认卡预选 */
	private void loadBanks() {
		myApp.getProtocol().requestBankList(this, true, uid, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = myApp.getProtocol().fetchBankList();
				// isSucc is not checked; any stored reply that has a List array is used.
				JSONArray list = json == null ? null : json.optJSONArray("List");
				if (list == null) {
					return false;
				}
				Gson gson = new Gson();
				banks.clear();
				for (int i = 0; i < list.length(); i++) {
					UserBankBean b = gson.fromJson(list.optJSONObject(i).toString(), UserBankBean.class);
					banks.add(b);
					// The first card is selected when none is chosen yet, then any card with
					// isDefault "1" replaces it, so with several flagged the last wins. On a
					// reload, an earlier choice stays unless a default card is present.
					if (bank == null || "1".equals(b.getIsDefault())) {
						setBank(b);
					}
				}
				return true;
			}
		});
	}

	private void setBank(UserBankBean b) {
		bank = b;
		addBank_tv_bank.setText(label(b));
	}

	/** 银行名 + 卡号后四位 */
	private static String label(UserBankBean b) {
		String no = b.getCardNo();
		// Keeps the last four characters of longer numbers, so 12345678 shows 5678; numbers of
		// four or fewer characters are shown whole.
		return b.getBankName() + " 尾号" + (no.length() > 4 ? no.substring(no.length() - 4) : no);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_rl_bank:
			String[] names = new String[banks.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = label(banks.get(i));
			}
			// names is built in banks order, so position indexes banks directly. The dialog is
			// kept in a field so the item click can dismiss it.
			bankDialog = myApp.getDialogGetter().getBankSelectDialog(this, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setBank(banks.get(position));
					bankDialog.dismiss();
				}
			}, "选择银行卡", names);
			bankDialog.show();
			break;
		case R.id.withdraw_button:
			submit();
			break;
		default:
			// Other ids, including the back button, go to MyActivity.
			super.onClick(v);
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: empty or non-numeric text, then zero or
	 * negative, then more than usable, then no card. Example: "abc" parses to NaN and gets the
	 * empty-amount message; "0" parses but fails the positive check.
	 */
	private void submit() {
		final String money = withdraw_et_money.getText().toString().trim();
		double amount;
		try {
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			amount = Double.NaN;
		}
		if (!AppTools.checkStringNoNull(money) || Double.isNaN(amount)) {
			myApp.showToastInfo("请输入提现金额");
		} else if (amount <= 0) {
			myApp.showToastInfo("请输入大于零的值");
		} else if (amount > usable) {
			myApp.showToastInfo("可提现佣金不足");
		} else if (bank == null) {
			myApp.showToastInfo("请选择银行卡");
		} else {
			// The dialog stays up across both requests; it is hidden here if the token request
			// fails, otherwise by withdraw's callback.
			showProgressDialog();
			// 先取一次性提现令牌，再提交提现
			myApp.getProtocol().getCommissionToken(this, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					JSONObject json = myApp.getProtocol().fetchCommissionToken();
					if (!isSucc || json == null) {
						hideProgressDialog();
						return false;
					}
					// The trimmed text, not the parsed number, is sent, so the server receives the
					// amount as typed.
					withdraw(money, json.optString("token"));
					return true;
				}
			});
		}
	}

	private void withdraw(String money, String token) {
		myApp.getProtocol().requestBrokeragewithdraw(this, true, uid, bank.getId(), money, token,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						hideProgressDialog();
						if (!isSucc) {
							return false;
						}
						JSONObject json = myApp.getProtocol().fetchBrokeragewithdraw();
						// Shows the server's res_msg when present, otherwise a default
						// confirmation.
						myApp.showToastInfo(json != null && json.optString("res_msg").length() > 0
								? json.optString("res_msg") : "提现申请已提交");
						// Finishes after the user refresh answers, whether or not that refresh
						// succeeds.
						refreshUserAndFinish();
						return true;
					}
				});
	}

}
