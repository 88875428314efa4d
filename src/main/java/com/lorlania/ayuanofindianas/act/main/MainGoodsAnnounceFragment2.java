/*
 * Loads and shows a paged list of announced goods in an AnnounceView, or a no-network placeholder
 * in its place. refreshData(true, ...) sends a request through the application's protocol object.
 * On success its callback calls refreshData(false, ...), which reads the fetched JSON, parses it
 * with Gson, hands the list to the builder's dealPullData and, on page 1, sends up to four items
 * to MainIntroFragment's handler. Pull gestures, becoming visible and message 2453 on the static
 * home_refresh handler reset page, current_announce_status and z_index before refreshing. The
 * offset callback changes that shared state, and the next request sends it.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyApplication;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.Tools.Tools;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.main.adapter.AnnounceGoodsListAdapter;
import com.lorlania.ayuanofindianas.bean.Request_Bean;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.AnnounceView;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最新揭晓商品界面
 * 
 *
 */
public class MainGoodsAnnounceFragment2 extends MyFragment implements AnnounceGoodsListAdapter.DetailClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, AnnounceGoodsListAdapter.RequestSingleListener,
		AnnounceGoodsListAdapter.ConfigImageListener {
	private View mainView;
	private LinearLayout comm_no_net_annou;
	BitmapUtils bitmapUtils;
	private AnnounceGoodsListAdapter mAdapter;
	/**
	 * Page number sent with the list request: reset to 1 on a full refresh, incremented on
	 * pull-up, and decremented again when a load-more request fails.
	 */
	private int page;
	/**
	 * Set only by pull-up; refreshData copies it and clears it at once, so only that one request's
	 * failure undoes the page increment.
	 */
	private boolean loading_more = false;

	// 请求设置最大队列数目为10条
	private static int MAX_REQUEST_QUEUE = 10;
	// 每条请求最大尝试次数为5次
	private static int MAX_REQUEST_TIMES = 5;
	// 开始时间
	private long requestStartTime;

	/**
	 * Read by setLayout, where false shows the no-network placeholder instead of the list; set
	 * from Tools.isNetworkAvailable on becoming visible and set true after a successful request.
	 */
	private boolean network = true;
	private TextView tv_barname;
	/**
	 * 当前展示的揭晓状态
	 **/
	private int current_announce_status = 3;
	/**
	 * Sent with every request; the offset callback increments it for each item without an announce
	 * number and wraps it from 10 back to 0.
	 */
	private int z_index = 0;
	public static Handler home_refresh; // 外层静态变量，用于界面刷新
	private AnnounceView announceView;

	/**
	 * Lazily creates the static handler. Message 2453 resets to page 1 of status 3 and refreshes
	 * with toIntroUi true, so no dialog is shown, dealPullData is skipped, and only the intro
	 * fragment receives the first items.
	 */
	public final Handler getHome_refresh() {
		if (home_refresh == null) {
			home_refresh = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2453:// 刷新商品揭晓
						current_announce_status = 3;
						page = 1;
						isZ_Index = false;
						z_index = 0;
						refreshData(true, true); // 只请求网络
						break;
					default:
						break;
					}
				}
			};
		}
		return home_refresh;
	}

	public final void setHome_refresh(Handler home_refresh) {
		MainGoodsAnnounceFragment2.home_refresh = home_refresh;
	}

	// 网络请求数据访问结构
	private List<YgGoodsBean> announce_goods_list = new ArrayList<YgGoodsBean>();

	/**
	 * Passed to the AnnounceView builder; this fragment posts nothing on it.
	 */
	private Handler mHandler = new Handler();
	private Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public MainGoodsAnnounceFragment2() {
		super();
	}

	/**
	 * Takes context and myApp from the host fragment's activity; onAttach later replaces context
	 * with the attaching activity.
	 */
	public MainGoodsAnnounceFragment2(MyFragment mFragment) {
		this.context = mFragment.getActivity();
		this.myApp = (MyApplication) mFragment.getActivity().getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(context);
		// Images are cached in memory only; the same placeholder drawable is used while loading
		// and on failure.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}

	@Override
	public void onResume() {
		super.onResume();
		MainGoodsAnnounceFragment2.this.isUIVisible = true;
		// Notifies only when the adapter already holds items, so the restored visibility flag
		// reaches the item views.
		if (mAdapter != null && mAdapter.getGoods_list() != null && mAdapter.getGoods_list().size() > 0) {
			mAdapter.setUIVisible(isUIVisible);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mAdapter != null) {
			isUIVisible = true;
			mAdapter.setUIVisible(isUIVisible); // 当面板从隐藏到可见时
			network = Tools.isNetworkAvailable(context);
			// isNotDate becomes true after the first successful request, so this full reload on
			// becoming visible runs only until data has loaded once; later visits keep the current
			// list.
			if (network && !isNotDate) {
				setLayout();
				// Clearing the adapter list here relies on initAnnounceView having already run, so
				// this branch waits until mAdapter exists.
				mAdapter.getGoods_list().clear();
				current_announce_status = 3;
				page = 1;
				refreshData(true, false);
			} else if (!network) {
				setLayout();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (home_refresh != null) {
			// Pending messages are cleared and the static handler is released, so it is created
			// again for the instance whose view is created next.
			home_refresh.removeCallbacksAndMessages(null);
			home_refresh = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_main_announce_goods_fragment, container, false);
		comm_no_net_annou = (LinearLayout) mainView.findViewById(R.id.comm_no_net_annou);
		announceView = (AnnounceView) mainView.findViewById(R.id.announceView);
		// Runs before initAnnounceView with network still at its default true, so the list, not
		// the placeholder, is shown first.
		setLayout();
		initBarView();
		initAnnounceView();
		getHome_refresh();
		// setUserVisibleHint skips its branch while mAdapter is null, so it is replayed here once
		// the adapter exists.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
		return mainView;
	}

	private AnnounceView.Builder mAnnounceViewBuilder;

	/**
	 * The builder gets the shared announce_goods_list, the queue and retry limits, and this
	 * fragment as all four listeners. Its adapter is kept in mAdapter, which later methods
	 * dereference without a null check.
	 */
	private void initAnnounceView() {
		mAnnounceViewBuilder = new AnnounceView.Builder();
		mAnnounceViewBuilder.setContext(context).setHandler(mHandler).setWinwidth(GlobalConfig.mWinwidth)
				.setAdapterData(announce_goods_list).setMaxRequestQueue(MAX_REQUEST_QUEUE)
				.setMaxRequestTimes(MAX_REQUEST_TIMES).setOnDetailClickListener(this).setOnFreshListener(this)
				.setOnRequestSingleGoodsInfoListener(this).setsetOnConfigImageListener(this).build();
		mAdapter = mAnnounceViewBuilder.getAdapter();
	}

	/**
	 * 进入商品详情页
	 */
	@Override
	public void doOnEnterDetailClick(View announce_goods_lay, final YgGoodsBean currentBean) {
		// Sets the row's click handler. A click stores the bean in the application and the
		// adapter, opens the detail screen with goods id and stage, and marks the UI as not
		// visible.
		announce_goods_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.setGlobalBean(currentBean);
				mAdapter.setGlobalBean(currentBean);
				Intent intent = new Intent(context, GoodsDetailAct.class);
				intent.putExtra("current_goods_id", currentBean.getGoods_id());
				intent.putExtra("current_stage_id", currentBean.getGoods_stage());
				startActivity(intent);
				isUIVisible = false;
				mAdapter.setUIVisible(isUIVisible);
			}
		});
	}

	/******************* 下拉刷新 ********************/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A non-empty adapter list is cleared in place; otherwise a new list replaces
		// announce_goods_list. Either way paging goes back to page 1, status 3 and z_index 0
		// before a forced refresh with the dialog.
		if (mAdapter != null && mAdapter.getGoods_list() != null && mAdapter.getGoods_list().size() > 0) {
			List<YgGoodsBean> goods_list = mAdapter.getGoods_list();
			goods_list.clear();
			mAdapter.setGoods_list(goods_list);
			mAdapter.notifyDataSetChanged();
		} else {
			announce_goods_list = new ArrayList<YgGoodsBean>();
			mAdapter.setGoods_list(announce_goods_list);
			mAdapter.notifyDataSetChanged();
		}
		setLayout();
		current_announce_status = 3;
		page = 1;
		isZ_Index = false;
		z_index = 0;

		refreshData(true, false);
	}

	/******************* 上拉加载 ********************/
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setLayout();
		// The page is advanced before the request; refreshData's failure path steps it back when
		// loading_more was set.
		page++;
		loading_more = true;
		refreshData(true, false);
	}

	@Override
	public void fillImageView(ImageView announce_goods_image, String imageUrl) {
		// bitmapUtils is null until onCreate, so calls before that leave the image unchanged.
		if (bitmapUtils != null) {
			bitmapUtils.display(announce_goods_image, imageUrl);
		}
	}

	@Override
	public void requestSingleGoodsInfo(final YgGoodsBean bean) {
		// Requests one goods entry by its stage and id, with page 1 and the current z_index.
		myApp.getProtocol().requestYgGoodsInfo(context, true, "goods", "", null, null, null, 0,
				bean.getGoods_stage(), bean.getGoods_id(), null, 0, z_index, 1, new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						// Returns false when parsing yields null, or after a toast when res_code
						// is not 1 or the array is empty. A failed request or a parse exception
						// passes null to dealSingleBean and returns true.
						if (isSucc) {
							try {
								JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
								Request_Bean reBean = com.alibaba.fastjson.JSONObject.parseObject(rootJson.toString(),
										Request_Bean.class);
								if (reBean == null) {
									return false;
								}
								if (reBean.getRes_code() != 1) {
									myApp.showToastInfo(reBean.getRes_msg());
									return false;
								} else {
									if (reBean.getYg_goods_array().size() > 0) {
										// Only the first returned entry is used to replace the old
										// bean.
										YgGoodsBean newBean = (YgGoodsBean) reBean.getYg_goods_array().get(0);
										mAnnounceViewBuilder.dealSingleBean(bean, newBean);
									} else {
										myApp.showToastInfo(reBean.getRes_msg());
										return false;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								mAnnounceViewBuilder.dealSingleBean(bean, null);
							}
						} else {
							mAnnounceViewBuilder.dealSingleBean(bean, null);
						}
						return true;
					}
				});
	}

	/************************** 网络适配器错误页面 **************************/
	private void setLayout() {
		// The placeholder child is added only while the container is empty, so repeated offline
		// calls do not stack views; its retry click forces a refresh with the dialog.
		if (!network) {
			announceView.setVisibility(View.GONE);
			comm_no_net_annou.setVisibility(View.VISIBLE);
			EmptyList_Layout emptyView = new EmptyList_Layout(context);
			if (comm_no_net_annou.getChildCount() == 0) {
				emptyView.setData(R.drawable.nonet, new String[] { "网络异常，重新加载~" }, null, null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						refreshData(true, false);
					}
				});
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				comm_no_net_annou.addView(emptyView);
			}
		} else {
			announceView.setVisibility(View.VISIBLE);
			comm_no_net_annou.setVisibility(View.GONE);
		}
	}

	/** 初始化标题栏显示内容 */
	private void initBarView() {
		tv_barname = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("最新揭晓");
	}

	/************************** 请求数据布局显示设置 **************************/
	boolean isNotDate = false; // 是否已成功加载过数据
	boolean isZ_Index = false;
	private boolean isUIVisible = true;

	/**
	 * 请求揭晓商品信息
	 * 
	 * @param update
	 *            标记是否强制更新
	 * @param toIntroUi
	 *            是否显示探索页面的数据
	 */
	@SuppressWarnings("unchecked")
	public void refreshData(boolean update, final boolean toIntroUi) {
		// update true always goes to the network; update false goes there only when the protocol
		// has no fetched result.
		if (update || myApp.getProtocol().fetchYgGoodsInfo() == null) { // 网络数据
			// The progress dialog and the request start time apply only to refreshes that show the
			// list.
			if (!toIntroUi) {
				((MyActivity) context).showProgressDialog();
				// 记录请求开始时间
				requestStartTime = System.currentTimeMillis();
				mAnnounceViewBuilder.setRequestStartTime(requestStartTime);
			}
			// Copied into a final local for the callback and cleared, so a later request does not
			// inherit it.
			final boolean more = loading_more;
			loading_more = false;
			myApp.getProtocol().requestYgGoodsInfo(context, true, null, "announce_time", null, null, null, 0,
					null, null, null, current_announce_status, z_index, page, new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {

							((MyActivity) context).hideProgressDialog();
							// The scroll view is reached through a static accessor, so this clears
							// the refreshing state of whichever AnnounceView set it.
							if (AnnounceView.getAnnounce_goods_scroll().isRefreshing()) {
								AnnounceView.getAnnounce_goods_scroll().onRefreshComplete();
							}
							// On success the method re-enters with update false, so the cached
							// branch parses the just-fetched JSON. On failure after a pull-up,
							// page 3 steps back to 2; page 1 is never lowered.
							if (isSucc) {
								network = true;
								isNotDate = true;
								if (!toIntroUi)
									setLayout();
								refreshData(false, toIntroUi);
							} else {
								if (more && page > 1) {
									page--;
								}
								return false;
							}
							return true;
						}
					});
		} else { // 缓存数据
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				if (rootJson != null) {
					// res_code 0 shows the server message, 1 parses the array, and any other code
					// returns with nothing changed.
					if (rootJson.optInt("res_code") == 0) {
						myApp.showToastInfo(rootJson.optString("res_msg"));
					} else if (1 == rootJson.optInt("res_code")) {
						Gson gson = new Gson();
						JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
						ArrayList<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();
						YgGoodsBean ygGoodsBean = null;
						for (int i = 0; i < yg_goods_array.length(); i++) {
							ygGoodsBean = gson.fromJson(yg_goods_array.get(i).toString(), YgGoodsBean.class);
							goods_list.add(ygGoodsBean);
						}
						if (!toIntroUi) {
							// The offset callback changes the state sent with the next request. An
							// item with no announce number advances z_index, while an announced
							// item sets current_announce_status to 4.
							mAnnounceViewBuilder.dealPullData(goods_list, 0,
									new AnnounceView.Builder.GoodsOffsetListener() {

										@Override
										public void setGoodsOffset(YgGoodsBean bean, int mNum) {
											if (bean.getGoods_announce_num() == null) {// 说明刚揭晓过来的
												isZ_Index = true;
												z_index++;
												if (z_index == 10) {
													z_index = 0;
												}
											} else {// 说明商品已揭晓，把状态改为4，继续重复拉去商品
												isZ_Index = false;
												current_announce_status = 4;
											}
											// Example: z_index 6 with mNum 4 sums to 10, so the
											// next request starts again from page 1.
											if (mNum > 0 && z_index > 0) {
												if (z_index + mNum == 10) {// 凑满10条时页码重置为第一页
													page = 1;
												}
											}

										}
									});

						}
						// On page 1 the first min(4, size) items go to the intro fragment as
						// message 9999; with 2 items, both are sent.
						if (page == 1) {
							ArrayList<YgGoodsBean> beanList = new ArrayList<YgGoodsBean>();
							int leng = 4;
							if (goods_list.size() < leng)
								leng = goods_list.size();
							for (int i = 0; i < leng; i++) {
								beanList.add(goods_list.get(i));
							}
							Message msg = MainIntroFragment.announce_goods_handler.obtainMessage();
							msg.what = 9999;
							msg.obj = beanList;
							MainIntroFragment.announce_goods_handler.sendMessage(msg);
						}
					} else {
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
	}

}
