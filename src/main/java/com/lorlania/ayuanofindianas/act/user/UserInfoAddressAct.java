/*
 * Shows the logged-in user's delivery addresses in a swipe-to-delete list. It works either as a
 * management view, when fromActivity is "userInfo", or as a picker that hands the chosen address
 * back to its caller. onCreate and onResume load the list from the app's user info and rebuild
 * every view through initView, which sends the user to login when no user info exists. Tapping a
 * row opens the edit screen with request code 10099, and onActivityResult drops the row whose id
 * comes back. A swipe-delete goes through refresh, which after a successful request removes the
 * row and shifts the adapter's position-keyed selection map to match.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.AddressBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址列表界面
 */
public class UserInfoAddressAct extends MyActivity {
	private SwipeMenuListView user_address_listView;
	/**
	 * Replaced with the user info's address list in onCreate and onResume, and handed by reference
	 * to MyAdapter, so removing from it here also changes what the adapter shows.
	 */
	private List<AddressBean> list = new ArrayList<AddressBean>();
	private MyAdapter myAdapter;
	private TextView btn_right;
	private Context context = this;
	int page = 1;
	private View user_address_view, user_address_view1;
	private TextView user_address_intro;
	private Button user_address_list_button;
	/**
	 * username and userphone are overwritten by each getView call; old_address_id holds the id of
	 * the row being swiped away so refresh can send it.
	 */
	private String username, userphone, old_address_id;
	/**
	 * "userInfo" selects management mode and any other value selects picker mode; initView and
	 * getView call equals on it, so the launching intent must supply it.
	 */
	private String fromActivity;

