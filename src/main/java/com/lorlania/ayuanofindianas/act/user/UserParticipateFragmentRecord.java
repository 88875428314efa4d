/*
 * Shows the current user's participation records as a pull-to-refresh list, loaded page by page
 * through the app's protocol object and drawn by an inner adapter. refreshData either sends a
 * request or, when called again after a successful response, parses the cached JSON. setData then
 * merges the parsed rows into the one list that the fragment and the adapter share, so a single
 * notifyDataSetChanged redraws them. The page field drives paging: pull-down resets it to 1,
 * pull-up increments it, and a failed later-page request moves it back. The host must be a
 * MyActivity, because progress dialogs are shown through a cast of the context.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lorlania.ayuanofindianas.bean.RecordBean_new;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserParticipateFragmentRecord extends MyFragment{

	private Context context;
	private String current_user_id;

	private PullToRefreshListView par_listView;
	private ParticipateListAdapter listAdapter;
	private View mainView;
	/**
	 * Page number of the latest request, starting at 1. setData reads this field, not
	 * refreshData's parameter, to decide whether to clear the list or append to it.
	 */
	public int page = 1;
	/**
	 * The same list object is handed to the adapter, so rows added here appear after
	 * notifyDataSetChanged. Because the instance is retained, the list survives configuration
	 * changes.
	 */
	private List<RecordBean_new> list = new ArrayList<RecordBean_new>();
	/**
	 * Passed to refreshData and read by the image click handler, which adds the orderby and
	 * curStatus extras only when it equals "over". It starts as "process".
	 */
	String status = "process";
	
	/**
	 * Stores the user whose records are requested. The context given here is replaced again in
	 * onAttach.
	 */
	public UserParticipateFragmentRecord(Context context, String type, String current_user_id){
		this.context = context;
		this.current_user_id = current_user_id;
	}


	/**
	 * The attaching activity replaces whatever context the constructor received. The MyActivity
	 * casts in refreshData and the adapter's inflater depend on this host context.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Retaining the instance keeps list and page across configuration changes, so initView
		// below skips the first fetch when rows are already loaded.
		setRetainInstance(true);

		mainView = inflater.inflate(R.layout.act_user_participate_fragment, container, false);
		par_listView = (PullToRefreshListView) mainView.findViewById(R.id.par_list);

		// The empty view is added to the list's parent, not to the list itself, and
		// PullToRefreshListView switches to it while the adapter has no rows. It starts GONE.
		EmptyList_Layout emptyView = new EmptyList_Layout(context);
		emptyView.setData(R.drawable.nodata_singal_buy, new String[] { "为自己梦想添双脚印吧", "立即夺宝" }, null, null, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) par_listView.getParent()).addView(emptyView);
		par_listView.setEmptyView(emptyView);
		
		initView();
		return mainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView() {
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		par_listView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new ParticipateListAdapter(context,list);
		par_listView.setAdapter(listAdapter);
		
		par_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Clearing before the request empties the screen at once. Rows return only when
				// the page-1 response has been parsed.
				list.clear();
				listAdapter.notifyDataSetChanged();
				refreshData(true,status, page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request. The failure path in OnResult moves it back, so a
				// pull-up after a failed one asks for the same page again.
				page++;
				refreshData(true,status, page);
			}
		});
		
		// Fetches only when nothing is loaded yet. A retained instance that recreates its view
		// with rows already in the list does not fetch again.
		if (list.isEmpty()) {
			refreshData(true,status, page);
		}
		
	}

	/**
	 * A request is sent when update is true or nothing is cached; otherwise the cached response is
	 * parsed. The page parameter shadows the field and travels to the request and back through the
	 * callback.
	 */
	public void refreshData(boolean update,final String status,final int page) {
		if (update || myApp.getProtocol().fetchRecordPersonBuy() == null) {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestRecordPersonBuy(context,true, current_user_id, page, new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {

					((MyActivity) context).hideProgressDialog();

					// Ends the pull indicator for either pull direction. The first fetch in
					// initView is not a pull, so the check skips it.
					if (par_listView.isRefreshing()) {
						par_listView.onRefreshComplete();
					}

					if (isSucc) {
						// Recursing with update false reads the response the request just stored
						// in the cache. On failure the list keeps its earlier rows, and a pull-up's
						// page counter is moved back.
						refreshData(false, status, page);
						return true;
					} else {
						if (page > 1) {
							UserParticipateFragmentRecord.this.page = page - 1;
						}
						return false;
					}
				}
			});
		} else {
			// Rows are built only when res_code is 1. Any other code shows res_msg as a toast and
			// leaves the list as it was.
			JSONObject jsonObject = myApp.getProtocol().fetchRecordPersonBuy();
			List<RecordBean_new> ygRecordList = new ArrayList<RecordBean_new>();
			if (jsonObject != null) {
				if (1 != jsonObject.optInt("res_code")) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				} else {
					try {
						Gson g = new Gson();
						JSONArray yg_record_array = jsonObject.getJSONArray("result");
						
						// Each array element is turned back into a string and mapped by Gson onto
						// RecordBean_new.
						for (int i = 0; i < yg_record_array.length(); i++) {
							RecordBean_new RecordBean_new1 = g.fromJson(yg_record_array.get(i).toString(), RecordBean_new.class);
							ygRecordList.add(RecordBean_new1);
						}
						setData(ygRecordList);
					} catch (JSONException e) {
						e.printStackTrace();
						// setData ignores null, so a malformed array leaves the current rows on
						// screen. Any rows parsed before the exception are dropped.
						setData(null);
					}
				}
			}
		}
	}

	private void setData(List<RecordBean_new> ygRecordList) {
		if (ygRecordList != null) {
			// Page 1 replaces everything, so a pull-down or the first fetch never duplicates rows.
			// Example: page 3 returning 4 rows appends them and shows the 已无更多数据 toast, since 4 <
			// 10. Page 1 returning 0 rows clears the list, and the empty view appears.
			if (page == 1) {
				list.clear();
			} else {
				if (ygRecordList.size() < 10) {
					myApp.showToastInfo( "已无更多数据");
				}
			}
			for (RecordBean_new yg : ygRecordList) {
				list.add(yg);
			}
			// The list is already the adapter's list, so setList rebinds the same object.
			// notifyDataSetChanged is what triggers the redraw.
			listAdapter.setList(list);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Binds records into act_record_item rows. Each record takes one of three layouts: status code
	 * 4, status text 已揭晓, or the in-progress layout for everything else.
	 */
	private class ParticipateListAdapter extends BaseAdapter {
		private Context context;
		private List<RecordBean_new> list;

		
		public ParticipateListAdapter(Context context, List<RecordBean_new> list) {
			this.context = context;
			this.list = list;
		}
		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int paramInt) {
			return this.list.get(paramInt);
		}

		/**
		 * Ids are positions, so they shift when rows are inserted or removed.
		 */
		public long getItemId(int paramInt) {
			return paramInt;
		}
		
		public List<RecordBean_new> getList() {
			return list;
		}
		public void setList(List<RecordBean_new> list) {
			this.list = list;
		}

		@SuppressLint("InflateParams")
		public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
			ViewHolder viewHolder;
			// Rows are recycled. The holder is built once for each inflated row and stored as its
			// tag, so later binds skip the findViewById lookups.
			if (null == paramView) {
				viewHolder = new ViewHolder();
				paramView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_record_item, null);
				viewHolder.record_all_layout = (LinearLayout) paramView.findViewById(R.id.record_all_layout);
				viewHolder.record_total_new = (TextView) paramView.findViewById(R.id.record_total_new);
				viewHolder.record_info6_new = (TextView) paramView.findViewById(R.id.record_info6_new);
				viewHolder.record_button_buy_new = (TextView) paramView.findViewById(R.id.record_button_buy_new);
				viewHolder.record_remain_new = (TextView) paramView.findViewById(R.id.record_remain_new);
				viewHolder.express_area = (LinearLayout) paramView.findViewById(R.id.express_area);
				viewHolder.record_express_info = (TextView) paramView.findViewById(R.id.record_express_info);
				viewHolder.record_express_info_status = (TextView) paramView.findViewById(R.id.record_express_info_status);
				viewHolder.record_area = (LinearLayout) paramView.findViewById(R.id.record_area);
				viewHolder.record_image = (ImageView) paramView.findViewById(R.id.record_image);  //商品图片
				viewHolder.record_status = (TextView) paramView.findViewById(R.id.record_status);  //状态
				viewHolder.record_title = (TextView) paramView.findViewById(R.id.record_title);    //商品名字
				viewHolder.record_info1 = (TextView) paramView.findViewById(R.id.record_info1);    
				viewHolder.record_info2 = (TextView) paramView.findViewById(R.id.record_info2);
				viewHolder.record_info3 = (TextView) paramView.findViewById(R.id.record_info3);
				viewHolder.record_info4 = (TextView) paramView.findViewById(R.id.record_info4);
				viewHolder.record_info5 = (TextView) paramView.findViewById(R.id.record_info5);
				viewHolder.record_info6 = (TextView) paramView.findViewById(R.id.record_info6);
				viewHolder.record_progress = (ProgressBar) paramView.findViewById(R.id.record_progress);
				viewHolder.record_sub_area_1 = (LinearLayout) paramView.findViewById(R.id.record_sub_area_1);
				viewHolder.record_kuaidi = (LinearLayout) paramView.findViewById(R.id.record_kuaidi);
				viewHolder.record_have = (TextView) paramView.findViewById(R.id.record_have);
				viewHolder.record_total = (TextView) paramView.findViewById(R.id.record_total);
				viewHolder.record_remain =(TextView) paramView.findViewById(R.id.record_remain);
				viewHolder.record_sub_area_2 = (LinearLayout) paramView.findViewById(R.id.record_sub_area_2);
				viewHolder.share_area = (LinearLayout) paramView.findViewById(R.id.share_area);
				viewHolder.share_area_info = (LinearLayout) paramView.findViewById(R.id.share_area_info);
				viewHolder.share_icon = (ImageView) paramView.findViewById(R.id.share_icon);
				viewHolder.share_user = (TextView) paramView.findViewById(R.id.share_user);
				viewHolder.share_title = (TextView) paramView.findViewById(R.id.share_title);
				viewHolder.share_sub_title = (TextView) paramView.findViewById(R.id.share_sub_title);
				viewHolder.share_image1 = (ImageView) paramView.findViewById(R.id.share_image1);
				viewHolder.share_image2 = (ImageView) paramView.findViewById(R.id.share_image2);
				viewHolder.share_image3 = (ImageView) paramView.findViewById(R.id.share_image3);
				viewHolder.share_time = (TextView) paramView.findViewById(R.id.share_time);
				viewHolder.share_discuss_cnt = (TextView) paramView.findViewById(R.id.share_discuss_cnt);
				viewHolder.itemTopLayout = (RelativeLayout) paramView.findViewById(R.id.record_item_top_layout);
				viewHolder.title2 = (TextView) paramView.findViewById(R.id.record_title2);
				paramView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) paramView.getTag();
			// Every bind first restores a baseline visibility. Each branch below hides different
			// views, and a recycled row would otherwise keep whatever the previous record hid.
			viewHolder.record_total_new.setVisibility(View.VISIBLE);
			viewHolder.record_info6_new.setVisibility(View.VISIBLE);
			viewHolder.record_remain_new.setVisibility(View.VISIBLE);
			viewHolder.express_area.setVisibility(View.VISIBLE);
			viewHolder.record_express_info.setVisibility(View.GONE);
			viewHolder.record_express_info_status.setVisibility(View.GONE);
			viewHolder.record_area.setVisibility(View.VISIBLE);
			viewHolder.record_image.setVisibility(View.VISIBLE);
			viewHolder.record_status.setVisibility(View.VISIBLE);
			viewHolder.record_title.setVisibility(View.VISIBLE);
			viewHolder.record_info1.setVisibility(View.VISIBLE);
			viewHolder.record_info2.setVisibility(View.VISIBLE);
			viewHolder.record_info3.setVisibility(View.VISIBLE);
			viewHolder.record_info4.setVisibility(View.VISIBLE);
			viewHolder.record_info5.setVisibility(View.VISIBLE);
			viewHolder.record_info6.setVisibility(View.VISIBLE);
			viewHolder.record_button_buy_new.setVisibility(View.GONE);
			viewHolder.record_progress.setVisibility(View.VISIBLE);
			viewHolder.record_sub_area_1.setVisibility(View.VISIBLE);
			viewHolder.record_kuaidi.setVisibility(View.GONE);
			viewHolder.record_have.setVisibility(View.VISIBLE);
			viewHolder.record_total.setVisibility(View.VISIBLE);
			viewHolder.record_remain.setVisibility(View.VISIBLE);
			viewHolder.record_sub_area_2.setVisibility(View.GONE);
			viewHolder.share_area_info.setVisibility(View.VISIBLE);
			viewHolder.share_area.setVisibility(View.VISIBLE);
			viewHolder.share_icon.setVisibility(View.VISIBLE);
			viewHolder.share_user.setVisibility(View.VISIBLE);
			viewHolder.share_title.setVisibility(View.VISIBLE);
			viewHolder.share_sub_title.setVisibility(View.VISIBLE);
			viewHolder.share_image1.setVisibility(View.VISIBLE);
			viewHolder.share_image2.setVisibility(View.VISIBLE);
			viewHolder.share_image3.setVisibility(View.VISIBLE);
			viewHolder.share_time.setVisibility(View.VISIBLE);
			viewHolder.share_discuss_cnt.setVisibility(View.VISIBLE);
			final RecordBean_new recordBean = list.get(paramInt);
			// Express and share areas are hidden for every record, overriding the baseline that
			// just made them visible.
			viewHolder.express_area.setVisibility(View.GONE);
			viewHolder.share_area.setVisibility(View.GONE);
			
			final ViewHolder holder1 = viewHolder;
			// The load is bound to this ImageView, so a recycled row drops its earlier pending
			// load. The previous bitmap is cleared before the new load starts.
			holder1.record_image.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(recordBean.getImage(), holder1.record_image);
			// The listener is set again on every bind, so it captures this row's record rather
			// than the one the recycled view last showed. It opens goods detail for the record's
			// goods id and period, then finishes the host activity.
			viewHolder.record_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", recordBean.getGid());
					intent.putExtra("current_stage_id", recordBean.getPeriod());
					if (status.equals("over")) {
						intent.putExtra("orderby", "announce_time");
						intent.putExtra("curStatus", 1);
					}
					UserParticipateFragmentRecord.this.startActivity(intent);
					getActivity().finish();
				}
			});
			// Html.fromHtml makes any markup inside the title render instead of showing as text.
			viewHolder.record_title.setText(Html.fromHtml("(第" + recordBean.getPeriod() + "期)" + recordBean.getTitle()));
			viewHolder.record_status.setText(recordBean.getStatus());
			// Status code 4 is tested before the status-text checks, so such a record never
			// reaches the progress layout.
			if(recordBean.getStatus_code() == 4){
				//退购
				viewHolder.record_info1.setVisibility(View.VISIBLE);
				viewHolder.record_info1.setText("本期夺宝：已退购");
				viewHolder.record_info3.setText("夺宝码 : 无");
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				// getBuy_time() is read as epoch milliseconds and formatted in the device's
				// default time zone. getAnnounceTime() is treated the same way below.
				viewHolder.record_info4.setText("购买时间 : "+sf.format(new Date(recordBean.getBuy_time())));
				viewHolder.record_info6.setVisibility(View.GONE);
				
				viewHolder.record_info2.setVisibility(View.GONE);
				viewHolder.record_progress.setVisibility(View.GONE);
				viewHolder.record_sub_area_1.setVisibility(View.GONE);
				viewHolder.record_sub_area_2.setVisibility(View.GONE);
				viewHolder.record_kuaidi.setVisibility(View.GONE);
				
				viewHolder.record_total_new.setVisibility(View.GONE);
				viewHolder.record_remain_new.setVisibility(View.GONE);
				viewHolder.record_info6_new.setVisibility(View.GONE);
				
			}else if (recordBean.getStatus().equals("已揭晓")) {
				viewHolder.record_info1.setText("总需: "+recordBean.getTotalTimes()+"人次");
				viewHolder.record_info2.setText(Html.fromHtml("本期夺宝：<font color=\"#dc0e0e\">" + recordBean.getUserYgCount() + "</font>人次"));
				
				try {
					// A null count, or any exception from these getters, falls back to the winner
					// line without the participation count.
					String winYgCount  = recordBean.getWinYgCount();
					if(winYgCount != null){
						viewHolder.record_info3.setText("获得者 : " + recordBean.getUserNickName()+"(本期共参与"+winYgCount+"人次)");
					} else {
						viewHolder.record_info3.setText("获得者 : " + recordBean.getUserNickName());
					}
				} catch (Exception e) {
					viewHolder.record_info3.setText("获得者 : " + recordBean.getUserNickName());
				}
				viewHolder.record_info4.setText(Html.fromHtml("幸运号码 :<font color=\"#dc0e0e\">" + recordBean.getUserWinCode() + "</font>"));
				
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				viewHolder.record_info6.setText("揭晓时间 : "+sf.format(new Date(recordBean.getAnnounceTime())));
				viewHolder.record_info6.setVisibility(View.VISIBLE);
				viewHolder.record_info5.setVisibility(View.GONE);
				viewHolder.record_progress.setVisibility(View.GONE);
				viewHolder.record_sub_area_1.setVisibility(View.GONE);
				viewHolder.record_sub_area_2.setVisibility(View.GONE);
				viewHolder.record_kuaidi.setVisibility(View.GONE);
				
				
				viewHolder.record_total_new.setVisibility(View.GONE);
				viewHolder.record_remain_new.setVisibility(View.GONE);
				viewHolder.record_info6_new.setVisibility(View.GONE);
				
			} else {
				viewHolder.record_info1.setVisibility(View.GONE);
				viewHolder.record_info2.setVisibility(View.GONE);
				viewHolder.record_info3.setVisibility(View.GONE);
				viewHolder.record_info4.setVisibility(View.GONE);
				viewHolder.record_info5.setVisibility(View.GONE);
				viewHolder.record_info6.setVisibility(View.VISIBLE);
				viewHolder.record_info6.setText(Html.fromHtml("本期夺宝：<font color=\"#dc0e0e\">" + recordBean.getUserYgCount() + "</font>人次"));
				
				// The percentage of times bought over times needed, truncated. 250 of 500 gives
				// 50. 3 of 500 gives 0.6, truncated to 0, so the check below shows 1 to mark that
				// buying has started. With totalTimes 0 the division gives Infinity, or NaN when
				// nothing is bought, which intValue turns into Integer.MAX_VALUE or 0.
				int progress = ((Double) ((((double) ((double) Integer.valueOf(recordBean.getBuyTimes())) / (double) Integer.valueOf(recordBean.getTotalTimes())) * 100))).intValue();
				if (progress == 0 && recordBean.getBuyTimes()>0) {
					viewHolder.record_progress.setProgress(1);
				} else {
					viewHolder.record_progress.setProgress(progress);
				}
				viewHolder.record_have.setText(recordBean.getBuyTimes()+"");
				viewHolder.record_total.setText(recordBean.getTotalTimes()+"");
				// Remaining is totalTimes minus buyTimes: 500 needed with 320 bought shows 180.
				// The same value feeds record_remain_new below.
				viewHolder.record_remain.setText((recordBean.getTotalTimes()-recordBean.getBuyTimes())+"");
				
				viewHolder.record_kuaidi.setVisibility(View.GONE);
				viewHolder.record_info6_new.setVisibility(View.GONE);
				// The 揭晓中 status shows a notice in place of the buy button. Any other in-progress
				// status shows the button, which the baseline hid.
				if (recordBean.getStatus().equals("揭晓中")) {
					viewHolder.record_info6_new.setText(Html.fromHtml("<font color=\"#dc0e0e\">"+"正在揭晓"+"</font>"));
					viewHolder.record_info6_new.setVisibility(View.VISIBLE);
				}else{
					//我要夺宝
					viewHolder.record_button_buy_new.setVisibility(View.VISIBLE);
					// Only this branch sets the button's listener. On other layouts the button
					// stays hidden, so a listener left from an earlier record can't be clicked.
					// Unlike the image click, this one keeps the host activity open.
					viewHolder.record_button_buy_new.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context, GoodsDetailAct.class);
							intent.putExtra("current_goods_id", recordBean.getGid());
							intent.putExtra("current_stage_id", recordBean.getPeriod());
							UserParticipateFragmentRecord.this.startActivity(intent);
						}
					});
				}
				viewHolder.record_kuaidi.setVisibility(View.GONE);
				viewHolder.record_sub_area_1.setVisibility(View.GONE);
				viewHolder.record_total_new.setText("总需  " +recordBean.getTotalTimes());
				viewHolder.record_remain_new.setText("剩余  " +(recordBean.getTotalTimes()-recordBean.getBuyTimes()) );
			}
			return paramView;
		}
		
		/**
		 * Holds the row's subviews. getView fills it once per inflated row and reads it back
		 * through the row's tag.
		 */
		public class ViewHolder {
			public LinearLayout record_all_layout;
			public TextView record_total_new;
			private TextView record_info6_new;
			private LinearLayout express_area;
			private TextView record_express_info;
			private TextView record_express_info_status;
			private TextView record_remain_new;
			private TextView record_button_buy_new;
			public LinearLayout record_area;
			public ImageView record_image;
			public TextView record_status;
			public TextView record_title;
			public TextView record_info1;
			public TextView record_info2;
			public TextView record_info3;
			public TextView record_info4;
			public TextView record_info5;
			public TextView record_info6;
			public ProgressBar record_progress;
			public LinearLayout record_sub_area_1;
			public LinearLayout record_kuaidi;
			public TextView record_have;
			public TextView record_total;
			public TextView record_remain;
			public LinearLayout record_sub_area_2;
			public LinearLayout share_area;
			public LinearLayout share_area_info;
			public ImageView share_icon;
			public TextView share_user;
			public TextView share_title;
			public TextView share_sub_title;
			public ImageView share_image1;
			public ImageView share_image2;
			public ImageView share_image3;
			public TextView share_time;
			public TextView share_discuss_cnt;
			public RelativeLayout itemTopLayout;
			public TextView title2;
		}
	}
}
