/*
 * Shows a user's score history, either earned or spent depending on datatype, in a pull-to-refresh
 * list under a header with the available balance and an exchange button. onCreateView adds an
 * empty-state view, then initView binds the views and loads page 1, and initData sets the column
 * labels. refreshData runs in two passes: with update true it requests one page from the server,
 * and its callback calls it again with false to turn the cached response into row maps. setData
 * then clears or appends those maps into data_list, which the adapter reads directly. The exchange
 * button chains refreshScoreNum, scoreNumDialog, the exchange request and a user-info reload, then
 * rebuilds the list. The static extInHandler runs setScoreValue on message 2424. act and datatype
 * must be set, by the constructor or from saved state, before onCreateView, because initData and
 * refreshData call equals on them.
 */
package com.lorlania.ayuanofindianas.act.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.DialogGetter;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.google.gson.Gson;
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

public class ExtScoreInFragment extends MyFragment{
	
	/**
	 * Set by the constructor and replaced in onAttach. It inflates rows, starts the login screen
	 * and is cast to MyActivity for the progress dialog, so the host must be a MyActivity.
	 */
	private Context context;
	private View mainView;
	
	
	private LinearLayout ext_list_area;//积分交易list的父容器
	private LinearLayout ext_title_area;//积分交易list的标题容器
	private TextView ext_title_tip;//积分交易list的标题提示
	private TextView ext_title_btn;//积分交易list的标题按钮
	
	private LinearLayout ext_column_area;//积分交易list的列容器
	private TextView ext_list_column1;//积分交易list的列:1
	private TextView ext_list_column2;//积分交易list的列:2
	private TextView ext_list_column3;//积分交易list的列:3

	private PullToRefreshListView ext_list;//积分交易list		
	private ExtListAdapter extListAdapter;//积分交易data的Adp	
	/**
	 * This same list object is handed to every ExtListAdapter that initView creates, so rows
	 * survive an adapter rebuild until a page-1 load clears them.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();//积分交易data的list
	/**
	 * 1-based. Pull-up increments it, while pull-down and initView reset it to 1. A failed request
	 * steps it back when above 1, so a failed load of page 3 leaves it at 2 and the next pull-up
	 * asks for page 3 again.
	 */
	private int page = 1;// 起始页码
	
	/**
	 * Static and replaced on each onAttach, so messages reach only the most recently attached
	 * instance.
	 */
	public static Handler extInHandler;
	/**
	 * Only "ext_user_score" makes initData show the list and column areas.
	 */
	private String act = null;
	/**
	 * "score_in" selects earned history. Any other value gets the spent labels and row binding,
	 * but refreshData parses rows only for "score_in" or "score_out".
	 */
	private String datatype = null;
	
	 /**
	  * Kept as a field so the nested exchange callbacks can dismiss it after the reload.
	  */
	 Dialog dialog = null;

	/**
	 * Used when the framework recreates the fragment; act and datatype then come from the saved
	 * state in onCreateView.
	 */
	public ExtScoreInFragment() {
		super();
	}
	
	public ExtScoreInFragment(Context context,String act,String datatype) {
		super();
		this.context = context;
		this.act = act;
		this.datatype = datatype;
	}
	/**
	 * Because the handler is static, this drops pending messages on whichever handler the latest
	 * onAttach installed.
	 */
	public void onDestroyView() {
        super.onDestroyView();
        extInHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Fragment跟Activity关联
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		
		// The no-argument Handler binds to the looper of the thread running onAttach, so
		// setScoreValue runs there.
		extInHandler = new Handler() {
			public void handleMessage(Message msg) {									
				super.handleMessage(msg);
				switch (msg.what) {
				case 2424://刷新可用积分
					setScoreValue();
					break;
				default:
					break;
				}
			}
		};
	}
	

