/*
 * Shows the logged-in user's recharge history as a pull-to-refresh list inside a one-page pager.
 * The activity checks for a user, redirects to login when there is none, and exposes the user id.
 * The nested fragment loads pages from the server, replaces or appends rows, and shows an empty
 * view with a recharge shortcut when there are no records. The fragment expects this activity as
 * its host, since it casts its context to reach the user id and the progress dialog.
 */
package com.lorlania.ayuanofindianas.act.ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.act.user.UserRechargeAct;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录（act "ext_user_account"）：充值时间、金额、方式、状态，下拉刷新、上拉加载。
 */
public class ExtRechargeAct extends MyActivity {
	/**
	 * Set in onCreate; stays null when the activity redirected to login.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ext);
		try {
			// With no logged-in user getUseInfoVo returns null and this call throws, which the
			// catch turns into a redirect.
			userId = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(this, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
			finish();
			// Returning skips toolbar and pager setup for a screen that is already finishing.
			return;
		}
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("充值记录");
		// The shared layout has a tab strip that a single page does not need.
		findViewById(R.id.slidingTabLayoutColor).setVisibility(View.GONE);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// getItem is called only when the fragment manager holds no fragment for the position, so
		// it returns a fresh instance each time.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new RechargeFragment();
			}

			@Override
			public int getCount() {
				return 1;
			}
		});
	}

	public String currentUserId() {
		return userId;
	}

	/** 充值记录列表 */
	public static class RechargeFragment extends MyFragment {
		/**
		 * The host activity, captured in onAttach and later cast to ExtRechargeAct and MyActivity.
		 */
		private Context context;
		private PullToRefreshListView ext_list;
		private final List<JSONObject> data_list = new ArrayList<JSONObject>();
		private RechargeAdapter adapter;
		/**
		 * Number of the page last requested, starting at 1.
		 */
		private int page = 1;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			this.context = activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View mainView = inflater.inflate(R.layout.act_ext_fragment, container, false);
			// The layout is shared with other lists; only the list and column-header sections are
			// shown for recharge records.
			mainView.findViewById(R.id.ext_title_area).setVisibility(View.GONE);
			mainView.findViewById(R.id.ext_title_btn).setVisibility(View.GONE);
			mainView.findViewById(R.id.ext_invite_area).setVisibility(View.GONE);
			mainView.findViewById(R.id.ext_list_area).setVisibility(View.VISIBLE);
			mainView.findViewById(R.id.ext_column_area).setVisibility(View.VISIBLE);
			((TextView) mainView.findViewById(R.id.ext_list_column1)).setText("充值时间");
			((TextView) mainView.findViewById(R.id.ext_list_column2)).setText("充值金额");
			((TextView) mainView.findViewById(R.id.ext_list_column3)).setText("充值方式");
			TextView column4 = (TextView) mainView.findViewById(R.id.ext_list_column4);
			column4.setText("状态");
			column4.setVisibility(View.VISIBLE);

			ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);
			// Added as a sibling of the list so setEmptyView can switch between them; it starts
			// hidden and the list shows it while the adapter is empty.
			EmptyList_Layout emptyView = new EmptyList_Layout(context);
			// The button opens the recharge screen with the current user id. The goods list is
			// whatever the application last stored and may be null.
			emptyView.setData(R.drawable.nodata_rechange_log, new String[] { "亲，您还没有充值记录哦", "立即充值" },
					myApp.getLike_goods_list(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, UserRechargeAct.class);
							intent.putExtra("userId", ((ExtRechargeAct) context).currentUserId());
							startActivity(intent);
						}
					}, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			emptyView.setVisibility(View.GONE);
			((ViewGroup) ext_list.getParent()).addView(emptyView);
			ext_list.setEmptyView(emptyView);

			// BOTH enables pulling down to reload from page 1 and pulling up for the next page.
			ext_list.setMode(PullToRefreshBase.Mode.BOTH);
			adapter = new RechargeAdapter();
			ext_list.setAdapter(adapter);
			ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					page = 1;
					refreshData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					page++;
					refreshData();
				}
			});
			// Initial load of page 1, not triggered by a pull.
			refreshData();
			return mainView;
		}

		/**
		 * Requests the current page, then hides the dialog and ends any pull animation when the
		 * reply arrives. On failure a pull-up is undone: a failed request for page 3 leaves page
		 * at 2, so the next pull-up asks for 3 again. Page 1 replaces the rows and later pages
		 * append.
		 */
		private void refreshData() {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserDetail(context, true, "recharge_record",
					((ExtRechargeAct) context).currentUserId(), "all", page, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							// The first load is not started by a pull, so completion is signalled
							// only while a refresh is running.
							if (ext_list.isRefreshing()) {
								ext_list.onRefreshComplete();
							}
							JSONObject json = myApp.getProtocol().fetchUserDetail();
							if (!isSucc || json == null) {
								if (page > 1) {
									page--;
								}
								return false;
							}
							if (page == 1) {
								data_list.clear();
							}
							JSONArray array = json.optJSONArray("recharge_record_array");
							// A missing array adds nothing, leaving the rows as they were apart
							// from the page-1 clear.
							for (int i = 0; array != null && i < array.length(); i++) {
								data_list.add(array.optJSONObject(i));
							}
							// After a page-1 reply with no records the adapter is empty, which
							// brings up the empty view.
							adapter.notifyDataSetChanged();
							return true;
						}
					});
		}

		private class RechargeAdapter extends BaseAdapter {
			/**
			 * Used only from getView, which runs on the UI thread; SimpleDateFormat is not
			 * thread-safe.
			 */
			private final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

			@Override
			public int getCount() {
				return data_list.size();
			}

			@Override
			public Object getItem(int position) {
				return data_list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.act_ext_listitem, null);
				}
				// The item layout serves several lists; only its recharge section is shown here.
				convertView.findViewById(R.id.common_area).setVisibility(View.GONE);
				convertView.findViewById(R.id.gift_area).setVisibility(View.GONE);
				convertView.findViewById(R.id.common_recharge).setVisibility(View.VISIBLE);
				// time is read as epoch milliseconds, so a missing value formats as the epoch
				// start in the device time zone.
				JSONObject row = data_list.get(position);
				((TextView) convertView.findViewById(R.id.common_item_recharge0))
						.setText(sf.format(new Date(row.optLong("time"))));
				((TextView) convertView.findViewById(R.id.common_item_recharge1)).setText(row.optString("money"));
				((TextView) convertView.findViewById(R.id.common_item_recharge2)).setText(row.optString("type"));
				((TextView) convertView.findViewById(R.id.common_item_recharge3)).setText(row.optString("status"));
				return convertView;
			}
		}
	}
}
