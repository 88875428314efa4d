/*
 * Shows an invite screen in one of two modes, chosen by act and datatype: a QR image with a share
 * button, or a paged pull-to-refresh list of invited friends with name, time and points columns.
 * onCreateView restores those two strings from saved state when needed, inflates the layout and
 * attaches an empty view. It then calls initView, which wires the views and the adapter, and
 * initData, which picks the visible areas. refreshData works in two passes: a request pass, then
 * on success a second call with update false that reads the reply through fetchUserDetail, turns
 * it into maps and hands them to setData. The page counter is shared by the pull listeners, the
 * request callback and setData, which replaces the rows only when page is 1.
 */
package com.lorlania.ayuanofindianas.act.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.user.ShareAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams") public class ExtInviteFragment extends MyFragment {
	private LinearLayout ext_list_area;
	private PullToRefreshListView ext_list;
	private LinearLayout ext_title_area;
	private TextView ext_title_btn;
	private LinearLayout ext_invite_area,ext_column_area;
	private TextView ext_list_column1, ext_list_column2, ext_list_column3;
	private ImageView inviteImage;
	private TextView inviteTv;
	private ExtListAdapter extListAdapter;
	/**
	 * The single row store for the list: the adapter holds this same reference, so setData and the
	 * pull-down listener change it in place and then call notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private Context context;
	private View mainView;
	/**
	 * Page numbers start at 1. A pull-up raises this before its request, and a failed request with
	 * page above 1 lowers it again.
	 */
	private int page = 1;
	private String act = null;
	private String datatype = null;
	Dialog dialog = null;

	/**
	 * The framework calls the no-argument constructor when it recreates the fragment; act and
	 * datatype are then null until onCreateView reads them from the saved bundle.
	 */
	public ExtInviteFragment() {
	}

	public ExtInviteFragment(Context context, String act, String datatype) {
		super();
		this.context = context;
		this.act = act;
		this.datatype = datatype;
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces whatever context the constructor received with the attached activity, so a
		// recreated fragment also has one; refreshData casts it to MyActivity.
		context = activity;
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are read back in onCreateView, and only when act is still null there.
		outState.putString("ext_act", act);
		outState.putString("ext_datatype", datatype);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A null act means the fragment came from the no-argument constructor, so both values are
		// taken from the saved bundle.
		if (act == null && savedInstanceState != null) {
			act = savedInstanceState.getString("ext_act");
			datatype = savedInstanceState.getString("ext_datatype");
		}
		mainView = inflater.inflate(R.layout.act_ext_fragment, container, false);
		ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);
		EmptyList_Layout emptyView = new EmptyList_Layout(context);
		// The empty view is added to the list's parent and hidden; setEmptyView then shows it in
		// place of the list whenever the adapter has no rows.
		emptyView.setData(R.drawable.nodata_invite_log, new String[] { "亲，您还没有邀请结果呢", "立即邀请" }, myApp.getLike_goods_list(), new View.OnClickListener() {
			@Override public void onClick(View v) {
				ExtAct.myHandler.sendEmptyMessage(0x984);
			}
		}, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) ext_list.getParent()).addView(emptyView);
		ext_list.setEmptyView(emptyView);
		
		initView();
		initData();
		return mainView;
	}

	@Override public void onResume() {
		super.onResume();
		// initView runs again here after already running in onCreateView. This rebuilds the
		// adapter and listeners and reloads the QR image on every resume; the list reloads from
		// page 1, which replaces the rows.
		initView();
		page = 1;
		refreshData(true, datatype);
	}

	@SuppressWarnings("unchecked") public void initView() {
		ext_list_area = (LinearLayout) mainView.findViewById(R.id.ext_list_area);
		ext_title_area = (LinearLayout) mainView.findViewById(R.id.ext_title_area);
		ext_title_btn = (TextView) mainView.findViewById(R.id.ext_title_btn);
		ext_invite_area = (LinearLayout) mainView.findViewById(R.id.ext_invite_area);
		ext_column_area = (LinearLayout) mainView.findViewById(R.id.ext_column_area);
		ext_list_column1 = (TextView) mainView.findViewById(R.id.ext_list_column1);
		ext_list_column2 = (TextView) mainView.findViewById(R.id.ext_list_column2);
		ext_list_column3 = (TextView) mainView.findViewById(R.id.ext_list_column3);
		inviteImage = (ImageView) mainView.findViewById(R.id.inviteImage);
		// Loads the QR image asynchronously and sets the bitmap only when loading completes.
		ImageLoader.getInstance().loadImage(myApp.getUseInfoVo().getInvite_qrcode(), new SimpleImageLoadingListener() {
			@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				inviteImage.setImageBitmap(loadedImage);
			}
		});
		inviteTv = (TextView) mainView.findViewById(R.id.inviteTv);
		inviteTv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// A null or empty share text falls back to the built-in title and text; the invite
				// link and logo are the same in both branches.
				if (myApp.getUseInfoVo().getShare_content() == null || "".equals(myApp.getUseInfoVo().getShare_content())) {
					  ShareAct shareAct = new ShareAct(getActivity(),context, "英雄夺宝", "投出你今日攥紧的一元钱，收获你期待里的每一天。为爱前行，为梦夺宝。是英雄 就夺宝", myApp.getUseInfoVo().getInvite_link(), GlobalConfig.SHARE_LOGO);
					  shareAct.show();
				} else {
					  ShareAct shareAct = new ShareAct(getActivity(),context,myApp.getUseInfoVo().getShare_title(), myApp.getUseInfoVo().getShare_content(),myApp.getUseInfoVo().getInvite_link(),GlobalConfig.SHARE_LOGO);
					  shareAct.show();
				} }
		});
		ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter captures act and datatype as they are at this moment, and it always wraps
		// the shared data_list.
		extListAdapter = new ExtListAdapter(data_list, act, datatype);
		ext_list.setAdapter(extListAdapter);
		ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down empties the rows at once and restarts from page 1, so setData replaces
				// rather than appends.
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, datatype);
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up asks for the next page, and setData appends its rows because page is now
				// above 1.
				page++;
				refreshData(true, datatype);
			}
		});
	}

	public void initData() {
		/* 邀请 */
		ext_list_area.setVisibility(View.GONE);
		ext_title_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE);
		ext_invite_area.setVisibility(View.GONE);
		ext_title_btn.setVisibility(View.GONE);
		// Every area starts hidden, and only the act ext_invite_friends shows one: invite_result
		// shows the list and its headers, and any other datatype shows the invite area.
		if (act.equals("ext_invite_friends")) {
			// Keeps this fragment instance across configuration changes, so its fields, the page
			// counter included, survive.
			setRetainInstance(true);
			if (datatype.equals("invite_result")) {
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column1.setText("被邀请好友");
				ext_list_column2.setText("邀请时间");
				ext_list_column3.setText("我的积分");
			} else {
				ext_invite_area.setVisibility(View.VISIBLE);
			}
		}
	
	}

	public void refreshData(boolean update, final String datatype) {
		// The invite_friends page has no list, so no request is made for it.
		if (datatype.equals("invite_friends")) return;
		String type = datatype;
		// The invite_result page asks the server for the type invite_friend; any other datatype is
		// sent unchanged.
		if (datatype.equals("invite_result"))type = "invite_friend";
		// update true always sends a request; update false requests only when no reply is
		// available yet. Trace: onResume calls with true, the reply succeeds, and the callback
		// calls again with false, which parses.
		if (update || myApp.getProtocol().fetchUserDetail() == null) {
			String user_id = "";
			try {
				// If reading the user id throws, the login screen is opened and the request below
				// still goes out with an empty id.
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e) {
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			((MyActivity) context).showProgressDialog();
			// Requests page number page with the type above and the fixed value "all"; the
			// progress dialog shown just before is hidden in the callback.
			myApp.getProtocol().requestUserDetail(context, true, type, user_id, "all", page, new MyHttpCache.ResultListener() {
				@Override public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					// Stops the pull spinner after every reply, successful or not. A failed
					// pull-up steps the page back so the next pull asks for it again.
					if (ext_list.isRefreshing()) {
						ext_list.onRefreshComplete();
					}
					if (isSucc) {
						refreshData(false, datatype);
					} else if (page > 1) {
						page--;
					}
					return isSucc;
				}
			});
		} else {
			try {
				JSONObject jsonObject = myApp.getProtocol().fetchUserDetail();
				if (jsonObject != null) {
					// Any res_code other than 1 shows res_msg as a toast and leaves the current
					// rows as they are.
					if (1 != jsonObject.optInt("res_code")) {
						myApp.showToastInfo(jsonObject.optString("res_msg"));
					} else {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						if (datatype.equals("invite_result")) {
							JSONArray array = jsonObject.getJSONArray("invite_friend_array");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								// Copies every key of each friend object, storing each value as
								// its string form, so the adapter's String casts hold.
								@SuppressWarnings("rawtypes") Iterator iter = json.keys();
								while (iter.hasNext()) {
									String key = (String) iter.next();
									String value = json.get(key).toString();
									map.put(key, value);
								}
								list.add(map);
							}
						}
						// For datatypes other than invite_result the list stays empty, so on page
						// 1 this clears the rows.
						setData(list);

					}
				}
			} catch (Exception e) {
				// Any parse error, such as a missing invite_friend_array, is printed and its
				// message is shown as a toast.
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
	}

	public void setData(List<Map<String, Object>> lists) {
		int size = lists.size();
		// Page 1 replaces the rows and later pages append. For example, 10 rows and a page 2 reply
		// of 10 give 20 rows.
		if (page == 1) {
			data_list.clear();
		}
		for (Map<String, Object> vo : lists) {
			data_list.add(vo);
		}
		// Hides the column headers when there are no rows, so only the empty view shows.
		if (data_list.size() == 0) {
			ext_column_area.setVisibility(View.GONE);
		} else {
			ext_column_area.setVisibility(View.VISIBLE);
		}
		extListAdapter.notifyDataSetChanged();
	}

	private class ExtListAdapter extends BaseAdapter {
		@SuppressWarnings("hiding") private List<Map<String, Object>> datalist;
		private String act, type;
		private ViewHolder holder;

		@SuppressWarnings("hiding") public ExtListAdapter(List<Map<String, Object>> datalist, String act, String type) {
			this.datalist = datalist;
			this.act = act;
			this.type = type;
		}

		@Override public int getCount() {
			return datalist.size();
		}

		@Override public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_ext_listitem, null);
				holder.common_area = (LinearLayout) convertView.findViewById(R.id.common_area);
				holder.common_item_1 = (TextView) convertView.findViewById(R.id.common_item_1);
				holder.common_item_2 = (TextView) convertView.findViewById(R.id.common_item_2);
				holder.common_item_3 = (TextView) convertView.findViewById(R.id.common_item_3);
				holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both areas are hidden first because a recycled row may still show the state of an
			// earlier position.
			holder.common_area.setVisibility(View.GONE);
			holder.gift_area.setVisibility(View.GONE);
			if (type.equals("invite_result")) {
				holder.common_area.setVisibility(View.VISIBLE);
				holder.common_item_1.setText((String) datalist.get(position).get("name"));
				// Keeps only the text before the first dot of the time value, so "10:05:33.0" is
				// shown as "10:05:33".
				String[] timeString = ((String) datalist.get(position).get("time")).split("\\.");
				holder.common_item_2.setText(timeString[0]);
				holder.common_item_3.setText((String) datalist.get(position).get("score"));
			}
			return convertView;
		}

		public class ViewHolder {
			public LinearLayout common_area;
			public TextView common_item_1, common_item_2, common_item_3;
			public LinearLayout gift_area;
		}
	}
}
