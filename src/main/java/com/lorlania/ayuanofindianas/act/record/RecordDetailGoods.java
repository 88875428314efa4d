/*
 * Shows a paged, pull-to-refresh list of purchase records for one goods stage, using the act,
 * datatype, goods and stage ids from the intent. Loading runs through refreshData in two passes. A
 * pass with update true sends a request through the app protocol, and its listener calls
 * refreshData again with update false. That second pass parses the fetched JSON into YgRecordBean
 * objects for setData. The pull listeners, the request and setData all share the page counter, and
 * setData uses it to decide between replacing and appending rows. The adapter renders the same
 * list instance the activity fills.
 */
package com.lorlania.ayuanofindianas.act.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.user.UserParticipateAct;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.YgRecordBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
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
import org.json.JSONObject;

public class RecordDetailGoods extends MyActivity {
	private Context context = this;
	/**
	 * 1-based page number sent with each request. When it is 1, the next successful result
	 * replaces the list instead of extending it.
	 */
	private int page = 1;
	private UserBuyDetailAdapter adapter;
	/**
	 * Handed to the adapter by reference, so setData only has to change it and notify.
	 */
	private List<YgRecordBean> list = new ArrayList<YgRecordBean>();
	private PullToRefreshListView listView;

	private LinearLayout record_goods_back;
	private ImageView no_data_imageview_goods;

