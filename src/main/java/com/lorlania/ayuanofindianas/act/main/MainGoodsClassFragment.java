/*
 * Shows goods in a two-column grid next to a category list, with filtering, sorting and paging.
 * Filters and keywords arrive from three places: the static myHandler (messages 1111/3333 filter,
 * 2222 keyword search, 4444 clear search), taps on the category list and sort headers, and pull
 * gestures. Each of these updates the shared filter fields and page, then calls refreshData.
 * refreshData runs in two phases: with update=true it sends a network request, and on success the
 * listener calls refreshData(false, ...) to parse what fetchYgGoodsInfo returns. The parsed list
 * goes to setData, which replaces or appends goods depending on page. The handler cases touch
 * tv_barname and both adapters, so they rely on onCreateView having run first.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.Tools.Tools;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.main.adapter.GoodsCategoryAdapter;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.bean.Code;
import com.lorlania.ayuanofindianas.bean.GoodsCategoryBean;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.util.Utils;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.lorlania.ayuanofindianas.view.GridViewForScrollView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类列表
 */
@SuppressLint("ResourceAsColor")
public class MainGoodsClassFragment extends MyFragment {
	/**
	 * Static so other screens can post filter and search messages without holding the fragment;
	 * each onCreate replaces it with a handler bound to the newest instance.
	 */
	public static Handler myHandler;
	private Context context;
	BitmapUtils bitmapUtils;

	private View mainView;

	private LinearLayout class_goods_layout, comm_no_net_class;

	private int selectedPosition = -999;

	private PullToRefreshListView goods_list_view;
	private GridViewForScrollView goods_list_goods_class;
	private PullToRefreshScrollView goods_list_category_scroll;

	private GoodsCategoryAdapter category_adapter;
	private GoodsListAdapter goods_list_adapter;

	private TextView tv_barname;

	private String act = "";
	/**
	 * Holds the last availability check, or true after a successful goods request; setLayout reads
	 * it to choose between the goods layout and the no-network panel.
	 */
	private boolean network = true;
	boolean is = false;

