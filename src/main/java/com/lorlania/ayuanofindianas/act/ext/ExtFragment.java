/*
 * Shows the user's gift records in a pull-to-refresh list: act picks the screen, and datatype
 * picks the ready set or the expired set. onCreateView restores act and datatype from saved state
 * when the fragment was built without them. initView then binds an adapter over the shared
 * data_list, and initData sets which areas are visible. A load runs refreshData in two passes:
 * first with net true to request user detail from the protocol, then, if the request succeeds,
 * with net false to turn the matching array of the cached JSON into row maps. setData replaces or
 * appends to data_list depending on page, and the adapter renders those maps.
 */
package com.lorlania.ayuanofindianas.act.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtFragment extends MyFragment {
	private View mainView;
	/**
	 * The adapter holds this same list object, so changes made by setData and by pull-down reach
	 * the screen after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private Context context;
	/**
	 * Page number sent with each request; when it is 1, setData replaces the rows instead of
	 * appending.
	 */
	private int page = 1;
	private String act = null;
	private String datatype = null;
	Dialog dialog = null;

	/* 红包列表 */
	private PullToRefreshListView ext_list;
	private ExtListAdapter extListAdapter;
	private TextView ext_title_btn;
	private LinearLayout ext_list_area;
	private LinearLayout ext_title_area;
	private LinearLayout ext_column_area;
	
	public ExtFragment() {}
	
	/**
	 * The system recreates fragments through the empty constructor, so these values would not
	 * survive on their own; onSaveInstanceState stores act and datatype for onCreateView to read
	 * back.
	 */
	public ExtFragment(Context context, String act, String datatype) {
		this.context = context;
		this.act = act;
		this.datatype = datatype;
	}
	
	// 创建对象前回调
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces any context passed to the constructor; refreshData later casts it to MyActivity
		// for the progress dialog.
		this.context = activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ext_act", act);
		outState.putString("ext_datatype", datatype);
	}

	// 创建对象时回调
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Restores only when act is still null, as after recreation; act must be set before the
		// act.equals check below.
		if (act == null && savedInstanceState != null) {
			act = savedInstanceState.getString("ext_act");
			datatype = savedInstanceState.getString("ext_datatype");
		}
		mainView = inflater.inflate(R.layout.act_ext_fragment, container, false);
		ext_list = (com.handmark.pulltorefresh.library.PullToRefreshListView) mainView.findViewById(R.id.ext_list);
		EmptyList_Layout emptyView = new EmptyList_Layout(context);
		if(act.equals("ext_user_gift")){
			emptyView.setData(R.drawable.nodata_gift_log, new String[] { "亲，您还没有红包呢", "立即夺宝" }, myApp.getLike_goods_list(), null, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			emptyView.setVisibility(View.GONE);
			((ViewGroup) ext_list.getParent()).addView(emptyView);
			ext_list.setEmptyView(emptyView);
		}
		
		initView();
		initData();
		
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// initView builds a new adapter over data_list on every resume, and refreshData then
		// reloads from page 1, which replaces the rows.
		initView();
		page = 1;
		refreshData(true, datatype);
	}

	public void initView() {
		ext_list_area = (LinearLayout)mainView.findViewById(R.id.ext_list_area);
		ext_title_area = (LinearLayout)mainView.findViewById(R.id.ext_title_area);
		ext_title_btn = (TextView)mainView.findViewById(R.id.ext_title_btn);
		ext_column_area = (LinearLayout)mainView.findViewById(R.id.ext_column_area);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		extListAdapter = new ExtListAdapter(data_list, act, datatype);
		ext_list.setAdapter(extListAdapter);
		ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first empties the list on screen at once; rows return when the page-1
				// request succeeds.
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, datatype);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request and the failure callback steps it back, so
				// a retry asks for the same page: page 2 fails, page returns to 1, and the next
				// pull-up asks for 2 again.
				page++;
				refreshData(true, datatype);
			}
		});
	}

	public void initData() {
		// All three areas start hidden; only the gift screen shows the list area again, so any
		// other act leaves them all hidden.
		ext_list_area.setVisibility(View.GONE);
		ext_title_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE);
		// 刷新是否保持
		if(act.equals("ext_user_gift")){
			// 用户红包
			setRetainInstance(true);
			ext_title_btn.setVisibility(View.GONE);
			ext_list_area.setVisibility(View.VISIBLE);
		}
	}
	
	public void refreshData(boolean net, String datatype) {
		String type = datatype;
		// For invite_friends, refreshData does nothing at all.
		if(!type.equals("invite_friends")) { // 非邀请好友
			// Ready and over are both fetched with type "gift"; they are only split into two
			// arrays when the cached JSON is read.
			if (datatype.equals("ready") || datatype.equals("over"))
				type = "gift";
			// A network request is made when net is true, or when no cached user detail exists
			// yet.
			if (net || myApp.getProtocol().fetchUserDetail() == null) {
				String userid = "";
				try{
					userid = myApp.getUseInfoVo().getUserId();
				} catch (Exception e) {
					// If reading the user id throws, the login screen opens, and the request below
					// still goes out with an empty userid.
					Intent intent = new Intent(context, UserLoginAct.class);
					intent.putExtra("select", "user");
					startActivity(intent);
				}
				((MyActivity)context).showProgressDialog();
				// The callback hides the progress dialog and ends any pull gesture. On success it
				// re-enters refreshData with net false, and that second pass is what fills the
				// list.
				myApp.getProtocol().requestUserDetail(context, true, type, userid, "all", page, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean succ, ResultListenerCodeEnum code) {
						((MyActivity)context).hideProgressDialog();
						if(ext_list.isRefreshing())
							ext_list.onRefreshComplete();
						if (succ) {
							refreshData(false, datatype);
							return true;
						}
						if (page > 1)
							page--;
						return false;
					}
				});
			} else {
				try {
					JSONObject json = myApp.getProtocol().fetchUserDetail();
					if (json != null) {
						// A res_code of 1 marks success; any other code only shows res_msg as a
						// toast and leaves the rows as they are.
						if (1 == json.optInt("res_code")) {
							List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
							if (datatype.equals("ready")) {
								JSONArray gift_ready_array = json.getJSONArray("gift_ready_array");
								for (int i = 0; i < gift_ready_array.length(); i++) {
									JSONObject obj = gift_ready_array.getJSONObject(i);
									Map<String, Object> vo = new HashMap<String, Object>();
									for (Iterator<?> iter = obj.keys(); iter.hasNext();) {
										String key = (String) iter.next();
										// Every value, numbers included, is stored as its
										// toString() text, so the adapter can cast each field to
										// String and parse the times from it.
										String value = obj.get(key).toString();
										vo.put(key, value);
									}
									lists.add(vo);
								}
							} else if (datatype.equals("over")) { // 已过期
								JSONArray gift_over_array = json.getJSONArray("gift_over_array");
								for (int i = 0; i < gift_over_array.length(); i++) {
									JSONObject obj = gift_over_array.getJSONObject(i);
									Map<String, Object> vo = new HashMap<String, Object>();
									for (Iterator<?> iter = obj.keys(); iter.hasNext();) {
										String key = (String) iter.next();
										String value = obj.get(key).toString();
										vo.put(key, value);
									}
									lists.add(vo);
								}
							}
							// When datatype is neither ready nor over, lists stays empty, so on
							// page 1 this clears the rows.
							setData(lists);
						} else {
							myApp.showToastInfo(json.optString("res_msg"));
						}
					}
				} catch (Exception e) {
					// A missing array or any other parse error ends up here and is shown as a
					// toast.
					e.printStackTrace();
					myApp.showToastInfo(e.getMessage());
				}
			}
		}
	}

	/**
	 * Page 1 replaces data_list, and later pages append to it: 10 rows from page 1 plus 10 from
	 * page 2 gives 20 rows.
	 */
	public void setData(List<Map<String, Object>> lists) {
		int size = lists.size();
		if (page == 1) {
			data_list.clear();
		}
		for (Map<String, Object> vo : lists) {
			data_list.add(vo);
		}
		extListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Each adapter instance fixes act and type when it is built, so every row it renders takes the
	 * same branch in getView.
	 */
	private class ExtListAdapter extends BaseAdapter {
		
		public class ViewHolder {
			public LinearLayout common_area;
			
			public LinearLayout gift_area;
			public TextView gift_value;
			public TextView gift_name;
			public TextView gift_money;
			public TextView gift_time_begin;
			public TextView gift_time_end;
			public TextView gift_desc;
			public LinearLayout gift_btn_area;
			public Button gift_button;
			
			public TextView used_gift;  //已使用或已过期
		}
		
		private List<Map<String, Object>> datalist;
		private String act, type;
		/**
		 * The same holder field is shared across calls, and getView reassigns it for each row
		 * before using it.
		 */
		ViewHolder holder;

		public ExtListAdapter(List<Map<String, Object>> datalist, String act, String type) {
			this.datalist = datalist;
			this.act = act;
			this.type = type;
		}
		@Override
		public int getCount() {
			return datalist.size();
		}
		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater;
			// A new row is inflated, its views are looked up once, and they are stored as the tag;
			// recycled rows reuse that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.act_ext_listitem, null);
				holder.common_area = (LinearLayout)convertView.findViewById(R.id.common_area);
				
				holder.gift_area = (LinearLayout)convertView.findViewById(R.id.gift_area);
				holder.gift_value = (TextView)convertView.findViewById(R.id.gift_value);
				holder.gift_name = (TextView)convertView.findViewById(R.id.gift_name);
				holder.gift_money = (TextView)convertView.findViewById(R.id.gift_money);
				holder.gift_time_begin = (TextView)convertView.findViewById(R.id.gift_time_begin);
				holder.gift_time_end = (TextView)convertView.findViewById(R.id.gift_time_end);
				holder.gift_desc = (TextView)convertView.findViewById(R.id.gift_desc);
				holder.gift_btn_area = (LinearLayout)convertView.findViewById(R.id.gift_btn_area);
				holder.gift_button = (Button)convertView.findViewById(R.id.gift_button);
				
				holder.used_gift = (TextView)convertView.findViewById(R.id.used_gift);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Both areas are hidden first, so a recycled row shows nothing unless the act branch
			// below turns its area back on.
			holder.common_area.setVisibility(View.GONE);
			holder.gift_area.setVisibility(View.GONE);
			
			if(act.equals("ext_user_gift")){ // 个人中心：我的红包
				holder.gift_area.setVisibility(View.VISIBLE);
				if(type.equals("ready")){
					holder.gift_value.setText((String) datalist.get(position).get("amount"));
					holder.gift_name.setText((String) datalist.get(position).get("title"));
					// Html.fromHtml renders the balance inside a red font tag.
					holder.gift_money.setText(Html.fromHtml("金额：" + "<font color=\"#dc0e0e\">" + datalist.get(position).get("balance") + "</font>" + "夺宝币"));
					// Date takes time_begin and time_end as epoch milliseconds; a time_end of 0 is
					// shown as permanently valid instead of a date.
					long time_begin = Long.valueOf((String) datalist.get(position).get("time_begin"));
					SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
					holder.gift_time_begin.setText("生效日期：" + sf.format(new Date(time_begin)));
					if(Long.parseLong((String) datalist.get(position).get("time_end")) == 0){
						holder.gift_time_end.setText("截止日期：永久有效");
					}else{
						long time_end = Long.valueOf((String) datalist.get(position).get("time_end"));
						holder.gift_time_end.setText("截止日期：" + sf.format(new Date(time_end)));
					}
					holder.gift_desc.setText("使用说明：" + (String) datalist.get(position).get("desc"));
					holder.gift_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// SINGLE_TOP with CLEAR_TOP returns to an existing MainAct and closes
							// the activities above it instead of stacking a new one; the extra
							// names the fragment to show.
							Intent intent = new Intent(context, MainAct.class);
							intent.putExtra("fragment", "goods");
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
				}else if(type.equals("over")){ // 已过期
					holder.gift_value.setText((String) datalist.get(position).get("amount"));
					holder.gift_name.setText((String) datalist.get(position).get("title"));
					holder.gift_money.setText(Html.fromHtml("金额：" + "<font color=\"#dc0e0e\">" + datalist.get(position).get("balance") + "夺宝币</font>"));
					long time_begin = Long.valueOf((String) datalist.get(position).get("time_begin"));
					SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
					holder.gift_time_begin.setText("生效日期：" + sf.format(new Date(time_begin)));
					if(Long.parseLong((String) datalist.get(position).get("time_end")) == 0){
						holder.gift_time_end.setText("截止日期：永久有效");
					}else{
						long time_end = Long.valueOf((String) datalist.get(position).get("time_end"));
						holder.gift_time_end.setText("截止日期：" + sf.format(new Date(time_end)));
					}
					holder.gift_desc.setText("使用说明：" + (String) datalist.get(position).get("desc"));
					// Expired rows show the button area with its button hidden, and show the
					// status label instead.
					holder.gift_btn_area.setVisibility(View.VISIBLE);
					holder.gift_button.setVisibility(View.GONE);
					
					holder.used_gift.setVisibility(View.VISIBLE);
					String usageState = (String) datalist.get(position).get("usageState"); // 使用状态
					// A missing or empty usageState, like "G", shows expired; "Y" shows used.
					if(usageState == null || usageState.equals("")){ // 已过期
						holder.used_gift.setTextColor(getResources().getColor(R.color.app_color));
						holder.used_gift.setText("已过期");
					}else{
						if(usageState.equals("Y")){ // 已使用
							holder.used_gift.setTextColor(getResources().getColor(R.color.app_color));
							holder.used_gift.setText("已使用");
						}else if(usageState.equals("G")){ // 已过期
							holder.used_gift.setTextColor(getResources().getColor(R.color.app_color));
							holder.used_gift.setText("已过期");
						}
					}
				}
			}
			
			return convertView;
		}
	}
	
}