	String status = null;
	String sub_status = null;
	String goods_id = null;
	String stage_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_goods);

		Intent intent = getIntent();
		status = intent.getStringExtra("act");
		sub_status = intent.getStringExtra("datatype");
		goods_id = intent.getStringExtra("current_goods_id");
		stage_id = intent.getStringExtra("current_stage_id");

		initBarView();
		initView();
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.actionbar_tv_name)).setText("夺宝记录");
	}

	private void initView() {
		record_goods_back = (LinearLayout) findViewById(R.id.record_goods_back);
		no_data_imageview_goods = (ImageView) findViewById(R.id.no_data_imageview_goods);

		listView = (PullToRefreshListView) findViewById(R.id.buy_record_list);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new UserBuyDetailAdapter(list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting the page before the request makes setData clear the old rows when the
				// result arrives.
				page = 1;
				refreshData(true , sub_status);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number goes up before the request is sent, and a failed load rolls it
				// back.
				page++;
				refreshData(true , sub_status);
			}
		});

		// The first load passes update true, so it always sends a request instead of reading the
		// last fetched result.
		refreshData(true , sub_status);
	}

	private void refreshData(boolean update,final String datatype){
		// update true forces a request, and false reads the result the protocol last fetched. A
		// null fetched result also forces a request, so a call with false before any fetch still
		// loads.
		if(update || myApp.getProtocol().fetchYgRecordInfo()==null){
			((MyActivity) context).showProgressDialog();
			// Runs when the request finishes. It closes the dialog and any refresh animation, then
			// on success re-enters with update false to parse the result, and on failure undoes
			// the pull-up increment. For example, a failed page 3 goes back to 2, while page 1
			// stays at 1, so a failed first load never drives it to 0.
			MyHttpCache.ResultListener listener = new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc,
						ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					if (isSucc) {
						refreshData(false , datatype);
					} else if (page > 1) {
						page--;
					}
					return isSucc;
				}
			};
			// Sends the status and sub_status fields rather than the datatype argument; every call
			// shown passes sub_status as datatype, so the two carry the same value.
			myApp.getProtocol().requestYgRecordInfo(this, true,
					stage_id, goods_id, null, status , sub_status  , page,
					listener);
		} else {
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			if(rootJson != null){
				// A missing res_code reads as 0 with optInt. Any code other than 1 shows res_msg
				// as a toast and leaves the list untouched.
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					try {
						Gson gson = new Gson();
						List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
						YgRecordBean ygRecordBean = null;
						JSONArray yg_record_array;
						// Only single-purchase records of the process type are parsed. For any
						// other act or datatype, an empty list goes to setData, which treats it as
						// an empty page.
						if (status.equals("yg_buy_single_record")
								 && "process".equals(datatype)) {
							yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
							for (int i = 0; i < yg_record_array.length(); i++) {
								// Each array element is turned back into a JSON string and mapped
								// onto YgRecordBean by Gson.
								ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(),
										YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						} 
						
						setData(ygRecordList);
					} catch(Exception e) {
						myApp.showToastInfo(e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private void setData(List<YgRecordBean> ygRecordList) {
		
		// This check runs against the list before the page-1 clear below. The placeholder
		// therefore appears only when nothing was shown before and this load brought nothing.
		if(ygRecordList.size() == 0 && list.size() == 0) {
			record_goods_back.setVisibility(View.VISIBLE);
			no_data_imageview_goods.setImageResource(R.drawable.icon_no_image);
		}
		
		// Page 1 replaces the rows and later pages append. For example, page 2 bringing 10 rows
		// after 10 existing rows gives 20.
		if(page == 1){
			list.clear();
		}
		for(YgRecordBean yg:ygRecordList){
			list.add(yg);
		}
		adapter.notifyDataSetChanged();
	}
	public class UserBuyDetailAdapter extends BaseAdapter {

		private List<YgRecordBean> list = null;

		public UserBuyDetailAdapter(List<YgRecordBean> li) {
			this.list = li;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView brings its tagged ViewHolder, so act_record_item_goods is
			// inflated only for new rows.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.act_record_item_goods, null);

				holder.img_icon = (ImageView) convertView
						.findViewById(R.id.record_img_icon); // 获取用户头像
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.record_tv_name); // 获取用户名
				holder.tv_area = (TextView) convertView
						.findViewById(R.id.record_tv_area); // 获取用户地区
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.record_tv_time); // 获取时间
				holder.tv_buy = (TextView) convertView
						.findViewById(R.id.record_tv_buy); // 获取购买次数

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list.size() > 0) {
				final YgRecordBean recordBean = this.list.get(position);

				// 头像
				final ViewHolder capturedHolder = holder;
				ImageLoader.getInstance().displayImage(recordBean.getUser_icon(), holder.img_icon,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								capturedHolder.img_icon
										.setImageBitmap(loadedImage);
							}
						});
				// Tapping the avatar opens the user page in MainAct when the logged-in user's id
				// equals the record's user id. Otherwise, or with nobody logged in, it opens
				// UserParticipateAct with the record's id, icon, name, degree and mobile. Both
				// paths set CLEAR_TOP with SINGLE_TOP, so an existing instance of the target in
				// the back stack is brought forward instead of stacking a new one.
				holder.img_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						UserBean userBean = myApp.getUseInfoVo();
						if (userBean != null) { // 不为空判断当前要跳转用户是否为自己
							if (userBean.getUserId().equals(
									recordBean.getUser_id())) { // 跳转到个人中心页面
								Intent intent = new Intent(context,
										MainAct.class);
								intent.putExtra("fragment", "user");
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else { // 跳转到个人详情页面
								Intent intent = new Intent(context,
										UserParticipateAct.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("userId",
										recordBean.getUser_id());
								intent.putExtra("userImage",
										recordBean.getUser_icon());
								intent.putExtra("userNickName",
										recordBean.getUser_name());
								intent.putExtra("userDegree",
										recordBean.getGoods_announce_user_degree());
								intent.putExtra("userMobile",
										recordBean.getGoods_announce_user_mobile());
								startActivity(intent);
							}
						} else { // 跳转到用户详情页面
							Intent intent = new Intent(context,
									UserParticipateAct.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("userId", recordBean.getUser_id());
							intent.putExtra("userImage",
									recordBean.getUser_icon());
							intent.putExtra("userNickName",
									recordBean.getUser_name());
							intent.putExtra("userDegree",
									recordBean.getGoods_announce_user_degree());
							intent.putExtra("userMobile",
									recordBean.getGoods_announce_user_mobile());
							startActivity(intent);
						}
					}
				});

				// 名称
				holder.tv_name.setText(Html.fromHtml(recordBean.getUser_name()));
				// The area is wrapped in parentheses; for example, an area of "north" shows as
				// "(north)".
				holder.tv_area
						.setText("(" + recordBean.getUser_area() + ")");
				// 时间
				SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				// The count is placed inside fixed text; for example, 5 becomes 夺宝了5人次.
				holder.tv_buy
						.setText("夺宝了" + recordBean.getUser_buy() + "人次");
				// user_time is parsed as milliseconds since the epoch and printed in the
				// yyyy-MM-dd HH:mm:ss pattern using the device's default time zone. A non-numeric
				// value throws NumberFormatException.
				holder.tv_time.setText(sf.format(new Date(Long
						.valueOf(recordBean.getUser_time()))));

			}

			return convertView;
		}

		/**
		 * Caches a row's child views so that recycled rows skip findViewById.
		 */
		protected class ViewHolder {
			ImageView img_icon; // 头像
			TextView tv_name; // 名称
			TextView tv_area; // 地区
			TextView tv_time; // 时间
			TextView tv_buy; // 购买次数
		}
	}
}