	/**
	 * Holds the what of the last filter message. While it is nonzero, setUserVisibleHint does not
	 * reset the filters to all goods. setData sets it back to 0 once a page has been shown.
	 */
	private int handler_msg = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Disk caching is off, so images are cached only in memory; the same placeholder is shown
		// while loading and on failure.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 3333: // a menu link that is only a plate id: the same filter as 1111
				case 1111: {
					// Recorded so the next setUserVisibleHint pass keeps this filter instead of
					// resetting it to all goods.
					handler_msg = msg.what;
					Bundle bundle = msg.getData();
					// The plate id from the bundle goes into current_price_area, not
					// current_plate_id, so it reaches the server as the price_area argument that
					// refreshData parses to an int.
					current_price_area = bundle.getString("current_plate_id");
					current_class_id = bundle.getString("current_class_id");
					current_brand_id = bundle.getString("current_brand_id");
					tv_barname.setText(bundle.getString("actionbar"));
					// Marks the matching category row as selected before the goods request starts.
					category_adapter.setSelectedPosBrand(current_brand_id);
					category_adapter.setSelectedPosClass(current_class_id);
					category_adapter.setSelectedPosPrice(current_price_area);
					category_adapter.notifyDataSetChanged();

					// The old goods are cleared and the grid is notified first, so the previous
					// filter's items are gone while the request runs.
					goods_bean_list.clear();
					goods_list_adapter.notifyDataSetChanged();
					goods_list_view.invalidate();
					current_operation = "class";
					page = 1;
					refreshData(true, current_price_area, current_class_id,
							current_brand_id);
					// Covers a message that arrives before the category menu was ever loaded.
					if (categoryList.size() == 0) {
						refreshMenuLeftData();
					}
					break;
				}
				case 2222: {
					Bundle bundle_search = msg.getData();
					tv_barname.setText(bundle_search.getString("actionbar"));
					// A search keeps the current price, class and brand filters and adds the
					// keywords; current_operation "keywords" tells the server to use them.
					act = bundle_search.getString("act");
					current_keyword_list = bundle_search
							.getString("keywords_list");
					goods_bean_list.clear();
					goods_list_adapter.notifyDataSetChanged();
					goods_list_view.invalidate();
					current_operation = "keywords";
					page = 1;
					refreshData(true, current_price_area, current_class_id,
							current_brand_id);
					break;
				}
				case 4444: // 清空搜索: later visits list all goods again
					// Only state changes here: nothing is requested and the grid is not cleared
					// until the next refreshData.
					current_operation = "class";
					current_keyword_list = null;
					break;

				}
			}
		};
	}

	/**
	 * The category adapter is given this same list in initView, and refreshMenuLeftData clears and
	 * refills it in place, so the adapter's reference stays valid.
	 */
	private List<GoodsCategoryBean> categoryList = new ArrayList<GoodsCategoryBean>();

	/**
	 * 设置初始层级 1
	 */
	private int page = 1;
	/**
	 * Set by pull-up before refreshData. refreshData copies it and clears it, so only that one
	 * request can roll page back if it fails.
	 */
	private boolean loading_more = false;

	/**
	 * 设置默认排序1 喜好 默认 2 即将揭晓，3 最新开揭晓，4价格从低到高，5 价格从高到底
	 */
	private int current_order = 2;
	/**
	 * 设置子页面新的数据
	 */
	private List<YgGoodsBean> goods_bean_list = new ArrayList<YgGoodsBean>();

	/**
	 * 默认刷新全部商品 ， 后面参数用户不选择的时候的默认参数 class 商品分类 series 商品系列 （商品名称相同的） event
	 * 今日开奖 recommend 推荐 new 新品 keywords 关键词 buy 人气 ACT_HOME_INFO act
	 * "home_info"; ACT_HOME_COMM act home_comm; ACT_HOME_LUCK act home_luky;
	 * ACT_HOME_NEW act home_new; ACT_HOME_BUY act home_buy; ACT_CATEGORY
	 * category = "category";
	 */
	private String current_operation = "class";
	/** 默认plate 0 */
	private String current_plate_id = String.valueOf(0);
	/** 默认class 0 */
	private String current_class_id = String.valueOf(0);
	/** 默认brand 0 */
	private String current_brand_id = String.valueOf(0);

	/**
	 * goods_area 允许值码 0 金额不限 10 限购10元 100 限购100元
	 */
	private String current_price_area = "0";
	/**
	 * 设置keyword
	 */
	private String current_keyword_list = null;

	/**
	 * Sort headers: the selected one turns red (0xffdd2726) and the other four turn gray.
	 */
	private TextView goods_order_favorate_class, goods_order_announce_time_class,
			goods_order_sale_time_class, goods_order_value_low2high_class,
			goods_order_value_high2low_class;

	String actionbar = "全部商品";

	/** 动画 */
	Animation animation;
	/** 控制器 */
	LayoutAnimationController controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_main_goods_fragment_class,
				container, false);// 关联布局
		// The fragment instance is kept across configuration changes, so fields such as
		// categoryList, page and the filters survive while the view is rebuilt.
		setRetainInstance(true);

		class_goods_layout = (LinearLayout) mainView.findViewById(R.id.class_goods_layout);
		comm_no_net_class = (LinearLayout) mainView.findViewById(R.id.comm_no_net_class);
		// Runs before the lists are looked up and uses the initial network value of true, so the
		// goods layout starts visible.
		setLayout();

		goods_list_view = (PullToRefreshListView) mainView.findViewById(R.id.goods_list_category_class);
		goods_list_category_scroll = (PullToRefreshScrollView) mainView.findViewById(R.id.goods_list_category_scroll);
		goods_list_goods_class = (GridViewForScrollView) mainView.findViewById(R.id.goods_list_goods_class);
		// The empty view is added to the grid's own parent so the GridView can show it whenever
		// its adapter has no items.
		View emptyView = inflater.inflate(R.layout.common_emptylist, container, false);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup)goods_list_goods_class.getParent()).addView(emptyView);
		goods_list_goods_class.setEmptyView(emptyView);

		initBarView();
		initView();
		// An earlier visible call returned early because mainView was still null, so the
		// visibility work is repeated now that the view exists.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Before the view exists this waits; onCreateView calls it again.
		if (isVisibleToUser && mainView != null) {
			// Connectivity is checked again each time the tab becomes visible.
			network = Tools.isNetworkAvailable(context);
 			// A 500 ms scale from 0 to full size; it is applied to the category list at the end of
 			// this method.
 			animation = new ScaleAnimation(0, 1, 0, 1);
			animation.setDuration(500);
			controller = new LayoutAnimationController(animation, 0.5f);
			controller.setOrder(LayoutAnimationController.ORDER_RANDOM);

			if (network) {
				setLayout();
				// The menu is fetched only until it has items; later visits reuse categoryList.
				if(categoryList.size()==0){
					refreshMenuLeftData();
				}
				// When goodsIsRefresh is true and no filter message is pending, the filters reset
				// to all goods and page 1 reloads. When it is false, this one reload is skipped
				// and the flag is set back to true. For example, a caller sets it false, the tab
				// shows with no reload, and the next visit reloads again.
				if(Code.goodsIsRefresh){
					if (handler_msg == 0) {
						current_price_area = "0";
						current_brand_id = "0";
						current_class_id = "0";
						tv_barname.setText("全部商品");
						page = 1;
						refreshData(true, current_price_area, current_class_id,
								current_brand_id);
					}
				}else{
					Code.goodsIsRefresh = true;
				}
				
			} else if (!network) {
				setLayout();
			}
			// Both adapters and the list listeners are built again around the same categoryList
			// and goods_bean_list on every visible pass.
			initView();
			goods_list_view.setAnimation(animation);

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops messages still queued for the handler so none runs after this view is gone.
		myHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 初始化actionbar
	 */
	public void initBarView() {
		// 标题
		tv_barname = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(actionbar);

		goods_order_favorate_class = (TextView) mainView.findViewById(R.id.goods_order_favorate_class);
		goods_order_announce_time_class = (TextView) mainView.findViewById(R.id.goods_order_announce_time_class);
		goods_order_sale_time_class = (TextView) mainView.findViewById(R.id.goods_order_sale_time_class);
		goods_order_value_low2high_class = (TextView) mainView.findViewById(R.id.goods_order_value_low2high_class);
		goods_order_value_high2low_class = (TextView) mainView.findViewById(R.id.goods_order_value_high2low_class);

		// All five sort headers follow the same steps: set current_order, go back to page 1, clear
		// the goods, recolor the headers, and refetch with the current filters. Order 1 is sent to
		// the server as "favorate".
		goods_order_favorate_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				current_order = 1;
				page = 1;
				goods_bean_list.clear();
				goods_order_favorate_class.setTextColor(0xffdd2726);
				goods_order_announce_time_class.setTextColor(getResources()
						.getColor(R.color.account_text_gray));
				goods_order_sale_time_class.setTextColor(getResources()
						.getColor(R.color.account_text_gray));
				goods_order_value_low2high_class.setTextColor(getResources()
						.getColor(R.color.account_text_gray));
				goods_order_value_high2low_class.setTextColor(getResources()
						.getColor(R.color.account_text_gray));
				refreshData(true, current_price_area, current_class_id,
						current_brand_id);
			}

		});

		// Order 2 is sent as "will_announce" and is also the default order.
		goods_order_announce_time_class
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						current_order = 2;
						page = 1;
						goods_bean_list.clear();
						goods_order_announce_time_class
								.setTextColor(0xffdd2726);
						goods_order_favorate_class.setTextColor(getResources()
								.getColor(R.color.account_text_gray));
						goods_order_sale_time_class.setTextColor(getResources()
								.getColor(R.color.account_text_gray));
						goods_order_value_low2high_class
								.setTextColor(getResources().getColor(
										R.color.account_text_gray));
						goods_order_value_high2low_class
								.setTextColor(getResources().getColor(
										R.color.account_text_gray));
						refreshData(true, current_price_area, current_class_id,
								current_brand_id);
					}

				});

		// Order 3 is sent as "sale_time".
		goods_order_sale_time_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				current_order = 3;
				page = 1;
				goods_bean_list.clear();
				goods_order_sale_time_class.setTextColor(0xffdd2726);
				goods_order_favorate_class.setTextColor(getResources()
						.getColor(R.color.account_text_gray));
				goods_order_announce_time_class.setTextColor(getResources()
						.getColor(R.color.account_text_gray));
				goods_order_value_low2high_class.setTextColor(getResources()
						.getColor(R.color.account_text_gray));
				goods_order_value_high2low_class.setTextColor(getResources()
						.getColor(R.color.account_text_gray));
				refreshData(true, current_price_area, current_class_id,
						current_brand_id);
			}

		});

		// Order 4 is sent as "money_low_high".
		goods_order_value_low2high_class
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						current_order = 4;
						page = 1;
						goods_bean_list.clear();
						goods_order_value_low2high_class
								.setTextColor(0xffdd2726);
						goods_order_favorate_class.setTextColor(getResources()
								.getColor(R.color.account_text_gray));
						goods_order_announce_time_class
								.setTextColor(getResources().getColor(
										R.color.account_text_gray));
						goods_order_sale_time_class.setTextColor(getResources()
								.getColor(R.color.account_text_gray));
						goods_order_value_high2low_class
								.setTextColor(getResources().getColor(
										R.color.account_text_gray));
						refreshData(true, current_price_area, current_class_id,
								current_brand_id);
					}

				});

		// Order 5 is sent as "money_high_low".
		goods_order_value_high2low_class
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						current_order = 5;
						page = 1;
						goods_bean_list.clear();
						goods_order_value_high2low_class
								.setTextColor(0xffdd2726);
						goods_order_favorate_class.setTextColor(getResources()
								.getColor(R.color.account_text_gray));
						goods_order_announce_time_class
								.setTextColor(getResources().getColor(
										R.color.account_text_gray));
						goods_order_sale_time_class.setTextColor(getResources()
								.getColor(R.color.account_text_gray));
						goods_order_value_low2high_class
								.setTextColor(getResources().getColor(
										R.color.account_text_gray));
						refreshData(true, current_price_area, current_class_id,
								current_brand_id);
					}

				});
	}

	public void initView() {
		 
		category_adapter = new GoodsCategoryAdapter(getActivity());
		category_adapter.setCategoryData(categoryList);
		goods_list_view.setAdapter(category_adapter);
		goods_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions count the pull-to-refresh header row, so position 1 maps to
				// categoryList index 0.
				String brand_id = categoryList.get(position - 1).getBrand_id();
				String class_id = categoryList.get(position - 1).getClass_id();
				String price_area = categoryList.get(position - 1).getPrice_area();
				current_price_area = price_area;
				current_class_id = class_id;
				current_brand_id = brand_id;
				
				category_adapter.setSelectedPosBrand(current_brand_id);
				category_adapter.setSelectedPosClass(current_class_id);
				category_adapter.setSelectedPosPrice(current_price_area);
				category_adapter.notifyDataSetChanged();
				
				page = 1;
				goods_bean_list.clear();
				// The title changes to the tapped category's name.
				tv_barname.setText(categoryList.get(position - 1).getName());
 
				refreshData(true, price_area, class_id + "", brand_id + "");

			}
		});

		// BOTH mode lets pull-down reload page 1 and pull-up fetch the next page.
		goods_list_category_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		goods_list_category_scroll
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						// The no-network panel is reapplied from the stored network flag;
						// connectivity is not checked again here.
						setLayout();
						page = 1;
						goods_bean_list.clear();
						refreshData(true, current_price_area, current_class_id,
								current_brand_id);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						setLayout();
						// page moves ahead before the request; if the request fails, loading_more
						// lets refreshData move it back.
						page++;
						loading_more = true;
						refreshData(true, current_price_area, current_class_id,
								current_brand_id);

					}
				});

		// The adapter starts with the same list object as goods_bean_list; setData keeps them in
		// step through setGoods_list.
		goods_list_adapter = new GoodsListAdapter(goods_bean_list);
		goods_list_goods_class.setAdapter(goods_list_adapter);

	}

	/**
	 * 左侧菜单数据更新
	 */
	public void refreshMenuLeftData() {

		// Fetches the category menu. On success it reads fetchClassList, turns each element of
		// "all_class_array" into a GoodsCategoryBean with Gson, and refills categoryList. JSON
		// errors are shown as a toast.
		myApp.getProtocol().requestClassList(getActivity(), true,
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							JSONObject jsonObject = myApp.getProtocol()
									.fetchClassList();
							try {
								Gson gson = new Gson();
								JSONArray array = jsonObject
										.getJSONArray("all_class_array");
								// The clear comes after getJSONArray has succeeded, so a response
								// without the array throws first and leaves the old menu in place.
								categoryList.clear();
								for (int i = 0; i < array.length(); i++) {
									GoodsCategoryBean categoryBean = gson
											.fromJson(array.getString(i),
													GoodsCategoryBean.class);

									categoryList.add(categoryBean);
								}

								category_adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								myApp.showToastInfo("消息异常" + e.getMessage());
								e.printStackTrace();
							}
							return true;
						}
						return false;
					}

				});

	}

	/**
	 * 根据网络源来自动选择
	 * 
	 * @param update
	 *            是否更新或加载
	 * @param price_area
	 *            价格区
	 * @param class_id
	 *            那个id换成那个
	 * @param brand_id
	 *            那个id换成那个
	 */
	public void refreshData(boolean update, final String price_area,
			final String class_id, final String brand_id) {
		// The parse phase runs only when update is false and a cached response exists. With update
		// false but nothing cached, the method falls through and sends a request.
		if (!update && myApp.getProtocol().fetchYgGoodsInfo() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				// Only res_code 1 is parsed; any other code leaves the current goods untouched
				// because setData is not called.
				if (null != rootJson
						&& 1 == rootJson
								.optInt("res_code")) {
					Gson gson = new Gson();
					JSONArray yg_goods_array = rootJson
							.getJSONArray("yg_goods_array");
					ArrayList<YgGoodsBean> bean_list = new ArrayList<YgGoodsBean>();
					for (int i = 0; i < yg_goods_array.length(); i++) {
						YgGoodsBean ygGoodsBean = gson.fromJson(
								yg_goods_array.get(i).toString(),
								YgGoodsBean.class);
						bean_list.add(ygGoodsBean);
					}
					setData(bean_list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure empties the grid through setData(null).
				setData(null);

			}
			return;
		}
		// Maps current_order to the server's sort key; any value outside 1 to 5 keeps "favorate".
		String order = "favorate";
		if (current_order == 1) {
			order = "favorate";

		} else if (current_order == 2) {
			order = "will_announce";

		} else if (current_order == 3) {
			order = "sale_time";
		} else if (current_order == 4) {
			order = "money_low_high";
		} else if (current_order == 5) {
			order = "money_high_low";
		}

		// A non-numeric or null price_area throws inside valueOf and leaves 0. For example, "10"
		// gives 10 and "abc" gives 0.
		int price_area_goods = 0;
		try {
			price_area_goods = Integer.valueOf(price_area);
		} catch (Exception e) {

		}
		
		((MyActivity)context).showProgressDialog();
		// A copy is taken and the field cleared, so a later pull-down or filter request is not
		// treated as a load-more.
		final boolean more = loading_more;
		loading_more = false;
		// current_plate_id is never changed from "0" in this class; plate ids from messages travel
		// through price_area instead.
		myApp.getProtocol().requestYgGoodsInfo(context, true,
				current_operation, order, current_plate_id, class_id,
				brand_id, price_area_goods, null, null, current_keyword_list,
				0, 0, page, new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						((MyActivity)context).hideProgressDialog();

						// Stops the pull indicator on both success and failure.
						if (goods_list_category_scroll.isRefreshing()) {
							goods_list_category_scroll.onRefreshComplete();
						}
						if (isSucc) {
							network = true;
							is = true;
							setLayout();
							// The second phase parses the response that fetchYgGoodsInfo now
							// returns and hands it to setData.
							refreshData(false, price_area, class_id,
									brand_id);
							return true;
						}
						// A failed load-more moves page back. For example, page 2 fails and
						// returns to 1, so the next pull-up asks for page 2 again. The network
						// flag is not set to false on failure.
						if (more && page > 1) {
							page--;
						}
						return false;
					}

				});

	}

	/**
	 * 解析数据
	 * 
	 * @param bean_list
	 */
	public void setData(ArrayList<YgGoodsBean> bean_list) {
		// Null clears the grid; handler_msg is left as it was.
		if (bean_list == null) {
			goods_bean_list.clear();
			goods_list_adapter.notifyDataSetChanged();
		} else {
			// Page 1 swaps in the new list object, and setGoods_list below points the adapter at
			// it. Later pages append to the current list.
			if (page == 1) {
				this.goods_bean_list.clear();
				this.goods_bean_list = bean_list;
			} else {
				for (int i = 0; i < bean_list.size(); i++) {
					this.goods_bean_list.add(bean_list.get(i));
				}
			}
			// 奇数个时补一个占位项
			if (this.goods_bean_list.size() % 2 != 0) {
				YgGoodsBean bean = new YgGoodsBean();
				bean.setIsClick(-1);
				this.goods_bean_list.add(bean);
			}

			goods_list_adapter.setGoods_list(this.goods_bean_list);
			goods_list_adapter.notifyDataSetChanged();
			// Clearing this after data arrives lets the next visible pass reset to all goods
			// again.
			handler_msg = 0;
		}
	}

	/**
	 * Without network, the goods layout is hidden and the panel is shown. The panel's retry view
	 * is added only while the panel has no children, so repeated calls do not stack copies.
	 */
	private void setLayout() {
		if (!network) {
			class_goods_layout.setVisibility(View.GONE);
			comm_no_net_class.setVisibility(View.VISIBLE);
			EmptyList_Layout emptyView = new EmptyList_Layout(context);
			if (comm_no_net_class.getChildCount() == 0) {
				emptyView.setData(R.drawable.nonet,
						new String[] { "网络异常，重新加载~" }, null, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry reloads the menu and the current filter at the current
								// page.
								refreshMenuLeftData();
								refreshData(true, current_price_area,
										current_class_id, current_brand_id);
							}
						});
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				comm_no_net_class.addView(emptyView);
			}
		} else {
			class_goods_layout.setVisibility(View.VISIBLE);
			comm_no_net_class.setVisibility(View.GONE);
		}
	}

	/**
	 * Grid adapter; its list reference can be replaced through setGoods_list, and setData uses
	 * that after swapping lists.
	 */
	public class GoodsListAdapter extends BaseAdapter {

		AlertDialog alertDialog = null;
		private List<YgGoodsBean> goods_list;

		private GoodsListAdapter(List<YgGoodsBean> goods_list) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per new cell and cached in the holder for recycled cells.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.act_intro_class_goods_item, null);
				holder.goodsImgDefualt = (ImageView) convertView
						.findViewById(R.id.goods_item_imgDefualt);
				holder.goods_lay = (LinearLayout) convertView
						.findViewById(R.id.goods_lay);
				holder.home_class_goods_image = (ImageView) convertView
						.findViewById(R.id.home_class_goods_image);
				holder.home_class_goods_part = (ImageView) convertView
						.findViewById(R.id.home_class_goods_part);
				holder.home_class_goods_text1 = (TextView) convertView
						.findViewById(R.id.home_class_goods_text1);
				holder.home_class_goods_text2 = (TextView) convertView
						.findViewById(R.id.home_class_goods_text2);
				holder.home_class_goods_text3 = (TextView) convertView
						.findViewById(R.id.home_class_goods_text3);
				holder.home_class_goods_progress = (ProgressBar) convertView
						.findViewById(R.id.home_class_goods_progress);
				holder.home_class_goods_addCart = (ImageView) convertView
						.findViewById(R.id.home_class_goods_addCart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			YgGoodsBean bean = goods_list.get(position);
			// Filler cells show the default image. INVISIBLE keeps goods_lay's space, so the cell
			// keeps the same size as its neighbour.
			if (bean.getIsClick() == -1) {
				holder.goodsImgDefualt.setVisibility(View.VISIBLE);
				holder.goodsImgDefualt
						.setImageResource(R.drawable.goods_item_default);
				holder.goods_lay.setVisibility(View.INVISIBLE);
			} else {
				holder.goods_lay.setVisibility(View.VISIBLE);
				holder.goodsImgDefualt.setVisibility(View.GONE);
				// Only the first image of a bean is shown.
				if (goods_list.get(position).getGoods_image() != null
						&& goods_list.get(position).getGoods_image().size() > 0) {
					String imgUri = goods_list.get(position).getGoods_image()
							.get(0);
					// For image URLs containing img01 or img02, a size suffix is added of half the
					// window width minus 20. For example, mWinwidth 1080 gives 520 and appends
					// "_520x520.png".
					if (imgUri.contains("img01") || imgUri.contains("img02")) {
						// 进行压缩，
						int width = GlobalConfig.mWinwidth/2 - 20;
						imgUri += "_" + width + "x" + width + ".png";
					}
					bitmapUtils.display(holder.home_class_goods_image, imgUri);
				}

				// New listeners are attached on every bind, so a recycled cell always acts on its
				// current bean.
				holder.goods_lay.setOnClickListener(new GoodsLayoutListener(
						goods_list.get(position)));
				holder.home_class_goods_addCart
						.setOnClickListener(new addCartListener(goods_list
								.get(position), holder.home_class_goods_image));
				String goods_stage_title = "(第"
						+ goods_list.get(position).getGoods_stage() + "期)  "
						+ goods_list.get(position).getGoods_title();

				holder.home_class_goods_text1.setText(goods_stage_title);
				// The percent sold is truncated to an int. For example, 3 of 500 is 0.6, which
				// becomes 0 and is raised to 1, so an item with any sales shows a sliver.
				int progress = (int) (Double.valueOf(goods_list.get(position)
						.getGoods_have())
						/ Double.valueOf(goods_list.get(position)
								.getGoods_total()) * 100);
				if (progress == 0
						&& goods_list.get(position).getGoods_have() > 0) {
					holder.home_class_goods_progress.setProgress(1);
				} else {
					holder.home_class_goods_progress.setProgress(progress);
				}

				holder.home_class_goods_text2.setText("总需 "
						+ goods_list.get(position).getGoods_total());
				holder.home_class_goods_text3.setText("剩余 "
						+ goods_list.get(position).getGoods_remain());

				// 设置标记图片
				if (goods_list.get(position).getGoods_limit() > 0) {
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part
							.setImageResource(R.drawable.buy_limit_area);
				} else if (goods_list.get(position).getGoods_price_area() == 10) {
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part
							.setImageResource(R.drawable.buy_10_area);
				} else if (goods_list.get(position).getGoods_price_area() == 100) {
					holder.home_class_goods_part.setVisibility(View.VISIBLE);
					holder.home_class_goods_part
							.setImageResource(R.drawable.buy_100_area);
				} else {
					holder.home_class_goods_part.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			private ImageView goodsImgDefualt;
			// 商品
			private LinearLayout goods_lay;
			private ImageView home_class_goods_image;
			private ImageView home_class_goods_addCart;
			/** 标记图片 */
			private ImageView home_class_goods_part;

			// 进度条
			private TextView home_class_goods_text1;
			private TextView home_class_goods_text2;
			private TextView home_class_goods_text3;
			private ProgressBar home_class_goods_progress;
		}

	}

	// 商品条目布局跳转
	private class GoodsLayoutListener implements View.OnClickListener {
		private YgGoodsBean goods_bean;

		private GoodsLayoutListener(YgGoodsBean bean) {
			this.goods_bean = bean;
		}

		@Override
		public void onClick(View v) {
			// Opens the goods detail screen with the goods id and stage.
			Intent intent = new Intent(context, GoodsDetailAct.class);
			intent.putExtra("current_goods_id", goods_bean.getGoods_id());
			intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
			startActivity(intent);
		}
	}

	// 商品条目加入购物车
	private class addCartListener implements View.OnClickListener {
		private YgGoodsBean goods_bean;
		ImageView img;

		private addCartListener(YgGoodsBean bean, ImageView img) {
			this.goods_bean = bean;
			this.img = img;
		}

		@Override
		public void onClick(View v) {

			// A logged-in user goes through Utils.getGoodsBuyState; otherwise the login screen
			// opens.
			if (myApp.getUseInfoVo() != null) {
 
				Utils.getGoodsBuyState(myApp, goods_bean, true); 
			} else {
				// 请先登陆
				Intent intent = new Intent(context, UserLoginAct.class);
				startActivity(intent);

			}

			// 动画部分代码
			int[] start_location = new int[2];
			// The code below runs whether or not the user is logged in. The image's window
			// position is sent to MainAct as message 777, and then 2455 is sent to the executor's
			// handler.
			img.getLocationInWindow(start_location);
			MainAct activity = (MainAct)getActivity();
			Message msg = MainAct.myHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putSerializable("start_location", start_location);
			msg.setData(bundle);
			msg.what = 777;
			MainAct.myHandler.sendMessage(msg);
			((MainAct)getActivity()).getExecutor().myHandler.sendEmptyMessage(2455);
		}

	}

}
