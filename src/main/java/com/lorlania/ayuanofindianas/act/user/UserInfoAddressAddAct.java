/*
 * Screen for editing an existing delivery address or adding a new one, with fields for name,
 * region, detail, phone and Alipay. onCreate reads the intent extras, binds the views, builds the
 * bottom region-picker dialog, then initData fills the form in edit mode and wires the click
 * handlers. Saving takes two server steps: refreshCode(false) checks the SMS code, and only on
 * success does refresh(true) submit the address and reload the user's info before finishing with
 * result 10012. In the region picker, choosing a province loads its cities and choosing a city
 * loads its areas. The SMS button is locked for 120 seconds, timed from a timestamp kept in shared
 * preferences.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.AppTools;
import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache.ResultListener;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.Tools.SharedPreferencesUtil;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.bean.AddressBean;
import com.lorlania.ayuanofindianas.bean.AreaBean;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改收货地址 添加收货地址界面
 */
public class UserInfoAddressAddAct extends MyActivity implements OnClickListener {
	/**
	 * The activity itself, used inside the anonymous listeners and cast to MyActivity to show or
	 * hide the progress dialog.
	 */
	private Context context = this;
	private EditText user_add_address_name, user_add_address_info;
	private EditText user_add_address_telephone, user_add_address_code;
	private TextView user_add_address_tv_area, user_add_address_getcode;
	private TextView user_add_address_delete, user_add_address_alipay;
	private LinearLayout user_add_address_area, user_add_address_save;
	private ImageView user_add_address_default;
	private LinearLayout user_add_linear;
	private String new_address_name, new_address_phone;
	/**
	 * Names of the chosen province, city and area. They are joined without separators into the
	 * region text and sent by name when saving.
	 */
	private String pro = "", city = "", area = "";
	private String new_address_provice, new_address_detail;
	private String new_address_alipay;
	/**
	 * The three lists are shared by reference with pAdapter, cAdapter and aAdapter. requestArea
	 * clears and refills them in place, so notifyDataSetChanged is enough to show new data.
	 */
	private List<AreaBean> provinceList = new ArrayList<AreaBean>();
	private List<AreaBean> cityList = new ArrayList<AreaBean>();
	private List<AreaBean> areaList = new ArrayList<AreaBean>();
	private boolean isKeyBoardShowing = false;
	/**
	 * Ids of the chosen province and city. requestArea sends pro_code as subid when type is 1 and
	 * city_code when type is 2.
	 */
	private int pro_code = 0, city_code = 0, area_code = 0;
	/**
	 * Selects which level requestArea loads: 0 provinces, 1 cities, 2 areas. It keeps its last
	 * value and is read again when the response arrives.
	 */
	private int type = 0;
	private Dialog areaDialog = null;
	private ListView pListView, cListView, aListView;
	private View v_divide;
	/**
	 * Set after the first successful area response, so later openings of the dialog reuse the
	 * loaded lists instead of requesting again.
	 */
	private boolean isRequestArea = false;
	/**
	 * A non-empty new_address_id means edit mode. new_address_is_default also carries the "0"/"1"
	 * value sent on save.
	 */
	private String new_address_id = null, new_address_is_default = null;
	private String isDefault = "0";
	private AreaAdapter pAdapter, cAdapter, aAdapter;
	private AddressBean addressBean;// 地址列表中取数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_address_add);
		new_address_id = getIntent().getStringExtra("new_address_id");
		new_address_is_default = getIntent().getStringExtra("new_address_is_default");
		addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
		// initView must run before initData, which reads and wires the views. The dialog is built
		// before any click can show it.
		initBarView();
		initView();
		initAreaDialog();
		initData();
	}

	public void initBarView() {
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("收货地址");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button head_right_but = (Button) findViewById(R.id.actionbar_btn_right);
		head_right_but.setBackgroundResource(R.drawable.home_icon);
		head_right_but.setVisibility(View.VISIBLE);
		head_right_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainAct.class);
				intent.putExtra("fragment", "home");
				// CLEAR_TOP with SINGLE_TOP returns to the existing MainAct, dropping the
				// activities above it. The running instance receives the intent rather than a new
				// one being created.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	public void initView() {
		user_add_address_name = (EditText) findViewById(R.id.user_add_address_name);
		user_add_address_area = (LinearLayout) findViewById(R.id.user_add_address_area);
		user_add_address_tv_area = (TextView) findViewById(R.id.user_add_address_tv_area);
		user_add_address_info = (EditText) findViewById(R.id.user_add_address_info);
		user_add_address_telephone = (EditText) findViewById(R.id.user_add_address_telephone);
		user_add_address_alipay = (EditText) findViewById(R.id.user_add_address_alipay);
		user_add_address_getcode = (TextView) findViewById(R.id.user_add_address_getcode);
		user_add_address_code = (EditText) findViewById(R.id.user_add_address_code);
		// 上次获取验证码的时间
		long last_time = SharedPreferencesUtil.getLong(GlobalConfig.APP, "sms_code", (long) 0, context);
		if (0 < last_time) {
			// Example: if a code was sent 45 seconds ago, s is 45, so runTimer(75) starts and the
			// button counts down from 75秒.
			long s = (System.currentTimeMillis() - last_time) / 1000;
			if (s < 120) {
				// 禁止获取验证码
				user_add_address_getcode.setClickable(false);
				runTimer((int) (120 - s));
			}
		}
		user_add_linear = (LinearLayout) findViewById(R.id.user_add_linear);
		user_add_address_default = (ImageView) findViewById(R.id.user_add_address_default);
		user_add_address_delete = (TextView) findViewById(R.id.user_add_address_delete);
		user_add_address_save = (LinearLayout) findViewById(R.id.user_add_address_save);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Edit mode: addressBean must have been passed together with the id, because every field
		// is filled from it.
		if (AppTools.checkStringNoNull(new_address_id)) {
			user_add_address_name.setText(addressBean.getName());
			pro = addressBean.getProvince();
			city = addressBean.getCity();
			area = addressBean.getArea();
			user_add_address_tv_area.setText(pro + city + area);
			user_add_address_info.setText(addressBean.getDetail());
			user_add_address_telephone.setText(addressBean.getPhone());
			user_add_address_alipay.setText(addressBean.getAlipay());
			user_add_linear.setVisibility(View.VISIBLE);
		} else {
			user_add_linear.setVisibility(View.GONE);
		}
        //当前列表为空的时候 设置收货地址是默认的地址 不可以取消
		if (!("1".equals(new_address_is_default)) && myApp.getUseInfoVo().getDeliver_address_array().size() > 0) {
			user_add_linear.setVisibility(View.VISIBLE);
		} else {
			user_add_linear.setVisibility(View.GONE);
		}
       //添加地址不显示删除按钮 因为是刚添加的
		if (new_address_is_default.equals("")) {
			user_add_address_delete.setVisibility(View.GONE);
		}

		user_add_address_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens at once. Its province list is requested only on the first
				// opening, or again if no response has succeeded yet.
				areaDialog.show();
				if (!isRequestArea) {
					requestArea();
				}
			}
		});

		user_add_address_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the code field hides the keyboard when the flag is set and the field has
				// text. Otherwise it clears the field and sets the flag.
				if (isKeyBoardShowing && (user_add_address_code.getText().toString().length() > 0)) {
					if (getWindow().peekDecorView() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden through the window token of the view that
						// currently has focus.
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						isKeyBoardShowing = false;
					}
				} else {
					user_add_address_code.getText().clear();
					isKeyBoardShowing = true;
				}
			}
		});

		// 验证码
		user_add_address_getcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in order: name, non-empty phone, chekPhone, then an exact
				// length of 11. The first failure shows a toast and stops.
				new_address_name = user_add_address_name.getText().toString();
				new_address_phone = user_add_address_telephone.getText().toString();
				if (new_address_name.equals("") || new_address_name == null) {
					myApp.showToastInfo(getString(R.string.user_add_address_name));
				} else if (new_address_phone.equals("") || new_address_phone == null) {
					myApp.showToastInfo(getString(R.string.register_phone));
				} else if (!AppTools.chekPhone(new_address_phone)) {
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
				} else if (new_address_phone.length() != 11) {
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
				} else {
					// Taps during a countdown do nothing, even if the button is clickable.
					if (!isTimerRun) {
						user_add_address_code.getText().clear();
						refreshCode(true);
					}
				}
			}
		});

		// 设置默认 是 否
		user_add_address_default.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between "1" and "0" and copies the value into new_address_is_default,
				// which is what refresh sends.
				if (isDefault.equals("1")) {
					user_add_address_default.setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
					isDefault = "0";
					new_address_is_default = isDefault;
				} else {
					user_add_address_default.setBackgroundResource(R.drawable.cart_pay_balance_checked);
					isDefault = "1";
					new_address_is_default = isDefault;
				}
			}
		});

		// 删除地址
		user_add_address_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the action "del_address" and the address id are passed. All other
				// parameters are null.
				myApp.getProtocol().requestUserInfoAddress(context, true, "del_address", null, null, null, null, null, null, null,
						new_address_id, null, null, null,null, new ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								if (isSucc) {
									// Reloads the user info in the background. Its callback only
									// echoes isSucc, so the toast and finish below do not wait for
									// it.
									myApp.getProtocol().requestUserInfoLogout(context, false, "refresh", null, null, new ResultListener() {
										@Override
										public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
											return isSucc;
										}
									});
									myApp.showToastInfo("地址删除成功");
									Intent intent = new Intent();
									intent.putExtra("addressId", new_address_id);
									// Result code 10099 returns the deleted id under "addressId"
									// to the caller.
									setResult(10099, intent);
									finish();
									return true;
								} else {
									myApp.showToastInfo("地址删除失败");
									return false;
								}
							}
						});
			}
		});
		// 保存
		user_add_address_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in order: name, region text, non-empty detail, detail length
				// of at most 30, phone present, chekPhone, length 11, then SMS code. Example: a
				// 31-character detail stops at the length toast.
				new_address_name = user_add_address_name.getText().toString();
				new_address_phone = user_add_address_telephone.getText().toString();
				new_address_detail = user_add_address_info.getText().toString();
				// The region comes from the shown text. Tapping a province or city clears it, and
				// only picking an area fills it again, so a half-finished choice fails the check
				// below.
				new_address_provice = user_add_address_tv_area.getText().toString();
				String smscode = user_add_address_code.getText().toString();
				new_address_alipay = user_add_address_alipay.getText().toString();
				if (new_address_name.equals("") || new_address_name == null) {
					myApp.showToastInfo(getString(R.string.user_add_address_name));
				} else if (new_address_provice == null || "".equals(new_address_provice)) {
					myApp.showToastInfo(getString(R.string.user_add_address_provice));
				} else if (new_address_detail.equals("") || new_address_detail == null) {
					myApp.showToastInfo(getString(R.string.user_add_address_detail));
				} else if (new_address_detail.length() > 30) {
					myApp.showToastInfo("详细地址不能超过30个字符");
				} else if (!AppTools.checkStringNoNull(new_address_phone)) {
					myApp.showToastInfo(getString(R.string.register_phone));
				} else if (!AppTools.chekPhone(new_address_phone)) {
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
				} else if (new_address_phone.length() != 11) {
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
				} else if (smscode.equals("") || smscode == null) {
					myApp.showToastInfo(getString(R.string.modifytelphone_identifyingcode));
				} else {
					// Verifies the typed code first. The address is saved only if that
					// verification succeeds.
					refreshCode(false);
				}
			}
		});
	}

	// 本地编辑接口
	@SuppressLint("HandlerLeak")
	public void refresh(boolean update) {
		((MyActivity) context).showProgressDialog();
		// The same "add_address" action serves both adding and editing. It sends the region names,
		// the id the caller passed and the current default flag.
		myApp.getProtocol().requestUserInfoAddress(context, update, "add_address", new_address_name, new_address_phone, pro, city, area,
				"", new_address_detail, null, null, new_address_id, new_address_is_default, new_address_alipay, new ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						((MyActivity) context).hideProgressDialog();
						if (isSucc) {
							// After a successful save the login info is reloaded. Only a res_code
							// of 1 sets result 10012 and closes the screen; otherwise res_msg is
							// shown and the screen stays open.
							myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new ResultListener() {
								@Override
								public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
									if (isSucc) {
										JSONObject json = myApp.getProtocol().fetchUserInfoLogin();
										if (json != null) {
											if (1 != json.optInt("res_code")) {
												myApp.showToastInfo(json.optString("res_msg"));
												return false;
											}
											setResult(10012);
											finish();
										}
										return true;
									}
									return false;
								}
							});
						} else {
							return false;
						}
						return true;
					}
				});
	}

	// Timer 验证码
	private void runTimer(int t) {
		// The TimerTask runs on the Timer's own thread. It only decrements time, and the text is
		// updated by posting to iniTime on the main thread.
		time = t;
		timer = new Timer();
		isTimerRun = true;
		user_add_address_getcode.setTextColor(getResources().getColor(R.color.app_color));
		// The starting value is shown at once, because the first tick comes after one second.
		setLavetime(time);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	@SuppressLint("HandlerLeak")
	Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};

	/**
	 * Example: runTimer(3) shows 3秒, then 2秒, then 1秒. At 0 it cancels the timer, clears
	 * isTimerRun, makes the button clickable again and shows the retry text.
	 */
	private void setLavetime(int time) {
		if (time > 0) {
			user_add_address_getcode.setText(time + "秒");
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			isTimerRun = false;
			user_add_address_getcode.setClickable(true);
			user_add_address_getcode.setText(getText(R.string.register_codeagain_down));
			return;
		}
	}

	/**
	 * State shared by runTimer, the timer thread, iniTime and the get-code click handler.
	 */
	private int time = 120;
	private Timer timer = null;
	private boolean isTimerRun = false;

	/**
	 * Intentionally empty. Each view has its own anonymous listener.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks and removes queued messages so that no text update reaches the views
		// after destroy.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		iniTime.removeCallbacksAndMessages(null);
	}

	/**
	 * 请求短信验证码
	 * 
	 * @param isSeed true发送短信验证码,false校验验证码后保存地址
	 */
	public void refreshCode(boolean isSeed) {
		((MyActivity) context).showProgressDialog();
		// The phone sent is the logged-in user's mobile from getUseInfoVo, not the typed number.
		// The code is empty when sending and the typed value when verifying.
		myApp.getProtocol().requestCodeInfo(context, true, "sms", myApp.getUseInfoVo().getMobilePhone(), isSeed ? "" : user_add_address_code.getText().toString(),
				"add_address", null, null, null, new ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						((MyActivity) context).hideProgressDialog();
						if (isSucc) {
							if (isSeed) {
								// This timestamp is what initView reads to keep the 120-second
								// lock across reopenings of the screen.
								SharedPreferencesUtil.putLong(GlobalConfig.APP, "sms_code", System.currentTimeMillis(), context);
								runTimer(120);
								return false;
							} else {
								// Save only after the code has been accepted.
								refresh(true);
							}
							return true;
						}
						return false;
					}
				});
	}

	/**
	 * 初始化地址选择dialog
	 */
	@SuppressLint("InflateParams")
	private void initAreaDialog() {
		// Built once in onCreate and reused on every tap of the region row.
		areaDialog = new Dialog(context, R.style.pic_choose_dialog_progress);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_area, null);
		pListView = (ListView) view.findViewById(R.id.list_erea_p);
		cListView = (ListView) view.findViewById(R.id.list_erea_c);
		aListView = (ListView) view.findViewById(R.id.list_erea_a);
		v_divide = (View) view.findViewById(R.id.dialog_area_divide);
		pAdapter = new AreaAdapter(provinceList);
		cAdapter = new AreaAdapter(cityList);
		aAdapter = new AreaAdapter(areaList);
		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clears every status, then marks the tapped row with status 1, which getView
				// paints gray. It stores the id and name and sets type 1 so that requestArea loads
				// cities.
				for (AreaBean bean : provinceList) {
					bean.setStatus(0);
				}
				provinceList.get(arg2).setStatus(1);
				pro_code = provinceList.get(arg2).getId();
				pro = provinceList.get(arg2).getName();
				// The region text is cleared until an area is picked.
				type = 1;
				user_add_address_tv_area.setText("");
				pAdapter.notifyDataSetChanged();
				requestArea();
			}
		});
		cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				for (AreaBean vo : cityList) {
					vo.setStatus(0);
				}
				cityList.get(arg2).setStatus(1);
				city_code = cityList.get(arg2).getId();
				city = cityList.get(arg2).getName();
				// Picking a city resets area_code and switches to loading the areas of city_code.
				area_code = 0;
				type = 2;
				user_add_address_tv_area.setText("");
				cAdapter.notifyDataSetChanged();
				requestArea();
			}
		});
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				for (AreaBean bean : areaList) {
					bean.setStatus(0);
				}
				areaList.get(arg2).setStatus(1);
				area_code = areaList.get(arg2).getId();
				area = areaList.get(arg2).getName();
				aAdapter.notifyDataSetChanged();
				// The only place where a complete pro + city + area value is written before the
				// dialog closes.
				user_add_address_tv_area.setText(pro + city + area);
				areaDialog.dismiss();
			}
		});
		pListView.setAdapter(pAdapter);
		cListView.setAdapter(cAdapter);
		aListView.setAdapter(aAdapter);
		// Shows the dialog full width at the bottom with a slide animation. Tapping outside closes
		// it.
		Window window = areaDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popup_anim_style);
		areaDialog.setCanceledOnTouchOutside(true);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each time the screen stops, the user info is fetched again. When a response is returned,
		// it is parsed with Gson and replaces the app's cached UserBean.
		myApp.getProtocol().requestUserInfoLogout(context, true, "refresh", null, null, new ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchUserInfoLogout();
					if (json != null) {
						Gson gson = new Gson();
						UserBean useInfoVo = gson.fromJson(json.toString(), UserBean.class);
						myApp.setUseInfoVo(useInfoVo);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 请求地址信息
	 */
	private void requestArea() {
		// Example: type 1 with pro_code 11 sends datatype "c" and subid "11". Type 0 sends "p" and
		// "0".
		String datatype = "p";
		String subid = "0";
		if (type == 0) {
			datatype = "p";
		} else if (type == 1) {
			datatype = "c";
			subid = String.valueOf(pro_code);
		} else if (type == 2) {
			datatype = "a";
			subid = String.valueOf(city_code);
		}
		((MyActivity) context).showProgressDialog();
		myApp.getProtocol().requestUserArea(context, true, datatype, subid, new ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity) context).hideProgressDialog();
				try {
					if (isSucc) {
						JSONObject rootObject = myApp.getProtocol().fetchUserArea();
						Gson gson = new Gson();
						isRequestArea = true;
						if (type == 0) {
							// The current type, not the type at request time, chooses which JSON
							// array is parsed.
							JSONArray array = rootObject.getJSONArray("province_list");
							provinceList.clear();
							for (int i = 0; i < array.length(); i++) {
								AreaBean vo = gson.fromJson(array.get(i).toString(), AreaBean.class);
								provinceList.add(vo);
							}
							pAdapter.notifyDataSetChanged();
							return true;
						} else if (type == 1) {
							JSONArray array = rootObject.getJSONArray("city_list");
							cityList.clear();
							// Loading cities also empties the area list, so the previous city's
							// areas disappear. It also shows the divider.
							areaList.clear();
							for (int i = 0; i < array.length(); i++) {
								AreaBean vo = gson.fromJson(array.getString(i), AreaBean.class);
								cityList.add(vo);
							}
							cAdapter.notifyDataSetChanged();
							aAdapter.notifyDataSetChanged();
							v_divide.setVisibility(View.VISIBLE);
							return true;
						} else {
							JSONArray array = rootObject.getJSONArray("area_list");
							areaList.clear();
							for (int i = 0; i < array.length(); i++) {
								AreaBean vo = gson.fromJson(array.getString(i), AreaBean.class);
								areaList.add(vo);
							}
							aAdapter.notifyDataSetChanged();
							return true;
						}
					}
					// A failed request returns false and leaves the lists unchanged.
					return false;
				} catch (JSONException e) {
				}
				return true;
			}
		});
	}

	/**
	 * Displays one shared AreaBean list by reference. Items with status 1 are highlighted.
	 */
	protected class AreaAdapter extends BaseAdapter {
		protected List<AreaBean> list2 = null;

		private AreaAdapter(List<AreaBean> list) {
			this.list2 = list;
		}

		@Override
		public int getCount() {
			return list2.size();
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id. The AreaBean id is not used here.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when none is recycled, and caches its views in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.dialog_area_listitem, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.itemlist_area_tv);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.itemlist_area_ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are filled only when the list has items. A recycled row is returned as is
			// otherwise.
			if (list2.size() > 0) {
				holder.tv_name.setText(list2.get(position).getName());
				if (list2.get(position).getStatus() == 1) {
					holder.ll_item.setBackgroundColor(getResources().getColor(R.color.account_text_gray1));
				} else {
					holder.ll_item.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			LinearLayout ll_item;
		}
	}

}
