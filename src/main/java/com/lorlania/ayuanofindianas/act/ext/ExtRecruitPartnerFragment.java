/*
 * A paged, pull-to-refresh list of commission records, showing either income or spending for the
 * partner screen, with buttons to return home or start a withdrawal. onCreateView restores act and
 * datatype, inflates the layout and attaches an empty-state view. initView then binds the list and
 * buttons and starts a refresh, and initData sets which areas and column headers are visible.
 * refreshData works in two passes: a network request with update true, whose callback calls
 * refreshData again with update false to read the cached JSON and hand it to setData. setData
 * fills data_list, which the adapter shares, using the shared page counter. Withdrawal chains
 * refreshBankList, then refreshWithdrawTimes, then ExtWithdrawAct.
 */
package com.lorlania.ayuanofindianas.act.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.bean.BrokerageBean;
import com.lorlania.ayuanofindianas.bean.UserBankBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * act picks the screen variant and datatype picks income or spending; both must be set before
 * onCreateView, by the three-argument constructor or from saved state.
 */
@SuppressWarnings("deprecation")
public class ExtRecruitPartnerFragment extends MyFragment {
	
	private PullToRefreshListView ext_list ;
	private ExtListAdapter extListAdapter ;
	private View mainView;
	private Context context;
	/**
	 * The same list object is handed to every ExtListAdapter and is only cleared and appended in
	 * place, so the adapter always sees the current rows.
	 */
	private List<BrokerageBean> data_list = new ArrayList<BrokerageBean>();
	/**
	 * Sent with each record request. Pull-up increments it before the request, a failed load steps
	 * it back, and pull-down resets it to 1; setData replaces rather than appends when it is 1.
	 */
	private int page = 1 ;						// 默认显示第一页数据
	/**
	 * Only "ext_user_partner" shows column headers and fills rows; with any other value rows
	 * render with every area hidden.
	 */
	private String act = null ;				// 根据传入的值，来显示相应的列表
	
	/**
	 * "commision_in" maps to request type "1"; any other value, including "commision_out", maps to
	 * "2".
	 */
	private String datatype = null ;			// 显示哪类列表
	private LinearLayout ext_list_area; // 佣金列表区域
	private LinearLayout ext_title_area; // 佣金记录标题区域
	private LinearLayout ext_column_area; // 佣金列表列名区域
	private TextView ext_list_column1; // 佣金列表列名
	private TextView ext_list_column2; // 佣金列表列名
	private TextView ext_list_column3; // 佣金列表列名
	private TextView ext_list_column4; // 佣金列表列名
	private TextView ext_title_btn;
	
	private TextView duobao_btn; // 继续夺宝
	private TextView withdraw_btn; // 提现到账户
	private LinearLayout operation_btn;	// 操作按钮
	Dialog dialog = null;
	
	/**
	 * Used when the system recreates the fragment; act and datatype then come from the bundle
	 * written in onSaveInstanceState.
	 */
	public ExtRecruitPartnerFragment(){}
	
	public ExtRecruitPartnerFragment(Context context , String act , String datatype) {
		this.context = context;
		this.act = act ;
		this.datatype = datatype ;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces the constructor's context with the host activity; refreshData later casts it to
		// MyActivity for the progress dialog.
		context = activity ;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ext_act", act);
		outState.putString("ext_datatype", datatype);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
		super.onCreateView(inflater, container, savedInstanceState);
		// Restores from the bundle only when act is still unset, so values from the constructor or
		// from a retained instance take priority.
		if (act == null && savedInstanceState != null) {
			act = savedInstanceState.getString("ext_act");
			datatype = savedInstanceState.getString("ext_datatype");
		}
        
		mainView = inflater.inflate(R.layout.act_ext_fragment, container,false);
		ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list) ;
		
