/*
 * Lists a user's records in a pull-to-refresh list for one of four act values
 * (yg_buy_single_record, yg_buy_multi_record, yg_share_order_record, yg_old_announce_record), and
 * datatype picks the status tab for single records. refreshData runs in two phases: with update
 * true it sends a request through myApp.getProtocol(), and the result callback calls it again with
 * update false. That second pass reads the cached JSON reply, turns the act's array into
 * YgRecordBean objects and hands them to setData. The fragment and RecordListAdapter share one
 * list instance, and the page field decides whether setData replaces or appends rows. The adapter
 * builds every row from one layout: it restores default visibilities, then hides or fills views
 * for its act and wires buttons that open other screens or start a refund through
 * requestGoodsRefund, which reloads page 1 when its request succeeds.
 */
package com.lorlania.ayuanofindianas.act.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.user.UserParticipateAct;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.YgRecordBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.CircleImageView;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Owns the paging state and the shared record list, drives both network requests, and creates the
 * row adapter that renders records for the current act. The hosting activity must implement
 * RecordActInterface and be a MyActivity, because both casts run without checks.
 */
public class RecordFragment extends MyFragment {
	private Context context;
	private View mainView;
	/**
	 * Hosting activity seen as RecordActInterface; it supplies getAct, which selects the JSON key
	 * and the row layout, getSource, which picks the empty view for shares, and getCurrentGoodsId,
	 * which is used for placeholder stages.
	 */
	private RecordActInterface listener;
	private PullToRefreshListView listView;
	/**
	 * The adapter holds this same instance by reference, so rows appear only after changes here
	 * are followed by notifyDataSetChanged; it is cleared on pull-down and when a page-1 reply
	 * arrives.
	 */
	private List<YgRecordBean>list              = new ArrayList<YgRecordBean>();//夺宝记录
	private List<Map<String, Object>>map_list = new ArrayList<Map<String, Object>>();
	private BaseAdapter listAdapter;
	/**
	 * One-based number of the page last asked for. It is reset to 1 on create, on pull-down, on
	 * resume for shares and after a successful refund; it is incremented on pull-up and
	 * decremented back when a later page fails.
	 */
	private int page                            = 1;
	boolean    start_end                        = false;
	/**
	 * The constructor turns null into "", so the equals calls on datatype in the adapter have a
	 * non-null receiver.
	 */
	private String datatype                     = null;//announce---开奖记录；process---进行中；over----已揭晓；
	private String user_id                      = null;//用户ID
	private String act;
	private String stage_id                 =null;//期ID
	private String goods_id                 =null;//商品ID
	String goodsID								="";
	/**
	 * Highest goods_stage seen among drawn old-announce records; it only ever grows within this
	 * fragment instance, and the placeholder fill on page 1 starts right after it.
	 */
	int period= 0;
	/**
	 * Value of online_period from the latest old-announce reply; stages between period and this
	 * number, exclusive, get placeholder rows.
	 */
	private int							 onLinePeriod;