	/**
	 * Fetches the balance, shows it and stores it in the cached user info. If reading the user id
	 * throws, the login screen opens and the id stays empty. A res_code other than 1 toasts
	 * res_msg; a failed request or null JSON changes nothing.
	 */
	public void setScoreValue(){
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {			
			Intent intent = new Intent(context,UserLoginAct.class);
			intent.putExtra("select", "user");					
			startActivity(intent);
		}
		myApp.getProtocol().requestUserInfoScore(context, true, user_id, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultListenerCode) {				
				if(isSucc){
					JSONObject json = myApp.getProtocol().fetchUserInfoScore();
					if(json != null){					
						if (1 != json.optInt("res_code")) {
							myApp.showToastInfo(json.optString("res_msg"));								
							return false;
						} else {
							String scoreBalance = json.optString("scoreBalance");
							System.out.println("scoreout "+scoreBalance);
							ext_title_tip.setText("可用积分: "+scoreBalance);
							// setData shows the cached score once the list reloads, so it gets the fresh balance too.
							myApp.getUseInfoVo().setScore_cnt(json.optLong("scoreBalance"));
							
							// initView rebinds the views, attaches a fresh adapter over the same
							// data_list and reloads page 1, so the list follows the new
							// balance.
							initView();
						}
					}
				}
				return true;
			}
		});		
		
	}
	/**
	 * Together with the restore in onCreateView, lets a fragment built by the no-argument
	 * constructor get its mode back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ext_act", act);
		outState.putString("ext_datatype", datatype);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Restores only when act is still null, so values passed to the constructor take
		// precedence.
		if (act == null && savedInstanceState != null) {
			act = savedInstanceState.getString("ext_act");
			datatype = savedInstanceState.getString("ext_datatype");
		}
		
		mainView = inflater.inflate(R.layout.act_ext_fragment, container,false);
		
		ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);	
		
		// The empty view is added as a sibling of the list in the list's parent; setEmptyView
		// shows it whenever the adapter has no rows.
		EmptyList_Layout emptylist_layout = new EmptyList_Layout(context);
		emptylist_layout.setData(
				R.drawable.nodata_singal_buy,
				new String[] { "为自己的梦想添双脚印吧!", "立即夺宝" }, myApp.getLike_goods_list(), null,
				null);
		emptylist_layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptylist_layout.setVisibility(View.GONE);
		((ViewGroup) ext_list.getParent()).addView(emptylist_layout);
		ext_list.setEmptyView(emptylist_layout);
		
		// Must precede initData, which uses the view fields bound here.
		initView();	
		
		initData();
				
		return mainView;
	}
	public void onResume() {
        super.onResume();
	}
	/**
	 * Binds the views, installs a fresh adapter, reloads page 1 and attaches the refresh and
	 * button listeners. It runs again after every score refresh and exchange.
	 */
	public void initView(){
				
		ext_list_area = (LinearLayout) mainView.findViewById(R.id.ext_list_area);
		ext_title_area = (LinearLayout) mainView.findViewById(R.id.ext_title_area);
		ext_title_tip = (TextView) mainView.findViewById(R.id.ext_title_tip);
		ext_title_btn = (TextView) mainView.findViewById(R.id.ext_title_btn);
		
		ext_column_area = (LinearLayout) mainView.findViewById(R.id.ext_column_area);
		ext_list_column1 = (TextView) mainView.findViewById(R.id.ext_list_column1);
		ext_list_column2 = (TextView) mainView.findViewById(R.id.ext_list_column2);
		ext_list_column3 = (TextView) mainView.findViewById(R.id.ext_list_column3);
		
		// BOTH enables pull-down, which reloads, and pull-up, which loads the next page.
		ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		extListAdapter = new ExtListAdapter(data_list,act,datatype);
		ext_list.setAdapter(extListAdapter);
		
		// A rebuild after a score refresh or exchange reloads from page 1, which replaces the rows.
		page = 1;
		refreshData(true,datatype);
		
		ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉（刷新）
				// Pull-down resets to page 1; setData clears on page 1, so only fresh rows are
				// left.
				page= 1 ;
				refreshData(true, datatype);				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉（加载）
				// Because page is now above 1, setData appends. For example, 10 rows from page 1
				// become 20 after page 2 returns 10.
				page++;
				refreshData(true, datatype);				
			}
		});
			
		// On first creation initData hides this button straight after. It shows only after a later
		// initView call, such as the one from setScoreValue or an exchange.
		ext_title_btn.setVisibility(View.VISIBLE);
		ext_title_btn.setText("立即兑换");
		ext_title_btn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				refreshScoreNum();
			}
		});
	}
	
	/**
	 * Starts with the list and column areas hidden. Only act "ext_user_score" reveals them and
	 * picks the header labels from datatype.
	 */
	public void initData(){
		
		ext_list_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE);
		
		ext_title_btn.setVisibility(View.GONE);//默认为不可见
		
		ext_title_area.setVisibility(View.VISIBLE);//默认为可见
		
		
		if(act.equals("ext_user_score")){			
			
			// Keeps this instance across configuration changes, so act, datatype and data_list are
			// not rebuilt.
			setRetainInstance(true);
			if(datatype.equals("score_in")){
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column1.setText("获得时间");
				ext_list_column2.setText("渠道来源");
				ext_list_column3.setText("获得积分");
				
			}else{
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column1.setText("消费时间");
				ext_list_column2.setText("消费渠道");
				ext_list_column3.setText("消费积分");
				
			}
		}
	}
	/**
	 * Fetches scoreBalance, perScore and ygbCount to seed the exchange dialog. A res_code other
	 * than 1 toasts res_msg instead of opening it.
	 */
	public void refreshScoreNum(){
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			
			Intent intent = new Intent(context,UserLoginAct.class);
			intent.putExtra("select", "user");					
			startActivity(intent);
		}
		myApp.getProtocol().requestUserInfoScore(context, true, user_id, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultListenerCode) {				
				if(isSucc){
					JSONObject json = myApp.getProtocol().fetchUserInfoScore();
					if(json != null){					
						if (1 != json.optInt("res_code")) {
							myApp.showToastInfo(json.optString("res_msg"));								
							return false;
						} else {
							String scoreBalance = json.optString("scoreBalance");
							String perScore = json.optString("perScore");
							String ygbCount = json.optString("ygbCount");
							
							scoreNumDialog(scoreBalance, perScore, ygbCount);
						}
					}
				}
				return true;
			}
		});
		
		
	}
	
	/**
	 * Exchange chain: requestExchangeScore, then on success requestUserInfoLogout with "refresh",
	 * then the parsed UserBean is stored, initView reloads from page 1 and the dialog is
	 * dismissed. If either request fails, the dialog stays open.
	 */
	public void scoreNumDialog(String scoreBalance,String perScore,String ygbCount){
		
		dialog = myApp.getDialogGetter().getExchangeScore(context, scoreBalance, perScore,ygbCount,
				 new DialogGetter.OnExchangeListener() {					
					@Override
					public void exchange(final String exchange_num) {
							
						String user_id = "";
						try {
							user_id = myApp.getUseInfoVo().getUserId();
						} catch (Exception e) {
							
							Intent intent = new Intent(context,UserLoginAct.class);
							intent.putExtra("select", "user");					
							startActivity(intent);
						}
						myApp.getProtocol().requestExchangeScore(context, true, exchange_num, user_id, new MyHttpCache.ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultListenerCode) {				
								if(isSucc){	
									// Reloads the user so the cached score count read by setData
									// reflects the exchange.
									myApp.getProtocol().requestUserInfoLogout(context, true, "refresh", null, null, new MyHttpCache.ResultListener() {
										
										@Override
										public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultListenerCode) {
											
											if (isSucc) {

												JSONObject object_ret = myApp
														.getProtocol()
														.fetchUserInfoLogout();

												if (object_ret != null) {

													// Maps the whole response object onto UserBean,
													// replacing the cached user info.
													Gson gson = new Gson();
													UserBean user_info = gson
															.fromJson(
																	object_ret
																			.toString(),
																	UserBean.class);
													myApp.setUseInfoVo(user_info);	
												}										
												
												initView();
												dialog.dismiss();
												
												return true;
											}
											return false;
										}
									});
								}							
								return false;
							}
						});
					}
				});	
		// Avoids calling show on a dialog that is already visible.
		if(!dialog.isShowing()){
			dialog.show();
		}		
	}
	
	/**
	 * 请求或解析积分明细数据,再转到ExtListAdapter
	 * @param update : 为true时通过调用接口去服务器读,否则解析已获取的结果
	 * @param type : 请求的积分明细类型
	 */
	public void refreshData(boolean update, String type) { // 数据处理			
		
		// A server request is made when update is true or nothing is cached yet. Otherwise the
		// cached response is parsed.
		if (update||(myApp.getProtocol().fetchUserDetail() == null)) {
			
			String user_id = "";
			try {
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e) {
				
				Intent intent = new Intent(context,UserLoginAct.class);
				intent.putExtra("select", "user");					
				startActivity(intent);
			}
			((MyActivity)context).showProgressDialog();
						
			myApp.getProtocol().requestUserDetail(
					context, true, type, user_id, "all", page, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc,	ResultListenerCodeEnum resultListenerCode) {														
					((MyActivity)context).hideProgressDialog();
					// Ends the pull animation on both success and failure.
					if (ext_list.isRefreshing()) {
						ext_list.onRefreshComplete();
					}
					if (isSucc) {
						refreshData(false,datatype);
						return true;
					}
					// Rolls back the page increment from a failed pull-up.
					if (page > 1) {
						page--;
					}
					return false;
				}
			});			
		} else {
			// Any exception, such as a missing array key, is swallowed and leaves data_list
			// unchanged.
			try {
				JSONObject json = myApp.getProtocol().fetchUserDetail();
				if(json != null){					
					if (1 != json.optInt("res_code")) {
						myApp.showToastInfo(json.optString("res_msg"));								
					} else {

						// Each element becomes a map of key to value.toString(), so numeric fields
						// like time arrive as strings; the adapter relies on this when it casts
						// and parses them.
						List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
						
						//积分交易						
						if(datatype.equals("score_in")){	
							JSONArray jsonarray = json.getJSONArray("score_in_array");
							
							for (int index = 0; index < jsonarray.length(); index++) {
								JSONObject templist = (JSONObject) jsonarray.getJSONObject(index);
								
								Map<String, Object> item_map = new HashMap<String, Object>();
								Iterator<?> it = templist.keys();
								while (it.hasNext()) {
									String key = (String) it.next();
									String value = templist.get(key).toString();
									item_map.put(key, value);
								}							
								datalist.add(item_map);
							}
						}
						
						// For a datatype other than these two, datalist stays empty, and on page 1
						// setData then clears the list.
						if(datatype.equals("score_out")){	
							JSONArray jsonarray = json.getJSONArray("score_out_array");
							
							for (int index = 0; index < jsonarray.length(); index++) {
								JSONObject templist = (JSONObject) jsonarray.getJSONObject(index);
								
								Map<String, Object> item_map = new HashMap<String, Object>();
								Iterator<?> it = templist.keys();
								while (it.hasNext()) {
									String key = (String) it.next();
									String value = templist.get(key).toString();
									item_map.put(key, value);
								}							
								datalist.add(item_map);
							}
						}
						
						setData(datalist);
					}
				}
			} catch (Exception e) {
			}
		}
	}	
	
	/**
	 * 设置或追加list数据
	 * @param lists	从服务端获取的最新查询数据
	 */
	public void setData(List<Map<String, Object>> lists) {
		// Page 1 replaces the rows and later pages append them.
		lists.size();
		
		//向data_list追加此次获取的list数据
		if(page == 1){
			data_list.clear();					
		}
		for (Map<String, Object> vo : lists) {
			data_list.add(vo);
		}			
		// The balance comes from the cached user info, which setScoreValue and the exchange chain
		// update.
		ext_title_tip.setText("可用积分: "+myApp.getUseInfoVo().getScore_cnt());
		// With no rows, the title and columns are hidden so only the empty view shows.
		if(data_list.size() == 0){//积分交易_fragment
			
			ext_title_area.setVisibility(View.GONE);
			ext_column_area.setVisibility(View.GONE);
		}else{
			ext_title_area.setVisibility(View.VISIBLE);
			ext_column_area.setVisibility(View.VISIBLE);
			
			
		}
		extListAdapter.notifyDataSetChanged();		
	}
	
	/**
	 * 积分交易区域---list的适配器类
	 */
	private class ExtListAdapter extends BaseAdapter {
		private List<Map<String, Object>> datalist;
		private ViewHolder holder;
		private String act;
		private String type;
		
		public ExtListAdapter(List<Map<String, Object>> datalist,String act,String type) {
			this.datalist = datalist;
			this.act =act;
			this.type =type;
		}
		
		public int getCount() {
			return datalist.size();
		}
		public Object getItem(int position) {
			return datalist.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Reuses rows through the holder stored in the view tag. The time string is parsed as
		 * epoch milliseconds and formatted as yyyy-MM-dd HH:mm:ss, so "60000" shows one minute
		 * past the epoch in the device's zone. Non-numeric text makes Long.valueOf throw.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.act_ext_listitem, null);
							
				holder.common_area = (LinearLayout) convertView.findViewById(R.id.common_area);
				holder.common_item_1 = (TextView) convertView.findViewById(R.id.common_item_1);
				holder.common_item_2 = (TextView) convertView.findViewById(R.id.common_item_2);
				holder.common_item_3 = (TextView) convertView.findViewById(R.id.common_item_3);
				holder.common_item_4 = (TextView) convertView.findViewById(R.id.common_item_4);
							
				holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area);
							
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Resets both areas before choosing. The net result is that common_area is visible and
			// gift_area is hidden.
			holder.common_area.setVisibility(View.GONE);//先让布局都不可见
			holder.gift_area.setVisibility(View.GONE);
			
			holder.common_area.setVisibility(View.VISIBLE);
			holder.common_item_4.setVisibility(View.GONE);//第四列不显示
			// Both branches bind the same keys: time, type and score. Only the header labels set
			// in initData differ between earned and spent.
			if(type.equals("score_in")){//积分交易-积分获取
				long stamp = Long.valueOf((String) datalist.get(position).get("time"));
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.common_item_1.setText(sf.format(new Date(stamp)));//时间
				
				holder.common_item_2.setText((String) datalist.get(position).get("type"));//渠道
				holder.common_item_3.setText((String) datalist.get(position).get("score") );//积分				
			}else{//积分交易-积分消费
				long stamp = Long.valueOf((String) datalist.get(position).get("time"));
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.common_item_1.setText(sf.format(new Date(stamp)));//时间
				
				holder.common_item_2.setText((String) datalist.get(position).get("type"));//渠道
				holder.common_item_3.setText((String) datalist.get(position).get("score") );//积分
			}
			return convertView;
			
		}
		
		/**
		 * 视图操作类
		 */
		public class ViewHolder {
			
			public LinearLayout common_area;
			public TextView common_item_1;
			public TextView common_item_2;	
			public TextView common_item_3;
			public TextView common_item_4;
			
			public LinearLayout gift_area;
			
		}
	}	
}