	/**
	 * Index of the row being deleted, set by the swipe handler and read back in refresh's callback
	 * after the server answers.
	 */
	private int addressposition = 0;
	private ImageView user_address_agree;
	private LinearLayout user_address_ll;
	/**
	 * Toggled by the agree image and returned to the caller as agreeRecharge "1" or "0".
	 */
	private boolean isAgree = false;
	private String goodsType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_address);
		fromActivity = getIntent().getStringExtra("fromActivity");
		goodsType = getIntent().getStringExtra("goodsType");
		// Without user info, only initView runs, and its login redirect returns before touching
		// the bar views that initBarView would set up.
		if (myApp.getUseInfoVo() == null) {
			initView();
			return;
		}
		list = myApp.getUseInfoVo().getDeliver_address_array();
		initBarView();
		initView();
	}

	public void initBarView() {
		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("地址清单");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		btn_right = (TextView) findViewById(R.id.actionbar_tv_right);
		btn_right.setText("新增");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is read again on every return to the front, and the adapter is rebuilt on it,
		// so changes made by the add or edit screens show up here.
		list = myApp.getUseInfoVo().getDeliver_address_array();
		initView();
		if (list.size()>0) {
			if (list.size() >= 3) {
				btn_right.setVisibility(View.GONE);
			}
			user_address_view.setVisibility(View.VISIBLE);
			user_address_view1.setVisibility(View.VISIBLE);
			user_address_intro.setVisibility(View.VISIBLE);
			// With 2 saved addresses this reads 已保存2条地址，还能保存1条地址, counting against the cap of 3.
			user_address_intro.setText("已保存" + list.size() + "条地址，还能保存"
					+ (3 - list.size()) + "条地址");
		}else{
			user_address_view.setVisibility(View.GONE);
			user_address_view1.setVisibility(View.GONE);
			user_address_intro.setVisibility(View.GONE);
		}

	}

	public void initView() {
		// The login screen is started and this screen is closed, since the code below needs
		// user info.
		if (myApp.getUseInfoVo() == null) {
			Toast.makeText(context, "您尚示登录，请登录后重试", Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent(this, UserLoginAct.class);
			startActivity(intent);
			finish();
			return;
		}
		 
		user_address_list_button = (Button) findViewById(R.id.user_address_list_button);
		user_address_listView = (SwipeMenuListView) findViewById(R.id.user_address_listView);
		// A new adapter is built on each call, which resets its selection map from the current
		// list.
		myAdapter = new MyAdapter(list);
		user_address_listView.setAdapter(myAdapter);
		user_address_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		user_address_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The whole bean goes to the edit screen, with new_address_is_default "1" only
				// when its id matches the user's default address id.
				AddressBean bean = list.get(position);
				Intent intent = new Intent(UserInfoAddressAct.this,
						UserInfoAddressAddAct.class);
				intent.putExtra("addressBean", bean);
				intent.putExtra("new_address_id", String.valueOf(bean.getId()));
				if (bean.getId().equals(
						myApp.getUseInfoVo().getDeliver_address_default())) {
					intent.putExtra("new_address_is_default", "1");
				} else {
					intent.putExtra("new_address_is_default", "0");
				}
				// 10099 is the request code that onActivityResult checks for.
				startActivityForResult(intent, 10099);
			}
		});
		// Each row gets a single delete item, so the swipe handler only needs to handle index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(220, 14, 14)));
				deleteItem.setWidth(130);
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		user_address_listView.setMenuCreator(creator);
		user_address_listView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
												   int index) {
						if (index == 0) {
							addressposition = position;
							old_address_id = String.valueOf(list.get(position).getId());
							// The default address is refused here and never reaches refresh.
							if (old_address_id.equals(myApp.getUseInfoVo().getDeliver_address_default())) {
								myApp.showToastInfo("默认地址不可以删除");
							} else {
								refresh();
							}
							
						}
						return false;
					}
				});

		user_address_view = (View) findViewById(R.id.user_address_view);
		user_address_view1 = (View) findViewById(R.id.user_address_view1);
		user_address_intro = (TextView) findViewById(R.id.user_address_intro);
		user_address_ll = (LinearLayout) findViewById(R.id.user_address_ll);
		user_address_agree = (ImageView) findViewById(R.id.user_address_agree);
		// The agree row is hidden in both modes by this call.
		user_address_ll.setVisibility(View.GONE);
		if (fromActivity.equals("userInfo")) {
			user_address_list_button.setText("添加收货地址");
			btn_right.setVisibility(View.GONE);
			user_address_list_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoAddressAct.this,
							UserInfoAddressAddAct.class);
					// An empty id and default flag tell the edit screen to create a new address
					// rather than edit one.
					intent.putExtra("new_address_id", "");
					intent.putExtra("new_address_is_default", "");
					startActivity(intent);
				}
			});
			// At 3 addresses the add button is hidden, matching the cap shown in the intro text.
			if (list.size() >= 3) {
				user_address_list_button.setVisibility(View.GONE);
			} else {
				user_address_list_button.setVisibility(View.VISIBLE);
			}

		} else {
			// In picker mode the bottom button confirms the choice; it is hidden when there is
			// nothing to pick.
			user_address_list_button.setText("确定");
			user_address_intro.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			if(list.size() == 0){
				user_address_list_button.setVisibility(View.GONE);
			}else{
				user_address_list_button.setVisibility(View.VISIBLE);
			}
			if (list.size() >= 3) {
				btn_right.setVisibility(View.GONE);
			} else {
				btn_right.setVisibility(View.VISIBLE);
			}
			user_address_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isAgree) {
						user_address_agree
								.setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
						isAgree = false;
					} else {
						user_address_agree
								.setBackgroundResource(R.drawable.cart_pay_balance_checked);
						isAgree = true;
					}

				}
			});
			user_address_list_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// getIsSelect returns -1 when no row is marked in the adapter's map.
					if (myAdapter.getIsSelect() == -1) {
						myApp.showToastInfo("请勾选要选择的收货地址");
					} else {
						Intent intents = new Intent();
						// The chosen bean and the agree flag go back to the caller through
						// setResult before this screen closes.
						intents.putExtra("addressBean", (Serializable) list.get(myAdapter.getIsSelect()));
						if (isAgree) {
							intents.putExtra("agreeRecharge", "1");
						} else {
							intents.putExtra("agreeRecharge", "0");
						}
						setResult(RESULT_OK, intents);
						finish();
					}

				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoAddressAct.this,
							UserInfoAddressAddAct.class);
					intent.putExtra("new_address_id", "");
					intent.putExtra("new_address_is_default", "");
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any returned intent carrying an addressId removes the
		// matching rows.
		if (requestCode == 10099 && data != null) {
			String addressId = data.getStringExtra("addressId");
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId().equals(addressId)) {
					list.remove(i);
				}
			}
			this.myAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("InflateParams")
	public class MyAdapter extends BaseAdapter {

		List<AddressBean> myList;

		/**
		 * Starts with one false entry per row; getView and the checkbox listener keep at most one
		 * entry true, and refresh re-keys it after a delete.
		 */
		private Map<Integer, Boolean> isSelect;

		public MyAdapter(List<AddressBean> list) {
			this.myList = list;
			isSelect = new HashMap<Integer, Boolean>();
			for (int i = 0; i < myList.size(); i++) {
				isSelect.put(i, false);
			}
		}

		/**
		 * Stays -1 until the default-address row is first drawn, so the default is pre-selected
		 * only once per adapter.
		 */
		private int checkItem = -1;

		/**
		 * Returns the first key whose flag is true while walking the map's keys, or -1 when none
		 * is true.
		 */
		public int getIsSelect() {
			for (Integer i : isSelect.keySet()) {
				if (isSelect.get(i)) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.act_user_info_address_item, null);
				viewHolder.user_address_item_name = (TextView) convertView
						.findViewById(R.id.user_address_item_name);
				viewHolder.user_address_item_check = (CheckBox) convertView
						.findViewById(R.id.user_address_item_check);
				viewHolder.user_address_item_telephone = (TextView) convertView
						.findViewById(R.id.user_address_item_telephone);
				viewHolder.user_address_item_address = (TextView) convertView
						.findViewById(R.id.user_address_item_address);
				viewHolder.user_address_item_alipay = (TextView) convertView
						.findViewById(R.id.user_address_item_alipay);
				viewHolder.user_address_item_default = (TextView) convertView
						.findViewById(R.id.user_address_item_default);
				viewHolder.user_address_item_edit = (LinearLayout) convertView
						.findViewById(R.id.user_address_item_edit);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The default id is compared with each row's id; the first time the default row is
			// drawn it becomes the selected row.
			if (myList.size() > 0) {
				username = myList.get(position).getName();
				userphone = myList.get(position).getPhone();
				viewHolder.user_address_item_name.setText("收货人：" + username);
				viewHolder.user_address_item_telephone.setText("手机号："
						+ userphone);
				if (myApp.getUseInfoVo().getDeliver_address_default()
						.equals(myList.get(position).getId())) {
					viewHolder.user_address_item_default
							.setVisibility(View.VISIBLE);
					if (checkItem < 0) {
						checkItem = position;
						isSelect.put(checkItem, true);
					}
				} else {
					viewHolder.user_address_item_default
							.setVisibility(View.GONE);
				}
				// An empty or null Alipay account shows the "not yet added" text instead.
				if ("".equals(myList.get(position).getAlipay())
						|| myList.get(position).getAlipay() == null) {
					viewHolder.user_address_item_alipay.setText("支付宝账号：暂未添加");
				} else {
					viewHolder.user_address_item_alipay.setText("支付宝账号："
							+ myList.get(position).getAlipay());
				}
				// Province, city, area and detail are joined with no separators.
				viewHolder.user_address_item_address.setText("收货地址："
						+ myList.get(position).getProvince()
						+ myList.get(position).getCity()
						+ myList.get(position).getArea()
						+ myList.get(position).getDetail());
				if (fromActivity.equals("userInfo")) {
					viewHolder.user_address_item_check
							.setVisibility(View.GONE);
				} else {
					viewHolder.user_address_item_check
							.setVisibility(View.VISIBLE);
					// In picker mode the edit area opens the edit screen without a request code,
					// so onActivityResult is not involved.
					viewHolder.user_address_item_edit
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AddressBean bean = list.get(position);
									Intent intent = new Intent(
											UserInfoAddressAct.this,
											UserInfoAddressAddAct.class);
									intent.putExtra("addressBean", bean);
									intent.putExtra("new_address_id",
											String.valueOf(bean.getId()));
									if (bean.getId()
											.equals(myApp.getUseInfoVo()
													.getDeliver_address_default())) {
										intent.putExtra(
												"new_address_is_default", "1");
									} else {
										intent.putExtra(
												"new_address_is_default", "0");
									}
									startActivity(intent);
								}
							});
				}
				// The listener is set before setChecked, so a state change caused by rebinding a
				// recycled row reports this row's position with the state already stored in
				// isSelect.
				viewHolder.user_address_item_check
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								checkItem = position;
								if (isChecked) {// 当选项为true的时候 把当前选项设置为true 其他的为false
									for (int i = 0; i < myList.size(); i++) {
										if (i != position) {
											isSelect.put(i, false);
										}
									}
									isSelect.put(position, isChecked);
								}
								// Unchecking leaves the map entry true, so this redraw checks the
								// row again; the selection only moves when another row is picked.
								notifyDataSetChanged();
							}
						});
				// Unboxes the map entry for this position, so the map needs a key for every row.
				viewHolder.user_address_item_check
						.setChecked(isSelect.get(position));

			}

			return convertView;
		}

		public class ViewHolder {
			private TextView user_address_item_name;
			private TextView user_address_item_telephone;
			private TextView user_address_item_address;
			private TextView user_address_item_alipay;
			private TextView user_address_item_default;
			private CheckBox user_address_item_check;
			private LinearLayout user_address_item_edit;
		}

	}

	/**
	 * Sends a del_address request for old_address_id; the list and the selection map change only
	 * after the server reports success.
	 */
	public void refresh() {
		myApp.getProtocol().requestUserInfoAddress(context, true, "del_address", null, null,
				null, null, null, null, null, old_address_id, null, null, null,
				null, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						boolean result = false;
						if (isSucc) {
							// Captured before the removal, because the indices of rows after the
							// deleted one shift down by one.
							int selected = myAdapter.getIsSelect();
							list.remove(addressposition);
							// After the removal list.size() equals the old last index, so this
							// drops the extra key and leaves one key per remaining row.
							myAdapter.isSelect.remove(list.size());
							// Example with 3 rows, row 2 selected and row 0 deleted: key 2 is
							// removed, this test fails (2 is not below size 2), and the next one
							// sets key 1 to true. If the selected row is the deleted one, its
							// index is cleared here and nothing is selected afterwards.
							if (selected >= addressposition && selected < list.size()) {
								myAdapter.isSelect.put(selected, false);
							}
							if (selected > addressposition) {
								myAdapter.isSelect.put(selected - 1, true);
							}
							myAdapter.notifyDataSetChanged();
							user_address_listView.refreshDrawableState();
							user_address_intro.setText("已保存" + list.size() + "条地址，还能保存"
									+ (3 - list.size()) + "条地址");
							// Deleting can bring the count back under 3, which shows the add
							// button again.
							if (list.size() >= 3) {
								user_address_list_button
										.setVisibility(View.GONE);
							} else {
								user_address_list_button
										.setVisibility(View.VISIBLE);
							}
							myApp.showToastInfo("地址删除成功");
							// Asks the server to refresh the user info; this callback only passes
							// the success flag through.
							myApp.getProtocol().requestUserInfoLogout(context, false, "refresh", null, null, new MyHttpCache.ResultListener() {
								@Override
								public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
									return isSucc;
								}
							});
							result = true;
						} else {
							myApp.showToastInfo("地址删除失败");
						}
						return result;
					}
				});
	}

}
