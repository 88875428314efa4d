/*
 * Shows a pull-to-refresh, two-column grid of goods, each either already announced (winner, lucky
 * number, time) or counting down to its announcement. Loading happens in two phases:
 * refreshData(true) sends a request carrying the current status, z_index and page, and its
 * callback calls refreshData(false). That second call parses the cached JSON with Gson, appends
 * the beans through setData, and on page 1 passes up to four beans to MainIntroFragment's static
 * handler. The pull listeners, the static home_refresh handler and the parsing loop all share the
 * page, status and z_index fields, and resetting them to 3, 1 and 0 restarts paging. setLayout
 * swaps the grid for a reload view whenever the network flag is false.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.Tools.Tools;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.lorlania.ayuanofindianas.view.GridViewForScrollView;
import com.lorlania.ayuanofindianas.view.RushBuyCountDownTimerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainGoodsAnnounceFragment extends MyFragment {

	// 最新揭晓商品列表
	private AnnounceGoodsListAdapter annou_goods_adapter;

	/**
	 * Holds the last result of Tools.isNetworkAvailable from onResume, or true after a successful
	 * request; setLayout reads it to choose between the grid and the no-network view.
	 */
	private boolean network = true;
	/**
	 * Set to true after the first successful request, so later onResume calls keep the current
	 * list instead of clearing and refetching it.
	 */
	boolean isNotDate = false;

	private PullToRefreshScrollView announce_goods_scroll;
	private LinearLayout comm_no_net_annou;
	private GridViewForScrollView announce_goods_gridview;
	private View mainView;
	private Context context;

	/**
	 * Recreated on every onResume; a message with what 2453 forces a full reload from page 1.
	 * onDestroyView removes its pending messages.
	 */
	public static Handler home_refresh;

	/**
	 * Only ever raised: it keeps the largest positive gap seen between announce time and system
	 * time among entries without an announce number.
	 */
	private long goods_announce_time_start = 0;
	/**
	 * One-based page sent with each request; a pull-up increments it and a failed load-more rolls
	 * it back.
	 */
	private int page;
	/**
	 * Starts at 3 and becomes 4 once any parsed entry has a non-null announce number; it goes back
	 * with the next request.
	 */
	private int current_announce_status = 3;
	boolean isZ_Index = false;
	/**
	 * Counts parsed entries with a null announce number and wraps to 0 when it reaches 10; it
	 * carries across pages until a full refresh resets it.
	 */
	private int z_index = 0;
	private boolean status_publish = false; // 判断数据是否获取
	/**
	 * Set only by pull-up; refreshData copies and clears it before requesting, so the callback
	 * knows whether to undo the page increment.
	 */
	private boolean loading_more = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for BitmapUtils, inflation and the progress dialog; refreshData casts it to
		// MyActivity, so the host activity must be one.
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取 bitmapUtils 对象，设置加载错误、加载未完成时显示的图片
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);// 关闭磁盘缓存
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}

	@Override
	public void onResume() {
		super.onResume();
		network = Tools.isNetworkAvailable(context);
		// The first resume with a network clears the list and loads page 1; once isNotDate is
		// true, resumes leave the data alone.
		if (network && !isNotDate) {
			setLayout();
			announce_goods_list.clear();
			current_announce_status = 3;
			page = 1;
			refreshData(true);
		} else if (!network) {
			// Offline resumes only switch to the reload view and send no request.
			setLayout();
		}
		home_refresh = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2453:
					announce_goods_list.clear();
					// The cleared old list stays attached to the adapter until setData hands it
					// this new list.
					announce_goods_list = new ArrayList<YgGoodsBean>();
					current_announce_status = 3;
					page = 1;
					isZ_Index = false;
					z_index = 0;
					refreshData(true);
					break;
				default:
					break;
				}
			}

		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_main_announce_goods_fragment,
				container, false);
		announce_goods_scroll = (PullToRefreshScrollView) mainView
				.findViewById(R.id.announce_goods_scroll);

		comm_no_net_annou = (LinearLayout) mainView
				.findViewById(R.id.comm_no_net_annou);

		// Needs announce_goods_scroll and comm_no_net_annou found above, since setLayout changes
		// their visibility.
		setLayout();

		initBarView();// 初始化导航栏
		// Must run before the empty-view code below, because it assigns announce_goods_gridview.
		initView();

		View emptyView = inflater.inflate(R.layout.common_emptylist, container,
				false);

		emptyView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		// The empty view is added to the grid's parent, starting GONE, so the grid shows it only
		// while the adapter count is 0.
		ViewGroup parent = (ViewGroup) announce_goods_gridview.getParent();
		parent.addView(emptyView);
		announce_goods_gridview.setEmptyView(emptyView);
		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears pending messages only; the static handler itself stays assigned until the next
		// onResume replaces it.
		home_refresh.removeCallbacksAndMessages(null);
	}

	/** 
	 * 装载数据的集合
	 *  */
	private List<YgGoodsBean> announce_goods_list = new ArrayList<YgGoodsBean>();

	private TextView tv_barname;

	BitmapUtils bitmapUtils;

	// 初始化导航栏布局
	private void initBarView() {
		tv_barname = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("最新揭晓");
	}

	private void initView() {

		announce_goods_gridview = (GridViewForScrollView) mainView
				.findViewById(R.id.announce_goods_gridview);

		// 设置Pulltorefresh
		announce_goods_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		announce_goods_scroll
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A full reset to status 3, page 1 and z_index 0 before requesting, so
						// paging starts over.
						announce_goods_list.clear();
						announce_goods_list = new ArrayList<YgGoodsBean>();
						setLayout();
						announce_goods_list.clear();
						current_announce_status = 3;
						page = 1;
						isZ_Index = false;
						z_index = 0;
						refreshData(true);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						setLayout();
						// The page moves forward before the request; the callback moves it back if
						// the load fails.
						page++;
						loading_more = true;
						refreshData(true);
					}
				});

		// The adapter starts on the initial list; setData re-points it at whichever list object is
		// current.
		annou_goods_adapter = new AnnounceGoodsListAdapter(announce_goods_list);
		announce_goods_gridview.setAdapter(annou_goods_adapter);
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(boolean need_refresh) {
		// The parse path runs only when need_refresh is false and cached JSON exists; otherwise,
		// including refreshData(false) with nothing cached, a new request is sent.
		if (!need_refresh && myApp.getProtocol().fetchYgGoodsInfo() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();

				if (rootJson != null) {
					// res_code 0 shows res_msg as a toast and 1 parses the array; any other code
					// does nothing.
					if (rootJson.optInt("res_code") == 0) {
						this.myApp.showToastInfo(rootJson
								.optString("res_msg"));
					} else if (1 == rootJson.optInt("res_code")) {
						Gson gson = new Gson();
						JSONArray yg_goods_array = rootJson
								.getJSONArray("yg_goods_array");
						ArrayList<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();
						int num = 0;
						for (int i = 0; i < yg_goods_array.length(); i++) {
							YgGoodsBean ygGoodsBean = gson.fromJson(
									yg_goods_array.get(i).toString(),
									YgGoodsBean.class);
							// Only entries with a system time, a null or empty announce number and
							// a future announce time count toward goods_announce_time_start.
							if (ygGoodsBean.getSystem_time() != null
									&& (ygGoodsBean.getGoods_announce_num() == null || ""
											.equals(ygGoodsBean
													.getGoods_announce_num()))
									&& (ygGoodsBean.getGoods_announce_time() - ygGoodsBean
											.getSystem_time()) > 0) {
								// Example: announce time 1,000,500 minus system time 1,000,000
								// gives 500 ms, which replaces a stored value of 300 but not one
								// of 800.
								long milliseconds = ygGoodsBean
										.getGoods_announce_time()
										- ygGoodsBean.getSystem_time();
								if (milliseconds > 0
										&& milliseconds > goods_announce_time_start) {
									goods_announce_time_start = milliseconds;
								}
							}
							goods_list.add(ygGoodsBean);
							// Unlike the check above, an empty announce number counts as announced
							// here: it increments num and sets status 4 instead of advancing
							// z_index.
							if (ygGoodsBean.getGoods_announce_num() == null) {
								isZ_Index = true;
								z_index++;
								if (z_index == 10) {
									z_index = 0;
								}
							} else {
								num++;
								isZ_Index = false;
								current_announce_status = 4;
							}
						}
						// 首页goods_list 显示 4个 最新揭晓
						if (page == 1) {
							ArrayList<YgGoodsBean> beanList = new ArrayList<YgGoodsBean>();
							int leng = 4;
							if (yg_goods_array.length() < 4) {
								leng = yg_goods_array.length();
							}
							for (int i = 0; i < leng; i++) {
								YgGoodsBean ygGoodsBean = gson.fromJson(
										yg_goods_array.get(i).toString(),
										YgGoodsBean.class);
								beanList.add(ygGoodsBean);
							}
							Message msg = MainIntroFragment.announce_goods_handler
									.obtainMessage();

							msg.what = 9999;
							msg.obj = beanList;
							MainIntroFragment.announce_goods_handler
									.sendMessage(msg);
						}
						// Example: z_index 7 carried from earlier entries plus 3 announced in this
						// batch sums to 10, so page returns to 1; if z_index had wrapped to 0 the
						// page stays.
						if (num > 0 && z_index > 0 && z_index + num == 10)
							page = 1;
						// Appends to the current list; it does not replace it.
						setData(goods_list);
						status_publish = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.myApp.showToastInfo(e.getMessage());
			}
		} else {
			((MyActivity) context).showProgressDialog();
			final boolean more = loading_more;
			loading_more = false;
			// Arguments are positional; the last four are the announce_time key,
			// current_announce_status, z_index and page, all read at call time.
			myApp.getProtocol().requestYgGoodsInfo(
					context,
					true,
					null,
					"announce_time",
					null,
					null,
					null,
					0,
					null,
					null,
					null,
					current_announce_status,
					z_index,
					page,
					new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean YgGoods_Result,
								ResultListenerCodeEnum advert_code) {
							((MyActivity) context).hideProgressDialog();
							// Ends the pull spinner whether or not the request succeeded.
							if (announce_goods_scroll.isRefreshing()) {
								announce_goods_scroll.onRefreshComplete();
							}
							/** 返回成功 */
							if (YgGoods_Result) {
								network = true;
								isNotDate = true;
								setLayout();
								refreshData(false);
								return true;
							}
							// Undoes the pull-up increment only for a load-more; the page never
							// drops below 1 here.
							if (more && page > 1) {
								page--;
							}
							return false;
						}
					});
		}
	}

	/**
	 * 装配数据
	 */
	public void setData(ArrayList<YgGoodsBean> goods_list) {
		// A null list changes nothing, and the adapter is not notified.
		if (goods_list != null) {
			for (int j = 0; j < goods_list.size(); j++) {
				YgGoodsBean goods_bean = goods_list.get(j);
				announce_goods_list.add(goods_bean);
			}
			// 集合总数为单数，则再填充一个空view，使两列对齐
			if (announce_goods_list.size() % 2 != 0) {
				YgGoodsBean bean_0 = new YgGoodsBean();
				bean_0.setIsClick(-1);
				announce_goods_list.add(bean_0);
			}

			// Needed because pull-down and the 2453 handler swap in a new list object that the
			// adapter would not otherwise see.
			annou_goods_adapter.setGoods_list(announce_goods_list);
			annou_goods_adapter.notifyDataSetChanged();
		}
	}

	private class AnnounceGoodsListAdapter extends BaseAdapter {

		private List<YgGoodsBean> goods_list;

		private AnnounceGoodsListAdapter(List<YgGoodsBean> goods_list) {
			this.goods_list = goods_list;
		}

		@Override
		public int getCount() {
			return goods_list.size();
		}

		@Override
		public Object getItem(int position) {
			return goods_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public List<YgGoodsBean> getGoods_list() {
			return goods_list;
		}

		public void setGoods_list(List<YgGoodsBean> goods_list) {
			this.goods_list = goods_list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled view is reused only when it carries a ViewHolder tag; otherwise a new row
			// is inflated and tagged.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				LayoutInflater inflater1 = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater1.inflate(
						R.layout.announce_goods_listitem, null);
				holder.goodsImgDefualt = (ImageView) convertView
						.findViewById(R.id.announce_item_imgDefualt);
				holder.announce_goods_lay = (LinearLayout) convertView
						.findViewById(R.id.announce_goods_lay);
				holder.announce_goods_image = (ImageView) convertView
						.findViewById(R.id.announce_goods_image);
				holder.announce_goods_title = (TextView) convertView
						.findViewById(R.id.announce_goods_title);
				holder.announce_goods_time_lay = (LinearLayout) convertView
						.findViewById(R.id.announce_goods_time_lay);
				holder.announce_goods_title_time = (TextView) convertView
						.findViewById(R.id.announce_goods_title_time);
				holder.announce_goods_time = (RushBuyCountDownTimerView) convertView
						.findViewById(R.id.announce_goods_time);
				holder.announce_goods_ann_info = (LinearLayout) convertView
						.findViewById(R.id.announce_goods_ann_info);

				holder.announce_goods_time_jisuan = (TextView) convertView
						.findViewById(R.id.announce_goods_time_jisuan);
				holder.announce_goods_user = (TextView) convertView
						.findViewById(R.id.announce_goods_user);
				holder.announce_goods_userBuy = (TextView) convertView
						.findViewById(R.id.announce_goods_userBuy);
				holder.announce_goods_annNum = (TextView) convertView
						.findViewById(R.id.announce_goods_annNum);
				holder.announce_goods_annTime = (TextView) convertView
						.findViewById(R.id.announce_goods_annTime);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Guards against positions past the end of the list.
			if (position < goods_list.size()) {
				// isClick 为 -1 表示空的占位项
				if (goods_list.get(position).getIsClick() == -1) {
					holder.goodsImgDefualt.setVisibility(View.VISIBLE);
					holder.goodsImgDefualt
							.setImageResource(R.drawable.goods_item_default);
					holder.announce_goods_lay.setVisibility(View.INVISIBLE);
				} else {
					holder.announce_goods_lay.setVisibility(View.VISIBLE);
					holder.goodsImgDefualt.setVisibility(View.GONE);
					YgGoodsBean bean = goods_list.get(position);

					// A new listener is bound on each getView, so each row opens the bean it
					// currently shows.
					holder.announce_goods_lay
							.setOnClickListener(new GoodsLayoutListener(bean));

					
					// 显示图片
					if (goods_list.get(position).getGoods_image() != null
							&& goods_list.get(position).getGoods_image()
									.size() > 0) {
						String imgUri = goods_list.get(position)
								.getGoods_image().get(0);
						// Image URIs containing img01 get _200x200.png appended; any other URI is
						// loaded as given.
						if (imgUri.contains("img01")) {
							bitmapUtils.display(holder.announce_goods_image,
									imgUri + "_200x200.png");
						} else {
							bitmapUtils.display(holder.announce_goods_image,
									imgUri);
						}
					}
					// 最新揭晓
					if ((bean.getGoods_announce_num() != null && !""
							.equals(bean.getGoods_announce_num()))
							|| bean.getGoods_remain() != 0
							|| bean.getGoods_buy_status() != -1) {

						// The winner block in the else branch is reached only when the announce
						// number is non-empty, remain is 0 and buy status is -1.
						if ((bean.getGoods_announce_num() == null && ""
								.equals(bean.getGoods_announce_num()))
								|| bean.getGoods_remain() != 0
								|| bean.getGoods_buy_status() != -1) {
							// Buy status 1 shows the title plus the calculating hint; other values
							// change no visibility here.
							if (bean.getGoods_buy_status() == 1) {
								holder.announce_goods_ann_info
										.setVisibility(View.GONE);
								holder.announce_goods_time_lay
										.setVisibility(View.VISIBLE);
								holder.announce_goods_time
										.setVisibility(View.GONE);
								holder.announce_goods_title_time.setText("(第"
										+ bean.getGoods_stage() + "期) "
										+ bean.getGoods_title());
								holder.announce_goods_time_jisuan
										.setVisibility(View.VISIBLE);
							}
						} else {
							holder.announce_goods_ann_info
									.setVisibility(View.VISIBLE);
							holder.announce_goods_time_lay
									.setVisibility(View.GONE);
							holder.announce_goods_time_jisuan
									.setVisibility(View.GONE);
							holder.announce_goods_title.setText("(第"
									+ bean.getGoods_stage() + "期) "
									+ bean.getGoods_title());
							holder.announce_goods_user
									.setText(Html
											.fromHtml("获奖者："
													+ "<font color=#dc0e0e> "
													+ bean.getGoods_announce_user_nickname()
													+ " </font>"));
							holder.announce_goods_userBuy.setText("参与人次："
									+ bean.getGoods_announce_user_buy() + "人次");
							holder.announce_goods_annNum.setText(Html
									.fromHtml("幸运号码："
											+ "<font color=#dc0e0e> "
											+ bean.getGoods_announce_num()
											+ " </font>"));
							// The announce time is treated as epoch milliseconds and formatted in
							// Locale.CHINA, for example 2024-01-05 12:30:00.
							SimpleDateFormat sf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
							holder.announce_goods_annTime.setText("揭晓时间："
									+ sf.format(new Date(Long.valueOf(
											bean.getGoods_announce_time())
											.longValue())));

						}
					} else {
						holder.announce_goods_title_time.setText("(第"
								+ bean.getGoods_stage() + "期) "
								+ bean.getGoods_title());
						holder.announce_goods_ann_info
								.setVisibility(View.GONE);
						holder.announce_goods_time_lay
								.setVisibility(View.VISIBLE);
						holder.announce_goods_time.setVisibility(View.VISIBLE);
						holder.announce_goods_time_jisuan
								.setVisibility(View.GONE);

						// If the first element is at least 1 the timer runs with start(),
						// otherwise with startMsec(); a null result falls through to the
						// calculating layout.
						int[] timeSet = Tools.getTimeDifference(
								bean.getSystem_time(),
								bean.getGoods_announce_time());
						if (timeSet != null) {
							try {
								holder.announce_goods_time.setTime(timeSet[0],
										timeSet[1], timeSet[2]);
								if (timeSet[0] >= 1) {
									holder.announce_goods_time.start();
								} else {
									holder.announce_goods_time.startMsec();
								}
								// A final copy so the listener can reach this row's views.
								final ViewHolder holder1 = holder;
								holder.announce_goods_time
										.setOnCountDownListener(new RushBuyCountDownTimerView.OnCountDownListener() {
											@Override
											public void isCountDownListener(
													boolean isCountDown) {
												// When the timer reports that it has finished, the
												// row switches to calculating and the bean's buy
												// status becomes 1, so later binds take the buy
												// status 1 path above.
												if (isCountDown) {
													holder1.announce_goods_ann_info
															.setVisibility(View.GONE);
													holder1.announce_goods_time_lay
															.setVisibility(View.VISIBLE);
													holder1.announce_goods_time
															.setVisibility(View.GONE);
													holder1.announce_goods_time_jisuan
															.setVisibility(View.VISIBLE);
													bean.setGoods_buy_status(1);
												}
											}
										});
							} catch (NullPointerException ex) {
								ex.printStackTrace();
								holder.announce_goods_ann_info
										.setVisibility(View.GONE);
								holder.announce_goods_time_lay
										.setVisibility(View.VISIBLE);
								holder.announce_goods_time
										.setVisibility(View.GONE);
								holder.announce_goods_time_jisuan
										.setVisibility(View.VISIBLE);
								bean.setGoods_buy_status(1);
							}
						} else {
							holder.announce_goods_ann_info
									.setVisibility(View.GONE);
							holder.announce_goods_time_lay
									.setVisibility(View.VISIBLE);
							holder.announce_goods_time.setVisibility(View.GONE);
							holder.announce_goods_time_jisuan
									.setVisibility(View.VISIBLE);
							bean.setGoods_buy_status(1);
						}
					}

				}
			}

			return convertView;
		}

		private class ViewHolder {

			// 商品
			private ImageView goodsImgDefualt; // 空白图片
			// 即将揭晓
			private TextView announce_goods_title_time, // 商品标题
					announce_goods_time_jisuan; // 揭晓计算中提示
			private LinearLayout announce_goods_lay, // 商品条目
					announce_goods_time_lay;
			private ImageView announce_goods_image; // 商品图片
			private RushBuyCountDownTimerView announce_goods_time; // 揭晓倒计时
			// 最新揭晓
			private TextView announce_goods_title, // 商品标题
					announce_goods_user, // 中奖用户
					announce_goods_userBuy, // 中奖用户购买次数
					announce_goods_annNum, // 揭晓号码
					announce_goods_annTime;// 揭晓时间
			/**
			 * The container for winner, purchase count, lucky number and announce time; it is
			 * visible only for announced rows.
			 */
			private LinearLayout announce_goods_ann_info;

		}
	}

	/*
	 * 商品Item 的点击，进入详情页面事件监听器
	 */
	private class GoodsLayoutListener implements View.OnClickListener {

		private YgGoodsBean goods_bean;

		private GoodsLayoutListener(YgGoodsBean goods_bean) {
			this.goods_bean = goods_bean;
		}

		@Override
		public void onClick(View v) {
			// The detail screen receives the goods id and stage as extras.
			Intent intent = new Intent(context, GoodsDetailAct.class);
			intent.putExtra("current_goods_id", goods_bean.getGoods_id());
			intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
			startActivity(intent);
		}

	}

	/**
	 * 根据网络状态切换布局，无网络时显示重新加载
	 */
	private void setLayout() {
		// Offline, the grid is hidden and the reload container shown.
		if (!network) {
			announce_goods_scroll.setVisibility(View.GONE);

			comm_no_net_annou.setVisibility(View.VISIBLE);
			EmptyList_Layout emptyView = new EmptyList_Layout(context);
			// The reload view is added only once, when the container is still empty; later calls
			// build an EmptyList_Layout but never attach it.
			if (comm_no_net_annou.getChildCount() == 0) {
				emptyView
						.setData(R.drawable.nonet, new String[] { "网络异常，重新加载~" },
								null, null, new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// A retry keeps the current page and status, and does not
										// recheck the network; only a successful callback sets
										// network to true and restores the grid.
										refreshData(true);
									}
								});
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				comm_no_net_annou.addView(emptyView);
			}
		} else {
			// Online, the grid is shown and the reload container hidden, but any reload view added
			// earlier stays in the container.
			announce_goods_scroll.setVisibility(View.VISIBLE);

			comm_no_net_annou.setVisibility(View.GONE);
		}

	}

}