	    // Shown when the adapter has no rows; its button opens ExtAct with act
	    // "ext_invite_friends" to invite friends.
	    EmptyList_Layout vEmptyList_Layout = new EmptyList_Layout(this.context);
	    vEmptyList_Layout.setData(R.drawable.nodata_commission, 
	    		new String[]{"赶快邀请好友赚取佣金吧~","立即赚取"}, 
	    		myApp.getLike_goods_list(), 
	    		new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// 邀请好友计入佣金
						Intent intent = new Intent(context, ExtAct.class);
						intent.putExtra("act", "ext_invite_friends");
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
	    		}, 
	    		null);
	    vEmptyList_Layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    vEmptyList_Layout.setVisibility(View.GONE);
	    (((ViewGroup)ext_list.getParent())).addView(vEmptyList_Layout);
	    ext_list.setEmptyView(vEmptyList_Layout);
		
		// initView must run first because initData uses the views it looks up.
		initView() ;
		
		initData() ;
		
		return mainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume calls initView again, which rebuilds the adapter, re-registers every listener
		// and fires another network refresh, from page 1, on each resume.
		page = 1;
		initView() ;
	}

	public void initView(){
		
		ext_list_area = (LinearLayout) mainView.findViewById(R.id.ext_list_area) ;
		ext_title_area = (LinearLayout) mainView.findViewById(R.id.ext_title_area) ;
		ext_column_area = (LinearLayout) mainView.findViewById(R.id.ext_column_area) ;
		ext_list_column1 = (TextView) mainView.findViewById(R.id.ext_list_column1) ;
		ext_list_column2 = (TextView) mainView.findViewById(R.id.ext_list_column2) ;
		ext_list_column3 = (TextView) mainView.findViewById(R.id.ext_list_column3) ;
		ext_list_column4 = (TextView) mainView.findViewById(R.id.ext_list_column4) ;

		ext_title_btn = (TextView) mainView.findViewById(R.id.ext_title_btn) ;
		ext_title_btn.setVisibility(View.GONE) ;
		
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		extListAdapter = new ExtListAdapter(data_list , act) ;
		ext_list.setAdapter(extListAdapter) ;
		
		// update true forces a network request instead of reading the cached record.
		refreshData(true , datatype);
		ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新从第一页开始显示,先清空数据，在申请刷新的数据
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true , datatype);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉增加页数，增量刷新
				page++;
				refreshData(true , datatype);
			}
		});
		
		// 操作按钮
		operation_btn=(LinearLayout) mainView.findViewById(R.id.operation_btn);
		// Visible by default; setData may later hide it depending on the user's commission amount.
		operation_btn.setVisibility(View.VISIBLE);
		// 继续夺宝
		duobao_btn=(TextView) mainView.findViewById(R.id.duobao_btn);
		duobao_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SINGLE_TOP with CLEAR_TOP reuses a running MainAct and removes activities above
				// it; the "fragment" extra asks for the home tab.
				Intent intent = new Intent(context, MainAct.class);
				intent.putExtra("fragment", "home"); 
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		// 提现到账户
		withdraw_btn=(TextView) mainView.findViewById(R.id.withdraw_btn);
		withdraw_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Withdrawal first checks for bank cards, then for withdrawable commission, before
				// opening the withdraw screen.
				refreshBankList();
			}
		});
	}
	/**
	 *刷新银行卡信息
	 */		
	public void refreshBankList(){
		String user_id = "" ;
		try{
			// Any exception while reading the user id is treated as not logged in and opens
			// UserLoginAct with "select" set to "user".
			user_id =  myApp.getUseInfoVo().getUserId();
		}catch(Exception e){
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user"); 
			startActivity(intent);
		}
		
		myApp.getProtocol().requestBankList(context, true,  user_id ,
				new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				// A failed request, or one that returns no JSON, does nothing and returns true.
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchBankList();
					if (null == json) {
						// 无返回数据，不做处理
					} else if (1 != json.optInt("res_code")){
						myApp.showToastInfo(json.optString("res_msg")) ;
						return false;
					} else {
						Gson gson = new Gson() ;
						JSONArray bank_list;
						try {
							// Each element of the "List" array is parsed by Gson into a
							// UserBankBean; the beans are only counted here.
							bank_list = json.getJSONArray("List");
							List<UserBankBean> list = new ArrayList<UserBankBean>();
							for (int i = 0; i < bank_list.length(); i++) {
								UserBankBean userBankBean = gson.fromJson(bank_list.get(i).toString(),UserBankBean.class);
								list.add(userBankBean);	
							}
							if(list.size()==0){
								// With no cards, empty message 2432 is posted to ExtPartnerAct's
								// static handler.
								ExtPartnerAct.myHandler.sendEmptyMessage(2432);
							}else{
								//获取银行卡成功

								//////显示提现按钮
								ext_list_area.setVisibility(View.VISIBLE) ;
								ext_title_area.setVisibility(View.GONE);
								ext_column_area.setVisibility(View.VISIBLE) ;
								refreshWithdrawTimes();
								//////
							}
						} catch (JSONException e) {
							// A malformed "List" is only printed to the log; the user sees
							// nothing.
							e.printStackTrace();
						}
					}
				}
				return true;
			}
		});
	}
	public void refreshWithdrawTimes(){
		//获取佣金数（提现次数）
		String user_id = "" ;
		try{
			user_id =  myApp.getUseInfoVo().getUserId();
		}catch(Exception e){
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user"); 
			startActivity(intent);
		}
		
		myApp.getProtocol().requestBrokerageUseable(context, true,  user_id ,
				new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchBrokerageUseable();
					if (null == json) {
						// 无返回数据，不做处理
					} else if (1 != json.optInt("res_code")){
						myApp.showToastInfo(json.optString("res_msg")) ;
						return false;
					} else {
						// optDouble gives NaN for a missing key, and NaN is not equal to 0, so a
						// missing brokerage_usable takes the else branch.
						double brokerage_free = json.optDouble("brokerage_free");
						double brokerage_usable = json.optDouble("brokerage_usable");
						// Only exactly 0 shows the toast; any other value, for example 12.5, opens
						// ExtWithdrawAct with both amounts as double extras.
						if(brokerage_usable==0){
							myApp.showToastInfo("您没有可提现的佣金") ;
						}else{
							Intent intent = new Intent(context, ExtWithdrawAct.class);
							intent.putExtra("brokerage_free", brokerage_free); 
							intent.putExtra("brokerage_usable", brokerage_usable); 
							startActivity(intent);
						}
					}
				}
				return true;
			}
		});
	}
	
	public void initData(){
		// All three areas start hidden, and only the partner act with a known datatype reveals
		// them.
		ext_list_area.setVisibility(View.GONE) ;
		ext_title_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE) ;
		// act and datatype come from the three-argument constructor, or from the saved state when
		// the system recreates the fragment with the empty constructor.
		if(act.equals("ext_user_partner")){
			// Retaining the instance keeps act, datatype, page and data_list across configuration
			// changes.
			setRetainInstance(true); 
			// Income gets three headers: time earned, serial number and commission earned.
			// Spending also shows the fourth column: time spent, amount, method and status.
			if(datatype.equals("commision_in")){
				ext_list_area.setVisibility(View.VISIBLE) ;
				ext_column_area.setVisibility(View.VISIBLE) ;
				
				ext_list_column1.setText("获得时间") ;
				ext_list_column2.setText("流水号") ;
				ext_list_column3.setText("获得佣金") ;
			}else if(datatype.equals("commision_out")){
				ext_list_area.setVisibility(View.VISIBLE) ;
				ext_column_area.setVisibility(View.VISIBLE) ;
				ext_list_column4.setVisibility(View.VISIBLE) ;

				ext_list_column1.setText("消费时间") ;
				ext_list_column2.setText("佣金消费") ;
				ext_list_column3.setText("消费方式") ;
				ext_list_column4.setText("消费状态") ;
			}
		}
	}
	
	// 刷新我的佣金数据
	public void refreshData(boolean update , final String datatype){
		String type ;
		
		if(datatype.equals("commision_in")){
			type = "1" ; // 收入类别  1佣金收益  2佣金支出
		}else{
			type = "2" ; // 支出类别
		}
		// The cached branch runs only after a request has stored a record. Its callback re-enters
		// here with update false, which parses the cache instead of sending another request.
		if(!update && myApp.getProtocol().fetchBrokerageRecord() != null){
			try {
				// 该处使用Protocol内存缓存机制
				JSONObject json = myApp.getProtocol().fetchBrokerageRecord() ;
				if (null != json) {
					if(1 != json.optInt("res_code")){
						myApp.showToastInfo(json.optString("res_msg")) ;
					}else{
						// fastjson parses "List" into beans; this local list shadows the field and
						// setData copies its items into the field.
						List<BrokerageBean> data_list = JSON.parseArray(json.getString("List"), BrokerageBean.class);
						setData(data_list ) ;
					}
				}
			} catch (Exception e) {
				// Any exception, including a NumberFormatException thrown from setData, is shown
				// to the user as a toast.
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage()) ;
			} 
		} else {
			String user_id = "" ;
			try{
				user_id =  myApp.getUseInfoVo().getUserId() ;
			}catch(Exception e){
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user"); 
				startActivity(intent);
			}
			((MyActivity)context).showProgressDialog();
			myApp.getProtocol().requestBrokerageRecord(context, true, user_id, type , page , 
					new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity)context).hideProgressDialog();
					// Ends the pull animation for both the success and failure cases.
					if(ext_list.isRefreshing()){
						ext_list.onRefreshComplete(); 
					}
					if(isSucc){
						refreshData(false , datatype);
					}else if(page > 1){
						// A failed first page is not decremented, so page never drops below 1.
						page--;
					}
					return  true ;
				}
			});
		}
	}
	
	/**
	 * 显示佣金记录列表
	 */
	public void setData(List<BrokerageBean> lists) {
		int iCurrNum = lists.size();
		// Example: with 10 rows shown, page 2 returning 10 more gives 20 rows; a page-1 result
		// replaces them all.
		if (page == 1) {
			data_list.clear(); // 从第一页加载到最后一页，需要清空
		}
		for (BrokerageBean vo : lists) {
			data_list.add(vo);
		}
		
		// The column header row is hidden whenever no rows are left, so only the empty view
		// remains.
		if(data_list.size()==0){
			ext_column_area.setVisibility(View.GONE);
		}else{
			ext_column_area.setVisibility(View.VISIBLE);
		}
		// 佣金大于0时显示提现按钮，否则隐藏；佣金为空时保持不变
		if(myApp.getUseInfoVo().getCommision_amount()==null||"".equals(myApp.getUseInfoVo().getCommision_amount())){
			// 佣金为空，不改变按钮状态
		}else if(Double.parseDouble(myApp.getUseInfoVo().getCommision_amount())>0){
			operation_btn.setVisibility(View.VISIBLE);
		}else{
			operation_btn.setVisibility(View.GONE);
		}
		// The list redraws from the shared data_list.
		extListAdapter.notifyDataSetChanged() ;
	}
	
	/**
	 * 佣金记录列表适配器
	 */
	private class ExtListAdapter extends BaseAdapter {

		private List<BrokerageBean> datalist ;
		private String act ;
		
		public ExtListAdapter(List<BrokerageBean> datalist , String act){
			this.datalist = datalist ;
			this.act = act ;
		}
		
		@Override
		public int getCount() {
			return this.datalist.size() ;
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Inflates the row and looks up its views once per new view, then reuses them through
			// the tag on recycled views.
			if (convertView == null) {
				holder = new ViewHolder() ;
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.act_ext_listitem, null);

				holder.common_area = (LinearLayout) convertView.findViewById(R.id.common_area) ;
				
				holder.common_partner_area = (LinearLayout) convertView.findViewById(R.id.common_partner_area) ;
				
				holder.common_item_1 = (TextView) convertView.findViewById(R.id.common_item_1) ;
				holder.common_item_2 = (TextView) convertView.findViewById(R.id.common_item_2) ;
				holder.common_item_3 = (TextView) convertView.findViewById(R.id.common_item_3) ;
				
				holder.common_partner_item_1 = (TextView) convertView.findViewById(R.id.common_partner_item_1) ;
				holder.common_partner_item_2 = (TextView) convertView.findViewById(R.id.common_partner_item_2) ;
				holder.common_partner_item_3 = (TextView) convertView.findViewById(R.id.common_partner_item_3) ;
				holder.common_partner_item_4 = (TextView) convertView.findViewById(R.id.common_partner_item_4) ;
				
				holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area) ;
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//连动部分全置为不显示
			holder.common_area.setVisibility(View.GONE) ;
			holder.common_partner_area.setVisibility(View.GONE) ;
			holder.gift_area.setVisibility(View.GONE) ;
			
			BrokerageBean brokerageBean = datalist.get(position);
			if(act.equals("ext_user_partner")){
				//合伙人页面
				holder.common_area.setVisibility(View.GONE) ;
				holder.common_partner_area.setVisibility(View.GONE) ;
				holder.common_partner_item_4.setVisibility(View.GONE) ;
				// Always two decimals with at least one integer digit: 5 becomes "5.00" and 0.5
				// becomes "0.50".
				DecimalFormat df = new  DecimalFormat("#0.00");
				// change_type "1" fills the three income columns; any other value fills the four
				// spending columns.
				if(brokerageBean.getChange_type().equals("1") ){
					// 收入
					// 获得时间	流水号	获得佣金
					holder.common_area.setVisibility(View.VISIBLE) ;
					// add_time is taken as epoch milliseconds and formatted in the device time
					// zone with a 24-hour clock.
					long time = brokerageBean.getAdd_time() ;
					SimpleDateFormat sf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.common_item_1.setText(sf.format(new Date(time)));
					holder.common_item_2.setText(brokerageBean.getSn()) ;
					holder.common_item_3.setText(df.format(brokerageBean.getMoney())+"") ;
				} else {
					// 支出
					//消费时间, 佣金消费, 消费方式,消费状态
					holder.common_partner_area.setVisibility(View.VISIBLE) ;
					holder.common_partner_item_4.setVisibility(View.VISIBLE) ;
					long time = datalist.get(position).getAdd_time() ;
					SimpleDateFormat sf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.common_partner_item_1.setText(sf.format(new Date(time)));
					holder.common_partner_item_2.setText(df.format(brokerageBean.getMoney())+"") ;
					holder.common_partner_item_3.setText(brokerageBean.getTrade_type_str()) ;
					holder.common_partner_item_4.setText(brokerageBean.getCheck_status_str()) ;
				}
			}
			return convertView;
		}
		
		/**
		 * Caches the row's areas and text fields so getView can skip repeated lookups.
		 */
		public class ViewHolder {
			public LinearLayout common_area ; // 通用类型
			public LinearLayout common_partner_area ; // 合伙人类型
			public TextView common_item_1 ;
			public TextView common_item_2 ;
			public TextView common_item_3 ;
			public TextView common_partner_item_1 ;
			public TextView common_partner_item_2 ;
			public TextView common_partner_item_3 ;
			public TextView common_partner_item_4 ;
			public LinearLayout gift_area ; // 礼品卡显示
		}
	}
	
}