	/**
	 * No-argument form for framework recreation; act, datatype, user_id, goods_id and stage_id
	 * stay null here, and onAttach sets only context and listener.
	 */
	public RecordFragment(){}
	/**
	 * Casting context to RecordActInterface throws ClassCastException if the activity does not
	 * implement it. goods_id and stage_id go straight into every record request, and user_id is
	 * also the account used for refunds.
	 */
	public RecordFragment(Context context, String act, String datatype,String user_id,String goods_id,String stage_id) {
		super();
		this.context  = context;
		this.listener = (RecordActInterface)context;
		this.act      = act;
		this.datatype = datatype==null?"":datatype;
		this.user_id  = user_id;
		this.goods_id =goods_id;
		this.stage_id =stage_id;
	}
	/**
	 * Rebinds context and listener to the activity being attached, so callbacks and casts to
	 * MyActivity use the current activity rather than one from an earlier attach.
	 */
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		this.context = context;
		this.listener= (RecordActInterface)context;
	}

	/**
	 * Builds the list, an empty-state view that depends on act, and the adapter, then loads page
	 * 1. setRetainInstance(true) keeps this instance across configuration changes, so list, page
	 * and period carry over to the next view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_record_fragment, container, false);
		setRetainInstance(true);
		listView = (PullToRefreshListView)mainView.findViewById(R.id.record_list);
		EmptyList_Layout emptyView=new EmptyList_Layout(context);
		// Each known act sets an image and two text lines, and all but one also pass the
		// liked-goods list. An act outside these four leaves the empty view without setData.
		if (act!=null && act.equals("yg_buy_single_record")) {
			emptyView.setData(R.drawable.nodata_singal_buy, new String[]{"为自己梦想添双脚印吧","立即夺宝"}, myApp.getLike_goods_list(),null,null) ;
		}else if (act!=null && act.equals("yg_buy_multi_record")) {
			emptyView.setData(R.drawable.nodata_mutil_buy, new String[]{"多期参与，多个机会","立即夺宝"}, myApp.getLike_goods_list(),null,null) ;
		}else if (act!=null && act.equals("yg_share_order_record")) {
			// When the share list was opened from the source "home", the liked-goods list is
			// replaced by null; other sources show it.
			if (listener.getSource()!=null && listener.getSource().equals("home")) {
				emptyView.setData(R.drawable.no_record_share_image, new String[]{"亲，暂无晒单记录哦","立即夺宝"}, null,null,null) ;
			}else {
				emptyView.setData(R.drawable.no_record_share_image, new String[]{"亲，暂无晒单记录哦","立即夺宝"}, myApp.getLike_goods_list(),null,null) ;
			}
		}else if (act!=null && act.equals("yg_old_announce_record")) {//往期公告
			emptyView.setData(R.drawable.nodata_singal_buy, new String[]{"为自己梦想添双脚印吧","立即夺宝"}, myApp.getLike_goods_list(),null,null) ;
		}
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);  
		// The pull-to-refresh list shows the empty view while the adapter reports zero rows and
		// hides it otherwise.
		listView.setEmptyView(emptyView);
		initView();
		// A retained instance may still hold rows from an earlier view, so page goes back to 1 and
		// the first reply replaces them in setData instead of appending.
		page = 1;
		refreshData(true,datatype,page);
		return mainView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Only the share tab refetches on every resume, from page 1, so the reply replaces the list.
		if("yg_share_order_record".equals(act)){//晒单记录
			page = 1;
			refreshData(true,datatype,page);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Mode.BOTH turns on pull-down and pull-up. The adapter gets listener.getAct() and datatype
	 * once, so the row layout mode is fixed for the life of this adapter.
	 */
	private void initView() {
		listView.setMode(Mode.BOTH);
		listAdapter = new RecordListAdapter(context, list, listener.getAct(), datatype);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The rows are cleared before the request so the list empties at once while
				// loading; a page-1 reply would clear them again in setData.
				list.clear();
				map_list.clear();
				listAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true,datatype, page);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up asks for the next page. page is a field, and it is rolled back when
				// the request fails.
				page++;
				refreshData(true,datatype, page);
			}
		});
	}
	/**
	 * Page 1 replaces the rows and any other page appends. Example: 10 rows shown, page 2 brings
	 * 10 records, the adapter then reports 20. An empty later page leaves the rows as they were,
	 * while an empty page 1 clears them and the empty view shows.
	 */
	private void setData(List<YgRecordBean> ygRecordList){
		// Reads the field page, not a parameter, so it reflects the page counter at the moment the
		// reply is parsed.
		if(page==1){
			list.clear();
			map_list.clear();
		}
		for(YgRecordBean yg : ygRecordList){
			list.add(yg);
		}
		listAdapter.notifyDataSetChanged();
	}
	/**
	 * First pass (update true, or nothing cached) shows the progress dialog and sends the request.
	 * The success callback re-enters with update false to parse the cached reply. The page
	 * parameter shadows the field, so the field is written through RecordFragment.this.page.
	 */
	private void refreshData(boolean update,final String datatype, final int page){
		String type = datatype;
		// All four single-record tabs send type "all"; the reply is then read from the array keyed
		// by the current datatype. Any other datatype is sent unchanged.
		if ("announce".equals(datatype) || "process".equals(datatype) || "over".equals(datatype) || "refund".equals(datatype)) {
			type = "all";
		}
		// The status sent to the server is listener.getAct(), not the act field passed to the
		// constructor.
		String status = listener.getAct();
		// The progress dialog is shown through a cast of context to MyActivity, and the callback
		// below hides it again whatever the outcome.
		if(update || myApp.getProtocol().fetchYgRecordInfo() == null){
			((MyActivity)context).showProgressDialog();
			// The second argument true is passed to the protocol call as given; the listener's
			// boolean return value is isSucc itself.
			myApp.getProtocol().requestYgRecordInfo(context, true, stage_id,goods_id,user_id,status,type, page, new MyHttpCache.ResultListener() {
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity)context).hideProgressDialog();
					// Ends the pull animation for both success and failure; a load started from
					// onCreateView or onResume is not refreshing, so nothing happens.
					if(listView.isRefreshing())
						listView.onRefreshComplete();
					if(isSucc){
						refreshData(false,datatype, page);
					}else if(page>1){
						// Undoes the pull-up increment. Example: page 3 fails, so page becomes 2
						// and the next pull-up asks for page 3 again. A failed page 1 is not
						// changed.
						RecordFragment.this.page = page-1;
					}
					return isSucc;
				}
			});
		} else {
			// Second pass reads the reply the protocol cached for the last record request. A null
			// reply does nothing: no toast, no change to the list.
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			List<YgRecordBean>ygRecordList = new ArrayList<YgRecordBean>();
			if(rootJson != null){
				// A res_code other than 1 only shows the server message. The list stays as it was,
				// and an advanced page counter is rolled back.
				if(1 != rootJson.optInt("res_code")){
					myApp.showToastInfo(rootJson.optString("res_msg"));
					if(page>1){
						RecordFragment.this.page = page-1;
					}
				} else {
					try {
						// Gson maps the JSON text of each array element onto YgRecordBean fields
						// by name, for every act except old announce, which is mapped by hand.
						Gson gson = new Gson();
						// The array key is "yg_buy_single_record_" followed by the datatype. A
						// datatype other than the four listed, such as "", leaves the new list
						// empty, and setData still runs, so page 1 is cleared.
						if(listener.getAct().equals("yg_buy_single_record")){
							if ("announce".equals(datatype)) {
								// getJSONArray throws JSONException when the key is missing. The
								// catch below then skips setData, so the rows stay as they were.
								JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_announce");
								for(int i=0;i<yg_record_array.length();i++){
									YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							}else if ("process".equals(datatype)) {
								JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
								for(int i=0;i<yg_record_array.length();i++){
									YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							}else if ("over".equals(datatype)) {
								JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_over");
								for(int i=0;i<yg_record_array.length();i++){
									YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							}else if ("refund".equals(datatype)) {
								JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_refund");
								for(int i=0;i<yg_record_array.length();i++){
									YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							}
						}else if(listener.getAct().equals("yg_buy_multi_record")){
							// For multi-period records and shares, the array key is the act name
							// itself.
							JSONArray yg_record_array = rootJson.getJSONArray(listener.getAct());
							for(int i=0;i<yg_record_array.length();i++){
								YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						}else if(listener.getAct().equals("yg_old_announce_record")){
							//往期公告记录
							onLinePeriod=rootJson.getInt("online_period");
							JSONArray yg_record_array = rootJson.getJSONArray(listener.getAct());
							for(int i=0;i<yg_record_array.length();i++){
								// Each drawn record is read field by field. Every getString or
								// getLong call requires its key, while user_buy uses optString and
								// becomes "" when missing.
								JSONObject o = (JSONObject) yg_record_array.get(i);
								String goods_announce_num = o.getString("goods_announce_num");
								Long goods_announce_time = o.getLong("goods_announce_time");
								String goods_announce_user_id = o.getString("goods_announce_user_id");
								String goods_announce_user_name = o.getString("goods_announce_user_name");
								String goods_announce_user_ip = o.getString("goods_announce_user_IP");
								
								
								String goods_id00 = o.getString("goods_id");
								String goods_stage = o.getString("goods_stage");
								// goods_stage must parse as an integer; otherwise
								// NumberFormatException reaches the catch and the page is dropped.
								// Example: stages 55, 57 and 56 leave period at 57.
								if(period<Integer.valueOf(goods_stage)){
									period=Integer.valueOf(goods_stage);
								}
								String goods_title = o.getString("goods_title");
								String user_buy = o.optString("user_buy");
								String user_icon = o.getString("user_icon");
								
								YgRecordBean ygRecordBean = new YgRecordBean();
								ygRecordBean.setGoods_announce_num(goods_announce_num);
								ygRecordBean.setGoods_announce_time(goods_announce_time);
								ygRecordBean.setGoods_announce_user_id(goods_announce_user_id);
								ygRecordBean.setGoods_announce_user_name(goods_announce_user_name);
								// The winner's name is copied into user_name as well, and the
								// adapter shows it from there. The mobile is set to "" because the
								// reply does not provide it.
								ygRecordBean.setGoods_announce_user_mobile("");
								ygRecordBean.setUser_name(goods_announce_user_name);
								ygRecordBean.setGoods_id(goods_id00);
								ygRecordBean.setGoods_stage(goods_stage);
								goodsID=goods_id00;
								ygRecordBean.setGoods_title(goods_title);
								ygRecordBean.setUser_buy(user_buy);
								ygRecordBean.setUser_icon(user_icon);
								ygRecordBean.setGoods_announce_user_IP(goods_announce_user_ip);
								// true marks a stage already drawn; the placeholder rows added
								// below are false, and the adapter uses this flag to choose
								// between the two row layouts.
								ygRecordBean.setLottery(true);
								ygRecordList.add(ygRecordBean);
							}
							
							//补上没有开奖的期
							if(page==1 && period+1<onLinePeriod){
								// Only page 1 gets placeholders for stages after the highest drawn
								// one and below online_period. Example: period 57, online_period
								// 60, so stages 58 and 59 are added. Because each goes to index 0,
								// 59 ends up first, then 58, then the drawn records. With period
								// 59 and online_period 60 nothing is added.
								for(int i=period+1;i<onLinePeriod;i++ ){
									YgRecordBean ygRecordBean = new YgRecordBean();
									ygRecordBean.setGoods_stage(i+"");
									ygRecordBean.setGoods_id(listener.getCurrentGoodsId());
									ygRecordBean.setLottery(false);
									// Placeholders carry the activity's current goods id, since
									// there is no reply object for these stages.
									ygRecordList.add(0, ygRecordBean);
								}
							}
							
							
						}else if(listener.getAct().equals("yg_share_order_record")){
							JSONArray yg_record_array = rootJson.getJSONArray(listener.getAct());
							for(int i=0;i<yg_record_array.length();i++){
								YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						}
						// Reached only when every element parsed, so a page is applied whole or
						// not at all.
						setData(ygRecordList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Same two-phase pattern as refreshData. With update true it sends the refund request for one
	 * record, and on success it re-enters with update false to report a server-side res_code, then
	 * reloads the record list. The refund button calls it with the fragment's user_id.
	 */
	public void requestGoodsRefund(boolean update, final String userId, final String record_id) {
		// update false with no cached refund reply also sends a request.
		if (update || myApp.getProtocol().fetchRefund() == null) {
			((MyActivity)context).showProgressDialog();
			myApp.getProtocol().requestRefund(context, true, userId, record_id, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity)context).hideProgressDialog();
					// The reload runs whenever the request itself succeeded, even when the cached
					// reply carries a res_code other than 1 and only a toast is shown.
					if (isSucc) {
						// Parses the cached refund reply before the list reload starts, so the
						// server message appears first.
						requestGoodsRefund(false, userId, record_id);
						// The reload resets the page field to 1, so setData replaces the list.
						page = 1;
						refreshData(true,datatype, page);
					}
					return isSucc;
				}
			});
		} else {
			// A res_code of 1 shows nothing; only a different code shows res_msg. A null reply is
			// ignored.
			JSONObject rootJson = myApp.getProtocol().fetchRefund();
			if(rootJson != null){
				if(1 != rootJson.optInt("res_code")){
					myApp.showToastInfo(rootJson.optString("res_msg"));
				}
			}
		}
	}
	/**
	 * Renders every record from the single layout act_record_item. The act and datatype are fixed
	 * at construction and pick one of four branches in getView; the list is the fragment's own
	 * instance.
	 */
	public class RecordListAdapter extends BaseAdapter {
		private Context context                = null;
		private List<YgRecordBean> list        = null;
		private String act                     = null;
		private String datatype                = null;
		private LayoutInflater inflater;

		/**
		 * Holds the given list by reference, so rows added by setData are seen here after
		 * notifyDataSetChanged; the inflater comes from the context's system service.
		 */
		public RecordListAdapter(Context context,List<YgRecordBean> list, String act, String datatype) {
			this.context = context;
			this.list    = list;
			this.act     = act;
			this.datatype= datatype;
			this.inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep whatever visibility the previous record left. Each call therefore
		 * resets most views to their defaults first, and only then hides or fills views for the
		 * branch of act. Click listeners are set again on every call, so they capture the current
		 * record.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// A new row inflates the layout with no parent and stores a ViewHolder as its tag, so
			// later calls for a recycled row skip every findViewById lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.act_record_item, null);
				holder.record_all_layout          = (LinearLayout) convertView.findViewById(R.id.record_all_layout);
				holder.record_total_new           = (TextView) convertView.findViewById(R.id.record_total_new);
				holder.record_info6_new           = (TextView) convertView.findViewById(R.id.record_info6_new);
				holder.record_remain_new          = (TextView) convertView.findViewById(R.id.record_remain_new);
				holder.express_area               = (LinearLayout) convertView.findViewById(R.id.express_area);
				holder.record_express_info        = (TextView) convertView.findViewById(R.id.record_express_info);
				holder.record_express_info_status = (TextView) convertView.findViewById(R.id.record_express_info_status);
				holder.record_area                = (LinearLayout) convertView.findViewById(R.id.record_area);
				holder.record_image               = (ImageView) convertView.findViewById(R.id.record_image);
				holder.record_title_rightImg      = (ImageView) convertView.findViewById(R.id.record_title_rightImg);
				holder.cnnounce_circleImage		  = (CircleImageView) convertView.findViewById(R.id.announce_circle_image);
				holder.record_status              = (TextView) convertView.findViewById(R.id.record_status);
				holder.record_title               = (TextView) convertView.findViewById(R.id.record_title);
				holder.record_info1               = (TextView) convertView.findViewById(R.id.record_info1);
				holder.record_info2               = (TextView) convertView.findViewById(R.id.record_info2);
				holder.record_info3               = (TextView) convertView.findViewById(R.id.record_info3);
				holder.record_info4               = (TextView) convertView.findViewById(R.id.record_info4);
				holder.record_info5               = (TextView) convertView.findViewById(R.id.record_info5);
				holder.record_info6               = (TextView) convertView.findViewById(R.id.record_info6);
				holder.record_info8               = (TextView) convertView.findViewById(R.id.record_info8);
				holder.record_ip_address          = (TextView) convertView.findViewById(R.id.record_ip_address);
				holder.record_progress            = (ProgressBar) convertView.findViewById(R.id.record_progress);
				holder.record_sub_area_1          = (LinearLayout) convertView.findViewById(R.id.record_sub_area_1);
				holder.record_kuaidi              = (LinearLayout) convertView.findViewById(R.id.record_kuaidi);
				holder.record_order_number        = (TextView) convertView.findViewById(R.id.record_order_number);
				holder.record_company             = (TextView) convertView.findViewById(R.id.record_company);
				holder.record_have                = (TextView) convertView.findViewById(R.id.record_have);
				holder.record_total               = (TextView) convertView.findViewById(R.id.record_total);
				holder.record_remain              = (TextView) convertView.findViewById(R.id.record_remain);
				holder.record_sub_area_2          = (LinearLayout) convertView.findViewById(R.id.record_sub_area_2);
				holder.record_button_detail       = (TextView) convertView.findViewById(R.id.record_button_detail);
				holder.record_button_buy          = (TextView) convertView.findViewById(R.id.record_button_buy);
				holder.record_button_recv_ack     = (TextView) convertView.findViewById(R.id.record_button_recv_ack);
				holder.record_button_transport    = (TextView) convertView.findViewById(R.id.record_button_transport);
				holder.record_button_refund       = (TextView) convertView.findViewById(R.id.record_button_refund);
				holder.record_button_refund_check = (TextView) convertView.findViewById(R.id.record_button_refund_check);
				holder.record_button_refund_fail  = (TextView) convertView.findViewById(R.id.record_button_refund_fail);
				holder.record_button_share        = (TextView) convertView.findViewById(R.id.record_button_share);
				holder.share_area                 = (LinearLayout) convertView.findViewById(R.id.share_area);
				holder.share_area_info            = (LinearLayout) convertView.findViewById(R.id.share_area_info);
				holder.share_icon                 = (CircleImageView) convertView.findViewById(R.id.share_icon);
				holder.share_user                 = (TextView) convertView.findViewById(R.id.share_user);
				holder.share_title                = (TextView) convertView.findViewById(R.id.share_title);
				holder.share_sub_title            = (TextView) convertView.findViewById(R.id.share_sub_title);
				holder.share_image1               = (ImageView) convertView.findViewById(R.id.share_image1);
				holder.share_image2               = (ImageView) convertView.findViewById(R.id.share_image2);
				holder.share_image3               = (ImageView) convertView.findViewById(R.id.share_image3);
				holder.share_time                 = (TextView) convertView.findViewById(R.id.share_time);
				holder.share_discuss_cnt          = (TextView) convertView.findViewById(R.id.share_discuss_cnt);
				holder.itemTopLayout			  =(RelativeLayout)convertView.findViewById(R.id.record_item_top_layout);
				holder.title2					  =(TextView)convertView.findViewById(R.id.record_title2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Default state before the branches: almost everything visible, while the refund-check
			// and refund-fail buttons start hidden because only certain checkStatus values show
			// them.
			holder.record_total_new.setVisibility(View.VISIBLE);
			holder.record_info6_new.setVisibility(View.VISIBLE);
			holder.record_remain_new.setVisibility(View.VISIBLE);
			holder.express_area.setVisibility(View.VISIBLE);
			holder.record_express_info.setVisibility(View.VISIBLE);
			holder.record_express_info_status.setVisibility(View.VISIBLE);
			holder.record_area.setVisibility(View.VISIBLE);
			holder.record_image.setVisibility(View.VISIBLE);
			holder.record_status.setVisibility(View.VISIBLE);
			holder.record_title.setVisibility(View.VISIBLE);
			holder.record_info1.setVisibility(View.VISIBLE);
			holder.record_info2.setVisibility(View.VISIBLE);
			holder.record_info3.setVisibility(View.VISIBLE);
			holder.record_info4.setVisibility(View.VISIBLE);
			holder.record_info5.setVisibility(View.VISIBLE);
			holder.record_info6.setVisibility(View.VISIBLE);
			holder.record_progress.setVisibility(View.VISIBLE);
			holder.record_sub_area_1.setVisibility(View.VISIBLE);
			holder.record_kuaidi.setVisibility(View.VISIBLE);
			holder.record_have.setVisibility(View.VISIBLE);
			holder.record_total.setVisibility(View.VISIBLE);
			holder.record_remain.setVisibility(View.VISIBLE);
			holder.record_sub_area_2.setVisibility(View.VISIBLE);
			holder.record_button_detail.setVisibility(View.VISIBLE);
			holder.record_button_buy.setVisibility(View.VISIBLE);
			holder.record_button_recv_ack.setVisibility(View.VISIBLE);
			holder.record_button_transport.setVisibility(View.VISIBLE);
			holder.record_button_refund.setVisibility(View.VISIBLE);
			holder.record_button_refund_check.setVisibility(View.GONE);
			holder.record_button_refund_fail.setVisibility(View.GONE);
			holder.record_button_share.setVisibility(View.VISIBLE);
			holder.share_area_info.setVisibility(View.VISIBLE);
			holder.share_area.setVisibility(View.VISIBLE);
			holder.share_icon.setVisibility(View.VISIBLE);
			holder.share_user.setVisibility(View.VISIBLE);
			holder.share_title.setVisibility(View.VISIBLE);
			holder.share_sub_title.setVisibility(View.VISIBLE);
			holder.share_image1.setVisibility(View.VISIBLE);
			holder.share_image2.setVisibility(View.VISIBLE);
			holder.share_image3.setVisibility(View.VISIBLE);
			holder.share_time.setVisibility(View.VISIBLE);
			holder.share_discuss_cnt.setVisibility(View.VISIBLE);

			// Final so that click listeners created below capture the record for this position
			// rather than a later one.
			final 		YgRecordBean recordBean=list.get(position);
			// Current single-record tab: datatype "process" or "announce" shows a progress row,
			// "over" shows the draw result, and any other datatype shows the refund layout.
			if(act.equals("yg_buy_single_record")){//当前夺宝记录
				holder.express_area.setVisibility(View.GONE);
				holder.record_status.setVisibility(View.VISIBLE);
				holder.share_area.setVisibility(View.GONE);
				// The load is bound to the row's view, so a recycled row does not receive the image
				// of a different record.
				if(recordBean.getGoods_image().size()>0){
					// The holder is copied into a final local so the anonymous listener can reach
					// it.
					final 		ViewHolder holder1	=holder;
					ImageLoader.getInstance().displayImage(recordBean.getGoods_image().get(0), holder.record_image,
							new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							holder1.record_image.setImageBitmap(loadedImage);
						}
					});
				}
				// The goods image opens the goods detail for this record's goods and stage.
				holder.record_image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,GoodsDetailAct.class);
						intent.putExtra("current_goods_id",recordBean.getGoods_id());
						intent.putExtra("current_stage_id",recordBean.getGoods_stage());
						// Only the "over" tab adds the orderby and curStatus extras; other tabs
						// open the detail without them.
						if(datatype.equals("over")){
							intent.putExtra("orderby","announce_time");
							intent.putExtra("curStatus",1);
						}
						RecordFragment.this.startActivity(intent);
					}
				});
				if(datatype.equals("process") || datatype.equals("announce")){//进行中 || 开奖中
					if(datatype.equals("process")){//进行中
						holder.record_status.setText("进行中");
						// An empty or null checkStatus shows either the refund button (is_refund
						// 1), which calls requestGoodsRefund for this record id, or the buy
						// button, which opens the goods detail with this record's user id. The
						// other button of the pair is hidden.
						if(null==recordBean.getCheckStatus()||recordBean.getCheckStatus().equals("")){
							//当checkStatus为null 时
							holder.record_button_refund_check.setVisibility(View.GONE);
							holder.record_button_refund_fail.setVisibility(View.GONE);
							if(recordBean.getIs_refund() == 1){//允许退货
								holder.record_button_refund.setVisibility(View.VISIBLE);
								holder.record_button_buy.setVisibility(View.GONE);
								holder.record_button_refund.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String record_id = recordBean.getId();
										requestGoodsRefund(true,user_id,record_id);
									}
								});
							} else {//不允许退货
								holder.record_button_buy.setVisibility(View.VISIBLE);
								holder.record_button_refund.setVisibility(View.GONE);
								holder.record_button_buy.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context,GoodsDetailAct.class);
										intent.putExtra("current_goods_id",recordBean.getGoods_id());
										intent.putExtra("current_stage_id",recordBean.getGoods_stage());
										intent.putExtra("current_user_id",recordBean.getUser_id());
										startActivity(intent);
									}
								});
							}
						}else if(recordBean.getCheckStatus().equals("-1")){
							// With checkStatus "-1" and is_refund 1, both buy and refund are shown
							// with their listeners; with any other is_refund, all four action
							// buttons are hidden.
							if(recordBean.getIs_refund() == 1){//允许退货
								holder.record_button_buy.setVisibility(View.VISIBLE);
								holder.record_button_buy.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context,GoodsDetailAct.class);
										intent.putExtra("current_goods_id",recordBean.getGoods_id());
										intent.putExtra("current_stage_id",recordBean.getGoods_stage());
										intent.putExtra("current_user_id",recordBean.getUser_id());
										startActivity(intent);
									}
								});
								holder.record_button_refund.setVisibility(View.VISIBLE);
								holder.record_button_refund_check.setVisibility(View.GONE);
								holder.record_button_refund_fail.setVisibility(View.GONE);
								holder.record_button_refund.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String record_id = recordBean.getId();
										requestGoodsRefund(true,user_id,record_id);
									}
								});
							} else {	//不允许退货
								holder.record_button_refund.setVisibility(View.GONE);
								holder.record_button_refund_check.setVisibility(View.GONE);
								holder.record_button_refund_fail.setVisibility(View.GONE);
								holder.record_button_buy.setVisibility(View.GONE);
							}
						}else if(recordBean.getCheckStatus().equals("0")){
							// checkStatus "0" shows only the refund-check button, "1" hides all
							// four, and "2" shows only refund-fail. Any other value keeps the
							// defaults from the reset: buy and refund visible, check and fail
							// hidden.
							holder.record_button_refund.setVisibility(View.GONE);
							holder.record_button_refund_check.setVisibility(View.VISIBLE);
							holder.record_button_refund_fail.setVisibility(View.GONE);
							holder.record_button_buy.setVisibility(View.GONE);
						}else if(recordBean.getCheckStatus().equals("1")){
							holder.record_button_refund.setVisibility(View.GONE);
							holder.record_button_refund_check.setVisibility(View.GONE);
							holder.record_button_refund_fail.setVisibility(View.GONE);
							holder.record_button_buy.setVisibility(View.GONE);
						}else if(recordBean.getCheckStatus().equals("2")){
							holder.record_button_refund.setVisibility(View.GONE);
							holder.record_button_refund_check.setVisibility(View.GONE);
							holder.record_button_refund_fail.setVisibility(View.VISIBLE);
							holder.record_button_buy.setVisibility(View.GONE);
						}
					}else if(datatype.equals("announce")){
						// The announce tab only hides the refund button here; buy is hidden
						// further down, with the announce label.
						holder.record_status.setText("揭晓中");
						holder.record_button_refund.setVisibility(View.GONE);
					}
					// Title is the stage in a prefix followed by the goods title. Html.fromHtml
					// renders any markup in the title instead of showing it as text.
					holder.record_title.setText(Html.fromHtml("(第"+recordBean.getGoods_stage()+"期)"+recordBean.getGoods_title()));
					holder.record_info1.setVisibility(View.GONE);
					holder.record_info2.setVisibility(View.GONE);
					holder.record_info3.setVisibility(View.GONE);
					holder.record_info4.setVisibility(View.GONE);
					holder.record_info5.setVisibility(View.GONE);
					holder.record_info6.setText(Html.fromHtml("本期夺宝：<font color=\"#dc0e0e\">"+recordBean.getUser_buy()+"</font>人次"));
					holder.record_info6.setVisibility(View.VISIBLE);
					// Share of units taken, as a truncated percentage computed in double
					// arithmetic. Example: 150 of 400 gives 37.5, so 37. A total of 0 raises no
					// exception: 0 of 0 gives 0, and any positive count gives the largest int.
					int progress = Double.valueOf(Double.valueOf(Integer.valueOf(recordBean.getGoods_have())) / Double.valueOf(Integer.valueOf(recordBean.getGoods_total())) *100D).intValue();
					// A small positive share that truncates to 0 is shown as 1. Example: 3 of 400
					// gives 0.75, so 0, and the bar is set to 1 so some progress appears.
					if(progress == 0 && recordBean.getGoods_have()>0){
						holder.record_progress.setProgress(1);
					}else{
						holder.record_progress.setProgress(progress);
					}
					holder.record_have.setText(recordBean.getGoods_have()+"");
					holder.record_total.setText(recordBean.getGoods_total()+"");
					holder.record_remain.setText(recordBean.getGoods_remain()+"");
					holder.record_button_detail.setVisibility(View.GONE);
					holder.record_kuaidi.setVisibility(View.GONE);
					// The extra status line is hidden for both tabs and shown again only for
					// "announce".
					holder.record_info6_new.setVisibility(View.GONE);
					if(datatype.equals("announce")){
						holder.record_button_buy.setVisibility(View.GONE);
						holder.record_info6_new.setText(Html.fromHtml("<font color=\"#dc0e0e\">正在揭晓</font>"));
						holder.record_info6_new.setVisibility(View.VISIBLE);
					}
					holder.record_button_recv_ack.setVisibility(View.GONE);
					holder.record_button_transport.setVisibility(View.GONE);
					holder.record_button_share.setVisibility(View.GONE);
					holder.record_kuaidi.setVisibility(View.GONE);
					holder.record_sub_area_1.setVisibility(View.GONE);
					// The total and remaining counts fill both the compact views here and the
					// have/total/remain views set above.
					holder.record_total_new.setText("总需  "+recordBean.getGoods_total());
					holder.record_remain_new.setText("剩余  " + recordBean.getGoods_remain());
				}else if(datatype.equals("over")){//已揭晓
					// A drawn record shows the user's count, the winner with their count, the
					// winning number and the draw time; the progress and action areas are hidden.
					holder.record_status.setText("已揭晓");
					holder.record_title.setText(Html.fromHtml("(第"+recordBean.getGoods_stage()+"期)"+recordBean.getGoods_title()));
					holder.record_info1.setText(Html.fromHtml("我本期夺宝 :<font color=\"#dc0e0e\">"+recordBean.getUser_buy()+"</font>人次"));
					holder.record_info2.setText("获得者 : "+recordBean.getGoods_announce_user_name()+"(本期参与"+recordBean.getGoods_announce_user_buy()+"人次)");
					holder.record_info3.setText(Html.fromHtml("幸运号码 :<font color=\"#dc0e0e\">"+recordBean.getGoods_announce_num()+"</font>"));
					// Draw time is epoch milliseconds turned into a Date and formatted in the
					// device's default time zone; Locale.CHINA only affects locale-dependent text.
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.record_info4.setText("揭晓时间 : " + sf.format(new Date(recordBean.getGoods_announce_time())));
					holder.record_info5.setVisibility(View.GONE);
					holder.record_info6.setVisibility(View.GONE);
					holder.record_progress.setVisibility(View.GONE);
					holder.record_sub_area_1.setVisibility(View.GONE);
					holder.record_sub_area_2.setVisibility(View.GONE);
					holder.record_button_share.setVisibility(View.GONE);
					holder.record_kuaidi.setVisibility(View.GONE);
					holder.record_total_new.setVisibility(View.GONE);
					holder.record_remain_new.setVisibility(View.GONE);
					holder.record_info6_new.setVisibility(View.GONE);
				}else{//退货
					// Reached for "refund" and for any datatype other than the three above,
					// including "". The status line shows a fixed success text.
					holder.record_status.setVisibility(View.VISIBLE);
					holder.record_title.setText(recordBean.getGoods_title());
					holder.record_info1.setText(Html.fromHtml("退购人次 ："+"<font color=\"#dc0e0e\">"+recordBean.getUser_buy()+"</font>人次"));
					holder.record_info2.setText(Html.fromHtml("退购状态 ："+"<font color=\"#dc0e0e\">退购成功</font>"));
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					// Purchase time is epoch milliseconds from getBuyTime, formatted like the
					// other timestamps.
					holder.record_info4.setText("夺宝时间 ："+sf.format(new Date(recordBean.getBuyTime())));
					holder.record_info3.setVisibility(View.GONE);
					holder.record_info5.setVisibility(View.GONE);
					holder.record_info6.setVisibility(View.GONE);
					holder.record_progress.setVisibility(View.GONE);
					holder.record_sub_area_1.setVisibility(View.GONE);
					holder.record_sub_area_2.setVisibility(View.GONE);
					holder.record_button_share.setVisibility(View.GONE);
					holder.record_kuaidi.setVisibility(View.GONE);
					holder.record_total_new.setVisibility(View.GONE);
					holder.record_remain_new.setVisibility(View.GONE);
					holder.record_info6_new.setVisibility(View.GONE);
				}
			}else if(act.equals("yg_buy_multi_record")){//多期记录
				// Multi-period rows hide the status label and the progress area and show total,
				// count, periods done against periods bought, refunded periods and purchase time.
				holder.express_area.setVisibility(View.GONE);
				holder.record_total_new.setVisibility(View.GONE);
				holder.record_remain_new.setVisibility(View.GONE);
				holder.record_info6_new.setVisibility(View.GONE);
				holder.share_area.setVisibility(View.GONE);

				if(recordBean.getGoods_image().size()>0){
					final 		ViewHolder holder1	=holder;
					ImageLoader.getInstance().displayImage(recordBean.getGoods_image().get(0), holder.record_image,
							new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							holder1.record_image.setImageBitmap(loadedImage);
						}	
					});
				}
				holder.record_image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,GoodsDetailAct.class);
						intent.putExtra("current_goods_id",recordBean.getGoods_id());
						intent.putExtra("current_stage_id",recordBean.getGoods_stage());
						RecordFragment.this.startActivity(intent);
					}
				});
				holder.record_status.setVisibility(View.GONE);
				holder.record_title.setText(Html.fromHtml(recordBean.getGoods_title()));
				holder.record_info1.setText("总需 : "+recordBean.getGoods_total()+"人次");
				holder.record_info2.setText(Html.fromHtml("参与人次 : "+"<font color=\"#dc0e0e\">"+recordBean.getUser_buy()+"</font>人次"));
				// Shows getGoods_period_yet followed by getUser_stage_multi, separated by a slash.
				holder.record_info3.setText(Html.fromHtml("参与期数 : "+"<font color=\"#dc0e0e\">"+recordBean.getGoods_period_yet()+"/"+recordBean.getUser_stage_multi()+"</font>期"));
				holder.record_info4.setVisibility(View.GONE);
				// One formatter serves this row's purchase time; user time is epoch milliseconds.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.record_info6.setText("退款期数: " + recordBean.getGoods_back_period());
				holder.record_info6.setVisibility(View.VISIBLE);
				holder.record_info5.setVisibility(View.GONE);
				holder.record_info8.setVisibility(View.VISIBLE);
				holder.record_info8.setText("夺宝时间 : " + sf.format(new Date(recordBean.getUser_time())));
				holder.record_progress.setVisibility(View.GONE);
				holder.record_sub_area_1.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
				// The detail button stays visible from the reset and opens the multi-period
				// detail. The per-period list goes in as a Serializable extra and the whole record
				// as a second extra.
				holder.record_button_detail.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View paramView) {
						Intent intent = new Intent(context,RecordDetailMultiAct.class);
						// The cast makes putExtra choose its Serializable overload, so the list's
						// runtime type must be serializable for the intent to be delivered.
						intent.putExtra("user_buy_multi", (Serializable)recordBean.getUser_buy_multi());
						intent.putExtra("multi_goods", recordBean);
						RecordFragment.this.startActivity(intent);
					}
				});
				holder.record_button_buy.setVisibility(View.GONE);
				holder.record_button_recv_ack.setVisibility(View.GONE);
				holder.record_button_transport.setVisibility(View.GONE);
				holder.record_button_refund.setVisibility(View.GONE);
				holder.record_button_share.setVisibility(View.GONE);
			} else if(act.equals("yg_share_order_record")){//晒单记录
				// Share rows hide the record area and title and use the share area for the author,
				// the text, up to three images, the time and the comment count.
				holder.express_area.setVisibility(View.GONE);
				holder.record_area.setVisibility(View.GONE);
				holder.record_button_share.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
				holder.record_info5.setVisibility(View.GONE);
				holder.record_title.setVisibility(View.GONE);
				holder.record_sub_area_2.setVisibility(View.GONE);
				// When the logged-in user wrote the share, only the name is shown and the icon is
				// hidden; with no logged-in user the row takes the other path. getUser_id must not
				// be null here, since equals is called on it.
				if(myApp.getUseInfoVo()!=null && recordBean.getUser_id().equals(myApp.getUseInfoVo().getUserId())){//用户编号匹配
					holder.share_user.setText(recordBean.getUser_name());	
					holder.share_user.setVisibility(View.VISIBLE);
					holder.share_icon.setVisibility(View.GONE);
				}else{
					final		ViewHolder holder1		=holder;
					ImageLoader.getInstance().displayImage(recordBean.getUser_icon(), holder.share_icon, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							holder1.share_icon.setImageBitmap(loadedImage);
						}	
					});
					holder.share_user.setText(recordBean.getUser_name());
					holder.share_icon.setVisibility(View.VISIBLE);
					holder.share_user.setVisibility(View.VISIBLE);
				}
				// Share text and a title made of the show stage and the goods title; the title
				// also works as a link to that goods detail.
				holder.share_sub_title.setText(recordBean.getShare_content());
				holder.share_title.setText("(第"+recordBean.getGoods_show_id()+"期) "+recordBean.getGoods_title());
				// Fills the first slots with share images in order and hides the rest. Example:
				// two images fill slots 1 and 2 and hide slot 3, which the reset makes visible
				// again on the next use of the row.
				ImageView images[] = {holder.share_image1,holder.share_image2,holder.share_image3};
				for(int i=0;i<images.length;i++){
					if(i<recordBean.getShare_image().size()){
						ImageLoader.getInstance().displayImage(recordBean.getShare_image().get(i), images[i]);
					}else{
						images[i].setVisibility(View.GONE);
					}
				}
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
				// share_time is a string of epoch milliseconds; a non-numeric value makes
				// Long.valueOf throw inside getView.
				holder.share_time.setText(sf.format(new Date(Long.valueOf(recordBean.getShare_time()))));
				// The count is the size of the attached comment array, not a separate server
				// field.
				holder.share_discuss_cnt.setText(recordBean.getShare_discuss_array().size()+"");

				// SINGLE_TOP with CLEAR_TOP reuses an existing profile screen already in the task
				// and removes activities above it, instead of stacking a new one.
				holder.share_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,UserParticipateAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("userId", recordBean.getUser_id());
						intent.putExtra("userImage", recordBean.getUser_icon());
						intent.putExtra("userNickName", recordBean.getUser_name());
						intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
						intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
						RecordFragment.this.startActivity(intent);
					}
				});
				// Opens the goods detail at the stage stored as goods_show_id, the same number
				// shown in the title.
				holder.share_title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GoodsDetailAct.class);
						intent.putExtra("current_goods_id",recordBean.getGoods_id());
						intent.putExtra("current_stage_id",recordBean.getGoods_show_id());
						RecordFragment.this.startActivity(intent);
					}
				});
				// Opens the full share detail, passing the whole record as an extra.
				holder.share_area_info.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, RecordDetailShareAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("current_share_record", recordBean);
						RecordFragment.this.startActivity(intent);
					}
				});
			}else if(act.equals("yg_old_announce_record")){//往期公告
				// Old-announce rows use the top layout and title2 instead of the goods image and
				// record title; which of these views show depends on the lottery flag.
				holder.express_area.setVisibility(View.GONE);
				holder.record_remain_new.setVisibility(View.GONE);
				holder.record_total_new.setVisibility(View.GONE);
				holder.record_info6_new.setVisibility(View.GONE);
				holder.record_image.setVisibility(View.GONE);

				// These views are made visible here because the common reset above does not touch
				// them.
				holder.cnnounce_circleImage.setVisibility(View.VISIBLE);
				holder.record_ip_address.setVisibility(View.VISIBLE);
				holder.record_title_rightImg.setVisibility(View.VISIBLE);
				holder.itemTopLayout.setVisibility(View.VISIBLE);
				holder.record_title.setVisibility(View.GONE);

				holder.share_area.setVisibility(View.GONE);
				// Placeholder stages from the page-1 fill show only title2 with the stage and a
				// pending text, and tapping it opens the goods detail for that stage.
				if(!recordBean.isLottery()){
					holder.cnnounce_circleImage.setVisibility(View.GONE);
					holder.record_title_rightImg.setVisibility(View.GONE);
					holder.record_area.setVisibility(View.GONE);
					holder.record_info1.setVisibility(View.GONE);
					holder.record_ip_address.setVisibility(View.GONE);
					holder.record_info3.setVisibility(View.GONE);
					holder.record_info4.setVisibility(View.GONE);
					
					holder.title2.setText(Html.fromHtml("第("+recordBean.getGoods_stage()+")期     "+"<font color=#dc0e0e>请稍后，正在揭晓中...</font>"));
					
					holder.title2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							System.out.println("++"+recordBean.toString());
							Intent intent = new Intent(context, GoodsDetailAct.class);
							intent.putExtra("current_goods_id",recordBean.getGoods_id());
							intent.putExtra("current_stage_id",recordBean.getGoods_stage());
							RecordFragment.this.startActivity(intent);
						}
					});
				}else{
					// Drawn rows: tapping the top layout opens this stage's goods detail.
					holder.itemTopLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							System.out.println("++"+recordBean.toString());
							Intent intent = new Intent(context, GoodsDetailAct.class);
							intent.putExtra("current_goods_id",recordBean.getGoods_id());
							intent.putExtra("current_stage_id",recordBean.getGoods_stage());
							RecordFragment.this.startActivity(intent);
						}
					});

					final		ViewHolder holder1		=holder;
					ImageLoader.getInstance().displayImage(recordBean.getUser_icon(), holder.cnnounce_circleImage, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,loadedImage);
							holder1.cnnounce_circleImage.setImageBitmap(loadedImage);
						}	
					});
					// Tapping the winner's avatar opens the app's own user tab when the logged-in
					// user is the winner. Otherwise, including when no one is logged in, it opens
					// the winner's participation page with the fields copied at parse time.
					holder.cnnounce_circleImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UserBean userBean = 	myApp.getUseInfoVo();
							if(userBean != null){
								// Compares the logged-in id with goods_announce_user_id; getUserId
								// must be non-null for the equals call.
								if(userBean.getUserId().equals(recordBean.getGoods_announce_user_id())){//用户编号匹配
									Intent intent = new Intent(context, MainAct.class);
									intent.putExtra("fragment", "user");
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									RecordFragment.this.startActivity(intent);
								}else{
									Intent intent = new Intent(context, UserParticipateAct.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("userId", recordBean.getGoods_announce_user_id());
									intent.putExtra("userImage", recordBean.getUser_icon());
									intent.putExtra("userNickName", recordBean.getUser_name());
									intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
									intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
									RecordFragment.this.startActivity(intent);
								}
							}else {
								Intent intent = new Intent(context, UserParticipateAct.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("userId", recordBean.getGoods_announce_user_id());
								intent.putExtra("userImage", recordBean.getUser_icon());
								intent.putExtra("userNickName", recordBean.getUser_name());
								intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
								intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
								RecordFragment.this.startActivity(intent);
							}
						}
					});

					// title2 combines the stage with the draw time, formatted from epoch
					// milliseconds in the device's default time zone.
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.title2.setText(Html.fromHtml("第"+recordBean.getGoods_stage()+"期 揭晓时间: "+sf.format(new Date(Long.valueOf(recordBean.getGoods_announce_time())))));

					// user_name holds the winner's name here, because parsing copied
					// goods_announce_user_name into it.
					holder.record_info1.setText(Html.fromHtml("获 奖 者 : <font color=#dc0e0e>"+recordBean.getUser_name()+"</font>"));
					holder.record_ip_address.setText("IP 地 址 : "+recordBean.getGoods_announce_user_IP());
					holder.record_info3.setText(Html.fromHtml("幸运号码 : <font color=#dc0e0e>"+recordBean.getGoods_announce_num()+"</font>"));
					holder.record_info4.setText(Html.fromHtml("本期参与 : <font color=#dc0e0e>"+recordBean.getUser_buy()+"</font>人次"));
				}
				// Hidden for both drawn and placeholder rows, whatever the lottery flag.
				holder.record_status.setVisibility(View.GONE);
				holder.record_info2.setVisibility(View.GONE);
				holder.record_info5.setVisibility(View.GONE);
				holder.record_info6.setVisibility(View.GONE);
				holder.record_progress.setVisibility(View.GONE);
				holder.record_sub_area_1.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
				holder.record_sub_area_2.setVisibility(View.GONE);
				holder.record_button_share.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches every child view of one row so getView can set text and visibility without
		 * repeated lookups; one instance lives in each recycled row's tag.
		 */
		private class ViewHolder {
			public  LinearLayout record_all_layout;
			public  TextView     record_total_new;
			public  TextView     record_info6_new;
			public  TextView     record_remain_new;
			private LinearLayout express_area;
			private TextView     record_express_info;
			private TextView     record_express_info_status;
			public  LinearLayout record_area;
			public  ImageView    record_image;
			
			public	CircleImageView	 cnnounce_circleImage;
			public  ImageView 	 record_title_rightImg;
			
			public  TextView     record_status;
			public  TextView     record_title;
			public  TextView     record_info1;
			public  TextView     record_info2;
			public  TextView     record_info3;
			public  TextView     record_info4;
			public  TextView     record_info5;
			public  TextView     record_info6;
			public  TextView     record_info8;
			public  TextView     record_ip_address;
			public	TextView		title2;
			
			public  ProgressBar  record_progress;
			public  LinearLayout record_sub_area_1;
			public  LinearLayout record_kuaidi;
			public  TextView     record_order_number;
			public  TextView     record_company;

			public  TextView     record_have;
			public  TextView     record_total;
			public  TextView     record_remain;
			public  LinearLayout record_sub_area_2;
			public  TextView     record_button_detail;
			public  TextView     record_button_buy; 
			public  TextView     record_button_recv_ack;
			public  TextView     record_button_transport;
			public  TextView     record_button_refund;
			public  TextView     record_button_refund_check;
			public  TextView     record_button_refund_fail;
			public  TextView     record_button_share;
			public  LinearLayout share_area;
			
			public  LinearLayout share_area_info;
			public  CircleImageView      share_icon;
			public  TextView     share_user;
			public  TextView     share_title;
			public  TextView     share_sub_title;
			public  ImageView    share_image1;
			public  ImageView    share_image2;
			public  ImageView    share_image3;
			public  TextView     share_time;
			public 	TextView     share_discuss_cnt;
			
			public RelativeLayout	itemTopLayout;
		}
	}

	public interface CodeResultListener {
		public boolean  codeResult(boolean isSucc);
	}
}
