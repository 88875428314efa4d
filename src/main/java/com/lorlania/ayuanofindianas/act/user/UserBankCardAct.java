/*
 * Shows the user's bank cards in a swipe list and keeps them in step with the server. Every
 * `onResume` empties `banklist` and calls `refreshData(true)`. That method fetches the list, then
 * calls itself with false to parse the cached reply and append it through `setData`. A swipe on a
 * row offers "set default" and delete, which record the row in `bankcardpos`/`bankcardid` before
 * calling the server. Tapping a row, or the add button, opens `UserBankCardBindAct`, and the add
 * button is hidden once the list holds 3 or more cards.
 */
package com.lorlania.ayuanofindianas.act.user;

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
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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

public class UserBankCardAct extends MyActivity {
	/**
	 * Set by the swipe menu just before a request; the server callbacks read whatever values are
	 * current when they run.
	 */
	protected String bankcardid;
	private Context context = this;
	/**
	 * Backing list for the adapter. `setData` only appends, so every full reload clears it first.
	 */
	private List<UserBankBean> banklist = new ArrayList<UserBankBean>();
	private MyBankAdapter adapter;
	private SwipeMenuListView mybank_lv;
	private int bankcardpos = 0;
	private Button button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_bankcard);
		// The bar and views must exist before `onResume`, which uses `button` and `adapter`
		// through `setData`.
		initBarView();
		initView();
	}
	
	private void initView() {
		mybank_lv = (SwipeMenuListView) findViewById(R.id.mybank_lv);
		adapter = new MyBankAdapter();
		mybank_lv.setAdapter(adapter);
		// 绑定的银行卡点击事件
		mybank_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row position indexes `banklist` directly, and the tapped card is passed on
				// for editing with `isAdd` set to "no".
				UserBankBean userBankBean = banklist.get(position);
				Intent intent = new Intent(UserBankCardAct.this, UserBankCardBindAct.class);
				intent.putExtra("isAdd", "no");
				intent.putExtra("userBankBean", userBankBean);
				startActivity(intent);
			}
		});
		
		// The order in which items are added sets the menu index, so 0 is "set default" and 1 is
		// delete in the click listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				// create "set default" item
				SwipeMenuItem defaultItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				defaultItem.setBackground(new ColorDrawable(Color.rgb(0xD9, 0xD9,
						0xD9)));
				// set item width
				defaultItem.setWidth(130);
				// set item title
				defaultItem.setTitle("设为默认");
				// set item title color
				defaultItem.setTitleColor(Color.WHITE);
				//set item title size
				defaultItem.setTitleSize(15);
				// add to menu
				menu.addMenuItem(defaultItem);
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xDC, 0x0E,
						0x0E)));
				// set item width
				deleteItem.setWidth(130);
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		mybank_lv.setMenuCreator(creator);
		mybank_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					bankcardpos = position;
					// The numeric card id is turned into text because the protocol requests take a
					// string id.
					bankcardid = Integer.valueOf(banklist.get(position).getId()).toString();
					refreshDefault();
					break;
				case 1:
					bankcardpos = position;
					bankcardid = Integer.valueOf(banklist.get(position).getId()).toString();
					refresh();
					break;

				}
				return false;
			}
		});

		// 添加银行卡点击事件
		button = (Button) findViewById(R.id.mybank_ib_addbank);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserBankCardAct.this,
						UserBankCardBindAct.class);
				// Add mode passes no card, unlike a row tap.
				intent.putExtra("isAdd", "yes");
				startActivity(intent);
			}
		});

	}
	
	/**
	 * `update` forces a network fetch, as does an empty cache. Traced: `onResume` calls
	 * `refreshData(true)`, the request succeeds, `refreshData(false)` finds the cache filled, and
	 * the cards are parsed and appended.
	 */
	public void refreshData(final boolean update) {
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(context,UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}
		if(update || myApp.getProtocol().fetchBankList() == null){
			myApp.getProtocol().requestBankList(context, true, user_id,
					new MyHttpCache.ResultListener() {
						
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								refreshData(false);
								return true;
							} else {
								return false;
							}
						}
					});
		}else{
			JSONObject jsonObject = myApp.getProtocol().fetchBankList();
			if (jsonObject != null) {
				try {
						Gson gson = new Gson();
						// Each element of the "List" array is turned back into text and parsed by
						// Gson into a `UserBankBean`.
						JSONArray bank_list = jsonObject
								.getJSONArray("List");
						List<UserBankBean> list = new ArrayList<UserBankBean>();
						for (int i = 0; i < bank_list.length(); i++) {
							UserBankBean userBankBean = gson
									.fromJson(bank_list.get(i).toString(),
											UserBankBean.class);
							list.add(userBankBean);
						}
						setData(list);
				} catch (Exception e) {
					// A parse error leaves `banklist` as it was, which after `onResume` means
					// empty.
					e.printStackTrace();
				}
			}
		}

	}

	public void setData(List<UserBankBean> lists) {
		int size = lists.size();
		// With 3 cards the add button is `GONE`; with 2 it is `VISIBLE`.
		if(lists.size() >= 3 ){
			button.setVisibility(View.GONE);			
		}
		else {
			button.setVisibility(View.VISIBLE);
		}
		for (UserBankBean vo : lists) {
			banklist.add(vo);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the reload stops `setData` from appending the same cards a second time.
		if (banklist.size() != 0) {
			banklist.clear();
			adapter.notifyDataSetChanged();
		}
		refreshData(true);
	}
	
	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("银行卡");
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_cardNO;
	}

	class MyBankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return banklist.size();
		}

		@Override
		public Object getItem(int position) {
			return banklist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated only when none is recycled; a recycled view reuses the holder
			// stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_user_bankcard_listitem, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.mybank_item_tv_name);
				holder.tv_cardNO = (TextView) convertView
						.findViewById(R.id.mybank_item_tv_bankNO);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The default card, marked by `isDefault` "1", is drawn in the same red as the delete
			// menu item, and every other card in dark grey.
			if(banklist.get(position).getIsDefault().equals("1")){
				holder.tv_cardNO.setTextColor(0xffdc0e0e);
				holder.tv_name.setTextColor(0xffdc0e0e);
			}else{
				holder.tv_cardNO.setTextColor(0xff333333);
				holder.tv_name.setTextColor(0xff333333);
			}
			holder.tv_name.setText(banklist.get(position).getBankName());
			holder.tv_cardNO.setText(banklist.get(position).getCardNo());
			return convertView;
		}

	}
	
	// 设为默认银行卡
	public void refreshDefault(){
		myApp.getProtocol().requestBankDefault(context, true, bankcardid, new MyHttpCache.ResultListener() {
					
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if(isSucc){
							// After the default changes, this "refresh" call runs first. Only then
							// is the list cleared and fetched again, so the newly chosen default
							// is highlighted.
							myApp.getProtocol().requestUserInfoLogout(
									context, false, "refresh", null, null,
									new MyHttpCache.ResultListener() {
										@Override
										public boolean OnResult(
												boolean isSucc,
												ResultListenerCodeEnum code) {
											if (isSucc) {
												banklist.clear();
												adapter.notifyDataSetChanged();
												refreshData(true);
											} else{
												return false;
											}
											return true;
										}
									});
							return true;
						}
						
						return false;
					}
				});
	}
	
	// 删除银行卡
	public void refresh() {
		myApp.getProtocol().requestBankDelete(context, true, bankcardid, new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							// A deleted card is removed locally at `bankcardpos` rather than
							// reloaded, and the add button is recomputed from the smaller count.
							banklist.remove(bankcardpos);
							adapter.notifyDataSetChanged();
							mybank_lv.refreshDrawableState();
							if(banklist.size() >= 3){
								button.setVisibility(View.GONE);
							}else{
								button.setVisibility(View.VISIBLE);
							}
							// The same "refresh" call as after "set default" follows, but its
							// result only decides this listener's return value.
							myApp.getProtocol().requestUserInfoLogout(
											context, false, "refresh", null, null,
											new MyHttpCache.ResultListener() {
												@Override
												public boolean OnResult(
														boolean isSucc,
														ResultListenerCodeEnum code) {
													return isSucc;
												}
											});
						} else{
							return false;
						}
						return true;
					}
				});
	}
	
	
	
		
}
