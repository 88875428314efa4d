/*
 * Shows one tab of a user's win records: either physical prizes, or virtual cards split into a
 * not-activated and an activated list. Loading takes two steps. refreshData(true) asks the
 * protocol to fetch a page from the server. Its result listener then calls refreshData(false),
 * which reads the stored JSON back, parses it into YgRecordBean objects and replaces or extends
 * recordList before PrizeAdapter redraws. page, datatype and recordList are the shared state:
 * pull-down, onResume and a card-type switch reset page to 1, and pull-up raises it. The static
 * cardPage and myHandler let code outside the fragment toggle the card-type picker of the live
 * virtual-card page.
 */
package com.lorlania.ayuanofindianas.act.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.bean.YgRecordBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.MyPullUpListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中奖记录的一页：act 为 yg_win_record（实物）或 yg_win_card_record（虚拟卡，分未激活/已激活）。
 * myHandler 收到 2456（切换了标签）收起卡类选择，2457（再次点击虚拟商品标签）展开/收起卡类选择。
 */
public class PrizeFragment extends MyFragment {

	/** 当前的虚拟商品页，myHandler 的消息作用于它 */
	private static PrizeFragment cardPage;

	/**
	 * Bound to the main looper, so messages are handled on the UI thread where views may be
	 * changed. The null checks drop messages that arrive while no card page is shown or before its
	 * view is built.
	 */
	public static Handler myHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (cardPage == null || cardPage.virtualTypeLayout == null) {
				return;
			}
			switch (msg.what) {
			case 2456:
				cardPage.virtualTypeLayout.setVisibility(View.GONE);
				break;
			case 2457:
				cardPage.virtualTypeLayout.setVisibility(
						cardPage.virtualTypeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			}
		}
	};

	private Context context;
	private String userID;
	private String act;
	// 实物为""，虚拟卡为 jsdai_card_ready / jsdai_card_finish
	private String datatype = "";
	/**
	 * 1-based page number sent with each request. Pull-up raises it before the request, and a
	 * failed request lowers it again.
	 */
	private int page = 1;
	/**
	 * All rows loaded so far for the current act and datatype; a page-1 result replaces them and
	 * later pages append.
	 */
	private List<YgRecordBean> recordList = new ArrayList<YgRecordBean>();
	private View mainView;
	private LinearLayout virtualTypeLayout, emptyLayout;
	private PullToRefreshScrollView scrollView;
	private BaseAdapter adapter;

	/**
	 * Used when the system recreates the fragment; the fields are then filled from the saved state
	 * in onCreateView.
	 */
	public PrizeFragment() {
	}

	public PrizeFragment(Context context, String userID, String act) {
		this.context = context;
		this.userID = userID;
		this.act = act;
		// Card records open on the not-activated list, while physical records keep datatype empty.
		if ("yg_win_card_record".equals(act)) {
			datatype = "jsdai_card_ready";
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces the context given to the constructor, so after a recreation the adapter and
		// requests use the new activity.
		this.context = activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("prize_user", userID);
		outState.putString("prize_act", act);
		outState.putString("prize_datatype", datatype);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 系统用空构造重建时从保存的状态取回
		if (act == null && savedInstanceState != null) {
			userID = savedInstanceState.getString("prize_user");
			act = savedInstanceState.getString("prize_act");
			datatype = savedInstanceState.getString("prize_datatype");
		}
		mainView = inflater.inflate(R.layout.activity_win_record_new, container, false);
		virtualTypeLayout = (LinearLayout) mainView.findViewById(R.id.winRecord_tab_virtual_type);
		emptyLayout = (LinearLayout) mainView.findViewById(R.id.emptyList);
		if ("yg_win_card_record".equals(act)) {
			// Makes this page the target of myHandler's messages. onDestroyView clears cardPage
			// only if it still points here, so an older page cannot unset a newer one.
			cardPage = this;
			mainView.findViewById(R.id.winRecord_tab_virtual_inactive).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeCardType("jsdai_card_ready");
				}
			});
			mainView.findViewById(R.id.winRecord_tab_virtual_active).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeCardType("jsdai_card_finish");
				}
			});
		}
		scrollView = (PullToRefreshScrollView) mainView.findViewById(R.id.winRecord_scrollView);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page = 1;
				refreshData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page++;
				refreshData(true);
			}
		});
		MyPullUpListView listView = (MyPullUpListView) mainView.findViewById(R.id.winRecord_scrollView_listview);
		adapter = new PrizeAdapter();
		listView.setAdapter(adapter);
		return mainView;
	}

	/** 每次显示（含切换到本页时）重新加载第一页 */
	@Override
	public void onResume() {
		super.onResume();
		// mainView is null until onCreateView has run, so no request is made before the views
		// exist.
		if (mainView == null) {
			return;
		}
		page = 1;
		refreshData(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cardPage == this) {
			cardPage = null;
		}
	}

	private void changeCardType(String type) {
		// Hides the picker and reloads page 1 of the chosen list. The old rows stay on screen
		// until a successful response replaces them.
		virtualTypeLayout.setVisibility(View.GONE);
		datatype = type;
		page = 1;
		refreshData(true);
	}

	private void refreshData(boolean update) {
		if (!update) {
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			if (rootJson == null) {
				return;
			}
			List<YgRecordBean> list = new ArrayList<YgRecordBean>();
			try {
				// The key joins act and datatype, for example yg_win_card_record_jsdai_card_ready
				// for not-activated cards, or yg_win_record_ with a trailing underscore for
				// physical prizes. A parse failure keeps the items parsed before it.
				JSONArray array = rootJson.getJSONArray(act + "_" + datatype);
				Gson gson = new Gson();
				for (int i = 0; i < array.length(); i++) {
					list.add(gson.fromJson(array.get(i).toString(), YgRecordBean.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Page 1 replaces the rows. A later page with fewer than 10 items is taken as the last
			// one, and a toast says there is no more data, but its items are still appended.
			if (page == 1) {
				recordList.clear();
			} else if (list.size() < 10) {
				myApp.showToastInfo("已无更多数据");
			}
			recordList.addAll(list);
			emptyLayout.setVisibility(recordList.size() == 0 ? View.VISIBLE : View.GONE);
			scrollView.setVisibility(recordList.size() == 0 ? View.GONE : View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			// Captured so a response can be matched against the card type that was current when
			// the request was sent.
			final String requestType = datatype;
			myApp.getProtocol().requestYgRecordInfo(context, true, null, null, userID, act, datatype, page,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							// The pull indicator is ended on every result, success or failure.
							if (scrollView.isRefreshing()) {
								scrollView.onRefreshComplete();
							}
							// 期间切换了卡类时丢弃旧的结果
							if (isSucc && requestType.equals(datatype)) {
								refreshData(false);
								return true;
							}
							// Undoes the increment from onPullUpToRefresh, so the next pull-up
							// asks for the same page: a failed request for page 3 leaves page at
							// 2.
							if (!isSucc && page > 1) {
								page--;
							}
							return false;
						}
					});
		}
	}

	private static String format(long time) {
		// A new SimpleDateFormat is made per call, since one instance is not safe to share across
		// threads. time is in milliseconds since the epoch.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	private class PrizeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return recordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when the list has none to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_win_record_entitylist_item, null);
			}
			final YgRecordBean bean = recordList.get(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.winRecord_entityItem_img);
			// Only the record's first image is loaded, and only when the record has any.
			if (bean.getGoods_image() != null && bean.getGoods_image().size() > 0) {
				ImageLoader.getInstance().displayImage(bean.getGoods_image().get(0), img);
			}
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});
			((TextView) convertView.findViewById(R.id.winRecord_entityItem_name)).setText(
					"(第" + bean.getGoods_stage() + "期) " + bean.getGoods_title());
			TextView allPerson = (TextView) convertView.findViewById(R.id.winRecord_entityItem_allPerson);
			TextView num = (TextView) convertView.findViewById(R.id.winRecord_entityItem_num);
			TextView person = (TextView) convertView.findViewById(R.id.winRecord_entityItem_person);
			TextView time = (TextView) convertView.findViewById(R.id.winRecord_entityItem_time);
			View logisticsInfo = convertView.findViewById(R.id.winRecord_entityItem_logisticsInfo);
			// An empty datatype marks the physical-prize page. Card rows show the same bean fields
			// under other labels: goods_total as the card number, goods_announce_num as the
			// password and goods_announce_time as the expiry.
			if (datatype.equals("")) {
				// 实物
				logisticsInfo.setVisibility(View.VISIBLE);
				person.setVisibility(View.VISIBLE);
				allPerson.setText("总需：" + bean.getGoods_total() + "人次");
				num.setText("幸运号码：" + bean.getGoods_announce_num());
				person.setText("总共参与：" + bean.getUser_buy() + "人次");
				time.setText("揭晓时间：" + format(bean.getGoods_announce_time()));
				TextView logistics = (TextView) convertView.findViewById(R.id.winRecord_entityItem_logistics);
				TextView verify = (TextView) convertView.findViewById(R.id.winRecord_entityItem_verify);
				// A missing or blank order number shows shipping as none and not shipped.
				// Otherwise the company and order number are joined with no separator.
				if (bean.getGoods_post_order_no() != null && !bean.getGoods_post_order_no().trim().equals("")) {
					logistics.setText("物流信息：" + bean.getGoods_post_company_no() + bean.getGoods_post_order_no());
					verify.setText(bean.getGoods_post_status());
				} else {
					logistics.setText("物流信息：暂无");
					verify.setText("未发货");
				}
			} else {
				// 虚拟卡
				logisticsInfo.setVisibility(View.GONE);
				person.setVisibility(View.GONE);
				allPerson.setText("卡号：" + bean.getGoods_total());
				num.setText("密码：" + bean.getGoods_announce_num());
				time.setText("使用期限：" + format(bean.getGoods_announce_time()));
			}
			return convertView;
		}
	}
}
