/*
 * Builds the home screen: a banner carousel, a grid of icon menu entries, a grid of
 * latest-announced goods and a paged, sortable grid of goods, all inside a pull-to-refresh scroll
 * view. Each data source follows the same two-step pattern: a call with update true sends an HTTP
 * request through myApp.getProtocol(), and its success callback calls the same method with update
 * false, which reads the cached JSON back through the matching fetch method and fills the views.
 * Paging and sort state (classGoods_page, current_order, classGoods_loading_more) is shared by the
 * pull listeners, the sort bar clicks and the request callbacks. Navigation goes either through
 * Intents or through messages posted to MainAct.myHandler. A Timer and a Handler advance the
 * carousel every five seconds until onDestroyView cancels them.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.homemenuviewpager.HomeMenuBean;
import com.example.homemenuviewpager.MenuView;
import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.Tools.Tools;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.record.RecordAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.util.Utils;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.lorlania.ayuanofindianas.view.GridViewForScrollView;
import com.lorlania.ayuanofindianas.view.MyTextView;
import com.lorlania.ayuanofindianas.view.RushBuyCountDownTimerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the click listener for both copies of the sort bar and the page-change
 * listener for the banner ViewPager; the host activity is cast to MainActInterface in onAttach, to
 * MyActivity when loading goods and to MainAct in the add-to-cart listener.
 */
@SuppressLint("ResourceAsColor")
public class MainIntroFragment extends MyFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Set in onAttach and again from getActivity in onResume; used for inflating rows, building
	 * Intents and constructing BitmapUtils in onCreate.
	 */
	private Context context;
	/**
	 * Created in onCreate with the disk cache turned off and icon_no_image shown both while
	 * loading and on failure; shared by the banner, menu and both goods grids.
	 */
	BitmapUtils bitmapUtils;
	private View mainView;
	/**
	 * Host activity cast in onAttach; attaching to an activity that does not implement
	 * MainActInterface throws ClassCastException there.
	 */
	private MainActInterface mListener;
	// 与viewpager相关的变量
	private ViewPager viewPager;
	/**
	 * Pull-to-refresh wrapper around the page; every request callback calls onRefreshComplete when
	 * a pull is in progress, on success and on failure alike.
	 */
	private PullToRefreshScrollView scrollView;
	private RelativeLayout home_viewpager;
	private MyPagerAdapter adapter;
	private LinearLayout viewTag;
	private TextView title;
	private MenuView menuview;
	/**
	 * One dot per banner page, rebuilt by setViewPagerData and recoloured in onPageSelected; it
	 * stays null until banner data has arrived.
	 */
	private ImageView[] pointers;
	/**
	 * Result of the last connectivity check; setLayout chooses between the content sections and
	 * the no-network placeholder by it, and a successful basic-info request sets it back to true.
	 */
	private boolean network = true;
	/**
	 * Becomes true after the first successful goods-list request; onResume then skips reloading
	 * the goods grid, so returning to the fragment keeps the pages already loaded.
	 */
	private boolean is = false;
	/**
	 * Three parallel lists filled together in refreshData, so index i of each describes the same
	 * banner entry; onPageSelected and the page click handlers index them by the pager position.
	 */
	private List<String> top_goods_title_list = null;
	private List<String> top_goods_image_list = null;
	private List<String> top_goods_detail_list = null;
	/**
	 * The same list object is handed to MyPagerAdapter, so clearing and refilling it in
	 * setViewPagerData changes what the pager shows once notifyDataSetChanged is called.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Started in onCreate and cancelled in onDestroyView; its task only posts an empty message,
	 * leaving the ViewPager change to my_pager_handler.
	 */
	private Timer my_pager_timer = null;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so the Timer thread never
	 * touches the ViewPager directly; it does nothing while there are no pages or no pager.
	 */
	private Handler my_pager_handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(viewList.size()>0&&viewPager!=null){
				// Wraps from the last page back to the first: with 4 pages, currentId 3 goes to 0,
				// while currentId 1 goes to 2.
				if(currentId==viewList.size()-1){
					viewPager.setCurrentItem(0);
				}else{
					viewPager.setCurrentItem(currentId+1);	
				}
			}
		};
	};
	/**
	 * Last page reported by onPageSelected; read by the auto-advance handler and restored by
	 * setViewPagerData after a rebuild.
	 */
	private int currentId = 0;

	// 与分类商品列表相关的变量
	private GridView home_annou_goods_gridview;
	private LinearLayout home_goods_announ_layout;
	private LinearLayout home_goods_class_layout;
	private LinearLayout home_goods_class_layoutTop1;
	private LinearLayout home_goods_class_layoutTop2;
	private LinearLayout comm_no_net_home;
	/**
	 * Items of the sortable goods grid; on page 1 setClassGoodsData replaces this field with the
	 * new list object, so the adapter must be given the new reference through setGoods_list.
	 */
	private List<YgGoodsBean> class_goods_list = new ArrayList<YgGoodsBean>();
	/**
	 * Sort code 1 to 5, translated to the server's orderby key in refreshClassGoodsData; the
	 * default 2 maps to will_announce, matching the label highlighted in the announce-time case of
	 * onClick.
	 */
	private int current_order = 2;
	/**
	 * One-based page of the goods grid; pull-down and every sort click reset it to 1, pull-up
	 * increments it, and a failed load-more request decrements it again.
	 */
	private int classGoods_page = 1;
	/**
	 * Marks that the next goods request is a pull-up; refreshClassGoodsData copies it into a final
	 * local and resets it at once, so only that single request counts as loading more.
	 */
	private boolean classGoods_loading_more = false;
	private TextView home_goods_order_favorate;
	private TextView home_goods_order_announce_time;
	private TextView home_goods_order_sale_time;
	private TextView home_goods_order_value_low2high;
	private TextView home_goods_order_value_high2low;
	private GridViewForScrollView home_goods_list;
	private ClassGoodsAdapter class_goods_adapter;
	private AnnounceGoodsAdapter ann_goods_adapter;
	private List<ViewHolder> viewHolderList = new ArrayList<ViewHolder>();
	/**
	 * Static, so any code can post to it through the class; each onCreate replaces it with a
	 * handler bound to the current instance, handling code 2450 (floating sort bar) and 9999
	 * (latest-announced goods).
	 */
	public static Handler announce_goods_handler;
	/**
	 * Second copy of the sort labels, found inside the floating bar home_goods_class_layoutTop2;
	 * onClick recolours both copies so the highlighted sort always matches.
	 */
	private TextView order_favorate;
	private TextView order_announce_time;
	private TextView order_sale_time;
	private TextView order_value_low2high;
	private TextView order_value_high2low;
	/**
	 * Hidden in onCreateView and shown only by the deprecated refresMemberCount.
	 */
	LinearLayout magicLayout;
	MyTextView magicText;
	/**
	 * Reused buffer for getLocationOnScreen, so no array is allocated on each touch event; index 1
	 * holds the on-screen y coordinate.
	 */
	final int[] locations = new int[2];
	
	/** 首页入口的变量 */
	private LinearLayout home_yiyuan;
	private LinearLayout home_ten;
	private LinearLayout home_hundred;
	private LinearLayout home_limit;
	private LinearLayout home_share;
	private LinearLayout home_action_sousuo;
	private LinearLayout home_jiexiao;
	private LinearLayout home_video;
	
	/**
	 * Handler taken from a MainGoodsAnnounceFragment2 built in onCreate; code 2453 is sent to it
	 * when the view is created and on each pull-down, and every use checks it for null.
	 */
	private Handler home_refresh;
	
	
	
	/**
	 * Runs before onCreate, so context is already set when onCreate builds BitmapUtils from it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (MainActInterface) activity;
		context = activity;
	}
	
	/**
	 * Re-checks connectivity on every resume. Online with nothing loaded yet shows the content and
	 * requests the goods grid; offline shows the placeholder; online with `is` already true runs
	 * neither branch and leaves the layout as it is.
	 */
	@Override
	public void onResume() {
		super.onResume();
		context = getActivity();
		network = Tools.isNetworkAvailable(context);
		if (network&&!is) {
			setLayout();
			refreshClassGoodsData(true);
		}else if(!network){
			setLayout();
		}
	}
	
	/**
	 * Runs once per instance before onCreateView, so the handlers, the carousel timer and
	 * home_refresh exist when the views are wired up; with setRetainInstance it is not run again
	 * for a recreated view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		
		// 全局变量
		announce_goods_handler = new Handler() {
			// Message codes come from the scroll view's touch listener (2450) and from whatever
			// posts the latest-announced list (9999).
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// home_goods_class_layoutTop1 is null until onCreateView has run, which is why it
				// is checked before use.
				case 2450: // 根据分类栏位置显示或隐藏悬浮分类栏
					if(home_goods_class_layoutTop1!=null){
						home_goods_class_layoutTop1.getLocationOnScreen(locations);
						// The floating copy of the sort bar appears once the in-page bar's top is
						// above 70 pixels on screen: y 40 shows it, y 300 hides it.
						if (locations[1] < 70) {
							home_goods_class_layoutTop2.setVisibility(View.VISIBLE);
						} else {
							home_goods_class_layoutTop2.setVisibility(View.GONE);
						}
					}
					break;
				// msg.obj must be an ArrayList<YgGoodsBean>; any other type makes the unchecked
				// cast throw ClassCastException, and the adapter keeps the passed list by
				// reference.
				case 9999: // 取得最新一揭晓商品数据
					ann_goods_adapter.setAnn_goods_list((ArrayList<YgGoodsBean>)  msg.obj);
					ann_goods_adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		// 顶部图片轮询
		my_pager_timer = new Timer();
		// Five seconds before the first tick and five seconds between ticks; the task runs on the
		// Timer's own thread, so it only posts a message to the main-thread handler.
		my_pager_timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				my_pager_handler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
		
		//刷新底部最新揭晓
		MainGoodsAnnounceFragment2 announFragment = new MainGoodsAnnounceFragment2(MainIntroFragment.this);
		// Only this handler is kept from the newly built fragment; it is later used to refresh the
		// latest-announced section.
		home_refresh = announFragment.getHome_refresh();
	}
	
	
	
	/**
	 * The order matters: layouts are found before setLayout uses them, initView creates
	 * home_goods_list before the empty view is attached to it, and the requests start only once
	 * every view their callbacks write to exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = (View) inflater.inflate(R.layout.act_main_intro_fragment,
				container, false);
		// Keeps the fragment instance across configuration changes, so fields such as the loaded
		// lists and page counters survive while the views are inflated again.
		setRetainInstance(true);
		
		// home_menu_lay is declared at the end of the class; setLayout toggles it with the other
		// sections.
		home_menu_lay = (LinearLayout) mainView.findViewById(R.id.home_menu_lay);
		home_goods_announ_layout = (LinearLayout) mainView.findViewById(R.id.home_goods_announ_layout);
		home_goods_class_layout = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout);
		home_goods_class_layoutTop1 = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout_top1);
		home_goods_class_layoutTop2 = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout_top2);
		magicLayout = (LinearLayout) mainView.findViewById(R.id.magicTextView_Layout);
		magicText = (MyTextView) mainView.findViewById(R.id.magicTextView);
		magicLayout.setVisibility(View.GONE);
		
		// Looked up inside the floating bar so they resolve to that copy; the in-page labels share
		// the same ids, which is why onClick can switch on the id for both.
		order_favorate = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_favorate);
		order_favorate.setOnClickListener(this);
		order_announce_time = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_announce_time);
		order_announce_time.setOnClickListener(this);
		order_sale_time = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_sale_time);
		order_sale_time.setOnClickListener(this);
		order_value_low2high = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_value_low2high);
		order_value_low2high.setOnClickListener(this);
		order_value_high2low = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_value_high2low);
		order_value_high2low.setOnClickListener(this);
		comm_no_net_home = (LinearLayout) mainView.findViewById(R.id.comm_no_net_home);

		// network defaults to true, so the content sections show until onResume has checked
		// connectivity.
		setLayout();
		initBarView();
		initView();
		initViewPager();
		// The empty view is added next to the goods grid in the same parent and shown by the grid
		// whenever the adapter reports zero items.
		View emptyView = inflater.inflate(R.layout.common_emptylist, container, false);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup)home_goods_list.getParent()).addView(emptyView);
		home_goods_list.setEmptyView(emptyView);
		// Both calls only start HTTP requests; the menu and the banner are filled later in their
		// success callbacks.
		refreshMenu(true);
		refreshData(true, "all");
		
		//刷新一下底部最新揭晓的全部数据
		if(home_refresh!=null){
			// Only the what code reaches home_refresh, since sendEmptyMessage builds its own
			// message.
			Message msg = home_refresh.obtainMessage();
			msg.what = 2453;
			home_refresh.sendEmptyMessage(msg.what);
		}
		return mainView;
	}
	
	/**
	 * Requests the member count and, on success with a "count" key, shows magicLayout with that
	 * value as text; a failed request or a JSON error hides it, and a missing key leaves its
	 * visibility unchanged.
	 */
	@Deprecated
	private void refresMemberCount() {
		myApp.getProtocol().requestMemberCount(getActivity(), true,
				new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean isSucc,
						ResultListenerCodeEnum code) {
					if (isSucc) {
						JSONObject json = myApp.getProtocol()
								.fetchMemberCount();
						if (!json.isNull("count")) {
							try {
								magicLayout
										.setVisibility(View.VISIBLE);
								magicText.setValue(""
										+ json.get("count"));
							} catch (JSONException e) {
								magicLayout
										.setVisibility(View.GONE);
								e.printStackTrace();
							}
						}
					} else {
						magicLayout.setVisibility(View.GONE);
					}
					return true;
				}
			});
	}
	
	

	/**
	 * Cancels the carousel timer and drops queued messages, including the 2450 check delayed 300
	 * ms after a touch, so nothing touches views that have just been destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(my_pager_timer!= null){
			my_pager_timer.cancel();
			my_pager_timer = null;
		}
		
		announce_goods_handler.removeCallbacksAndMessages(null);
		my_pager_handler.removeCallbacksAndMessages(null);
	}

	
	
	/**
	 * Wires the search entry to open SearchAct.
	 */
	public void initBarView() {
		home_action_sousuo = (LinearLayout) mainView.findViewById(R.id.home_action_sousuo);
		home_action_sousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent = new Intent(context,SearchAct.class);
					startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Sets up pull-to-refresh, the touch-driven floating bar, the top entry buttons, both goods
	 * grids, the sort labels and the icon menu; onCreateView calls it before initViewPager.
	 */
	public void initView() {
		//初始化滑动下拉刷新抬头
		scrollView = (PullToRefreshScrollView) mainView.findViewById(R.id.home_scrollView);
		// BOTH enables pull-down for a full reload and pull-up for the next page of goods.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resets the page to 1 before the goods request so setClassGoodsData replaces the
				// list instead of appending to it.
				setLayout();
				refreshData(true, "all");
				classGoods_page = 1;
				refreshClassGoodsData(true);
				
				//刷新一下底部最新揭晓的全部数据
				if(home_refresh!=null){
					Message msg = home_refresh.obtainMessage();
					msg.what = 2453;
					home_refresh.sendEmptyMessage(msg.what);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Increments the page and sets the load-more flag before the request; if the
				// request fails, its callback rolls the page back, so page 3 becomes 4 and returns
				// to 3.
				setLayout();
				classGoods_page++;
				classGoods_loading_more = true;
				refreshClassGoodsData(true);
			}
		});
		
		/** Scroll触摸监听器初始  */
		final ScrollView scrollView2=scrollView.getRefreshableView();
		// Every touch event posts a 2450 check; on ACTION_UP a second check runs 300 ms later,
		// after the page may still have moved once the finger lifted.
		scrollView2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				announce_goods_handler.sendEmptyMessage(2450); // 滚动时的隐藏和显示
				// 手指抬起
				if(event.getAction()==MotionEvent.ACTION_UP){
					announce_goods_handler.sendEmptyMessageDelayed(2450, 300); //延迟再检查一次
				}
				// Returning false leaves the event to the ScrollView, so scrolling itself is
				// unaffected.
				return false;
			}
		});
		
		
		/** 以下为TOP类目的点击跳转  */
		home_yiyuan = (LinearLayout) mainView.findViewById(R.id.home_yiyuanduobao);
		// Posts code 2435 to MainAct's handler with no payload.
		home_yiyuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAct.myHandler.sendEmptyMessage(2435);
			}
		});
		
		home_ten = (LinearLayout) mainView.findViewById(R.id.home_ten);
		// The three price-zone buttons send the same message shape, code 999 with obj 1 and a
		// Bundle holding act, the bar title and a plate id of "-10", "-100" or "-1";
		// urlIntentJudge's allgoods branch builds the same message.
		home_ten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg=MainAct.myHandler.obtainMessage();
				msg.what=999;
				msg.obj=1;
				Bundle bundle=new Bundle();
				bundle.putString("act", "class_intro");
				bundle.putString("actionbar", "十元专区");
				bundle.putString("current_plate_id", "-10");
				msg.setData(bundle);
				MainAct.myHandler.sendMessage(msg);
			}
		});
		
		home_hundred = (LinearLayout) mainView.findViewById(R.id.home_hundred);
		home_hundred.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg=MainAct.myHandler.obtainMessage();
				msg.what=999;
				msg.obj=1;
				Bundle bundle=new Bundle();
				bundle.putString("act", "class_intro");
				bundle.putString("actionbar", "百元专区");
				bundle.putString("current_plate_id", "-100");
				msg.setData(bundle);
				MainAct.myHandler.sendMessage(msg);
			}
		});
		
		home_limit = (LinearLayout) mainView.findViewById(R.id.home_limit);
		home_limit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg=MainAct.myHandler.obtainMessage();
				msg.what=999;
				msg.obj=1;
				Bundle bundle=new Bundle();
				bundle.putString("act", "class_intro");
				bundle.putString("actionbar", "限购专区");
				bundle.putString("current_plate_id", "-1");
				msg.setData(bundle);
				MainAct.myHandler.sendMessage(msg);
			}
		});
		
		home_share = (LinearLayout) mainView.findViewById(R.id.home_share);
		// Opens RecordAct with act set to yg_share_order_record.
		home_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RecordAct.class);
				intent.putExtra("act", "yg_share_order_record");
				startActivity(intent);
			}
		});
		
		/** 视频专区 跳转  */
        home_video=(LinearLayout) mainView.findViewById(R.id.home_video);
        // Opens WebViewVideoAct with a fixed address and bar title.
        home_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  Intent intent=new Intent(context,WebViewVideoAct.class);
				  intent.putExtra("url", " http://video.example/app");
				  intent.putExtra("barname2", "视频专区");
				  startActivity(intent);
			}
		});
		
		
		
		/** 以下为最新揭晓   */
		home_jiexiao=(LinearLayout) mainView.findViewById(R.id.home_jiexiao);
		// With CLEAR_TOP and SINGLE_TOP an existing MainAct on the stack is reused, the activities
		// above it are closed, and the "announce" extra reaches it through onNewIntent instead of
		// creating a new instance.
		home_jiexiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MainAct.class);
				intent.putExtra("fragment", "announce");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		home_annou_goods_gridview = (GridView) mainView.findViewById(R.id.home_annou_goods_gridview);
		// Stops the grid from taking focus, which would make the enclosing ScrollView jump to it
		// when it fills.
		home_annou_goods_gridview.setFocusable(false);
		home_annou_goods_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Reads from the adapter's current list, because 9999 messages swap that list
					// out.
					YgGoodsBean bean = ann_goods_adapter.getAnn_goods_list().get(position);
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
		});
		// Starts with an empty list; rows appear only after a 9999 message supplies goods.
		ann_goods_adapter = new AnnounceGoodsAdapter(new ArrayList<YgGoodsBean>());
		home_annou_goods_gridview.setAdapter(ann_goods_adapter);
		
		/** 以下为分类商品内容列表   */
		home_goods_list = (GridViewForScrollView) mainView.findViewById(R.id.home_goods_list);
		// The adapter starts with the same list object as class_goods_list; later replacements are
		// passed through setGoods_list.
		class_goods_adapter = new ClassGoodsAdapter(class_goods_list);
		home_goods_list.setAdapter(class_goods_adapter);
		home_goods_list.setFocusable(false);

		/** 以下为分类筛选类目  */
		home_goods_order_favorate = (TextView) mainView.findViewById(R.id.home_goods_order_favorate); // 参与人次排序
		home_goods_order_announce_time = (TextView) mainView.findViewById(R.id.home_goods_order_announce_time); // 揭晓时间排序
		home_goods_order_sale_time = (TextView) mainView.findViewById(R.id.home_goods_order_sale_time); // 发售时间排序
		home_goods_order_value_low2high = (TextView) mainView.findViewById(R.id.home_goods_order_value_low2high); // 价格升序排序
		home_goods_order_value_high2low = (TextView) mainView.findViewById(R.id.home_goods_order_value_high2low); // 价格降序排序
		
		// The in-page labels share this fragment's onClick with the floating copies.
		home_goods_order_favorate.setOnClickListener(this);
		home_goods_order_announce_time.setOnClickListener(this);
		home_goods_order_sale_time.setOnClickListener(this);
		home_goods_order_value_low2high.setOnClickListener(this);
		home_goods_order_value_high2low.setOnClickListener(this);
		
		menuview = (MenuView) mainView.findViewById(R.id.menuview);
		
		// 设置Item文字颜色
		menuview.setOnConfigItemListener(new MenuView.ConfigItemListener() {
			@Override
			public void configItemText(TextView itemTextView) {
				// Every menu item's caption gets the same grey text colour.
				itemTextView.setTextColor(getResources().getColor(R.color.account_text_gray));
			}

			@Override
			public void configItemImage(ImageView itemImageView,
					String imageUrl) {
				// Menu icons load through the shared BitmapUtils, so they get the same placeholder
				// images as the goods.
				bitmapUtils.display(itemImageView, imageUrl);
			}
		});
		// 设置点击事件
		menuview.setOnUrlSkipListener(new MenuView.UrlSkipListener() {
			@Override
			public void UrlSkip(String... urlInfo) {
				// Expects at least two values, address first and title second; fewer throw
				// ArrayIndexOutOfBoundsException.
				String url = urlInfo[0];
				String title = urlInfo[1];
				System.out.println("utl" + url + "   title" + title);
				urlIntentJudge(url, title);
			}
		});
		// 设置列数
		menuview.setGridViewNumColumns(5);
	}

	/**
	 * The banner height is 0.55 of the screen width: a 720-pixel-wide screen gives a 720 by 396
	 * pager.
	 */
	private void initViewPager() {
		home_viewpager = (RelativeLayout) mainView.findViewById(R.id.home_viewpager);
		viewPager = (ViewPager) mainView.findViewById(R.id.home_tabPager);
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(GlobalConfig.mWinwidth,(int) (GlobalConfig.mWinwidth * 0.55)));
		
		viewTag = (LinearLayout) mainView.findViewById(R.id.home_tabiv);
		title = (TextView) mainView.findViewById(R.id.home_title);
		// The adapter is given viewList itself, so setViewPagerData can fill it later and just
		// notify.
		adapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 
	 * 描述：设置滚动的视图.
	 * 
	 */
	private View getView(String url) {
		// Each banner page is a bare ImageView filling the page. Addresses containing "img01" get
		// a size suffix matching the pager: with width 720 a url becomes url + "_720x396.png";
		// other addresses load unchanged.
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		if (url.contains("img01")) {
			bitmapUtils.display(imageView, url + "_" + GlobalConfig.mWinwidth + "x" + (int) (GlobalConfig.mWinwidth * 0.55) + ".png");
		} else {
			bitmapUtils.display(imageView, url);
		}
		return imageView;
	}

	/**
	 * Missing or empty titles hide the whole banner; empty image or detail lists return without
	 * hiding it, leaving the previous pages in place. Otherwise the pages and dots are rebuilt
	 * from the three parallel lists.
	 */
	private void setViewPagerData() {
		/** 处理没有Viewpager的数据处理  */
		if (top_goods_title_list == null || top_goods_title_list.size() == 0) {
			home_viewpager.setVisibility(View.GONE);
			return;
		}
		if (top_goods_image_list == null) {
			return;
		} else if (top_goods_image_list.size() == 0) {
			return;
		}
		if (top_goods_detail_list == null) {
			return;
		} else if (top_goods_detail_list.size() == 0) {
			return;
		}
		
		/** 以下是有Viewpager的数据处理  */
		viewList.clear();
		for (int i = 0; i < top_goods_image_list.size(); i++) {
			View curView = getView(top_goods_image_list.get(i));
			// Sets the caption to the first title on every pass, so the first entry's title shows
			// until a page change.
			title.setText(top_goods_title_list.get(0));
			curView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = viewPager.getCurrentItem();
					String detailPath = top_goods_detail_list.get(index);
					String detailTitle = top_goods_title_list.get(index);
					System.out.println("top_goods_title_list.get(index)---" + top_goods_title_list.get(index));
					title.setText(top_goods_title_list.get(index));
					if (detailPath != null && detailPath.length() > 0) {
						if (detailPath.startsWith("http://")) {
							Intent intent = new Intent(getActivity(),WebViewAct.class);
							intent.putExtra("url", detailPath);
							intent.putExtra("barname", "活动详情");
							startActivity(intent);
						} else {
							urlIntentJudge(detailPath, detailTitle);
						}
					}
				}
			});
			viewList.add(curView);
		}
		// Notifies only after the list is complete, so the pager never sees a half-built set of
		// pages.
		adapter.notifyDataSetChanged();
		viewTag.removeAllViews();
		// Dots are rebuilt to match the page count, with the first drawn as tab_iv1 and the rest
		// as tab_iv0.
		pointers = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			ImageView pointer = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.leftMargin = 1;
			layoutParams.rightMargin = 1;
			pointer.setLayoutParams(layoutParams);
			pointer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			pointers[i] = pointer;
			if (i == 0) {
				pointers[i].setImageDrawable(getResources().getDrawable(
						R.drawable.tab_iv1));
			} else {
				pointers[i].setImageDrawable(getResources().getDrawable(
						R.drawable.tab_iv0));
			}
			viewTag.addView(pointer);
		}
		// Restores the last page; ViewPager clamps the index, so a shorter new list still lands on
		// a valid page.
		viewPager.setCurrentItem(currentId);
	}

	/**
	 * 
	 * 描述：逻辑的中转站. <br>
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void refreshData(boolean update, String type) {
		// Only the types "basic" and "all" do any work; any other value returns without effect.
		// With update false but nothing cached, the else branch sends a request instead of reading
		// the cache.
		if ("basic".equals(type) || "all".equals(type)) {
			if (!update && myApp.getProtocol().fetchBasicInfo() != null) {
				try {
					JSONObject rootJson = myApp.getProtocol().fetchBasicInfo();
					if (rootJson != null) {
						// res_code 1 marks success; any other value shows the server's res_msg as
						// a toast and leaves the banner unchanged.
						if (1 == rootJson.optInt("res_code")) {
							// 顶部轮播图片列表
							JSONArray top_goods_array = rootJson.getJSONArray("intro_goods_array_new");
							top_goods_title_list = new ArrayList<String>();
							top_goods_image_list = new ArrayList<String>();
							top_goods_detail_list = new ArrayList<String>();
							JSONObject imagePair = null;
							for (int i = 0; i < top_goods_array.length(); i++) {
								imagePair = top_goods_array.getJSONObject(i);
								top_goods_title_list.add(imagePair.optString("goods_title"));
								top_goods_image_list.add(imagePair.optString("goods_image"));
								top_goods_detail_list.add(imagePair.optString("goods_detail"));
							}
							setViewPagerData();
							return;
						} else {
							myApp.showToastInfo(rootJson.optString("res_msg"));
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					myApp.showToastInfo(e.getMessage());
					return;
				}
			} else { // HTTP请求
				// On success the callback marks the network as up, restores the layout and
				// re-enters with update false to read the response from the cache; on failure only
				// the refresh animation is ended.
				myApp.getProtocol().requestBasicInfo(context, true, "new",
						new MyHttpCache.ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc,
									ResultListenerCodeEnum code) {
								if (scrollView.isRefreshing()) {
									scrollView.onRefreshComplete();
								}
								if (isSucc) {
									network = true;
									setLayout();
									refreshData(false, "basic");
									return true;
								}
								return false;
							}
						});
			}
		}
	}

	/**
	 * 
	 * 描述：逻辑的中转站. <br>
	 * 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void refreshClassGoodsData(boolean update) {
		// Same two-step pattern as refreshData: the request's callback calls back with update
		// false, which converts yg_goods_array into beans and hands them to setClassGoodsData; a
		// parse error is printed and the grid keeps its items.
		if (!update && myApp.getProtocol().fetchYgGoodsInfo() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				if (rootJson != null && 1 == rootJson.optInt("res_code")) {
					// Gson turns each array element's JSON text into a YgGoodsBean, image list
					// included.
					Gson gson = new Gson();
					JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
					ArrayList<YgGoodsBean> bean = new ArrayList<YgGoodsBean>();
					YgGoodsBean ygGoodsBean = null;
					for (int i = 0; i < yg_goods_array.length(); i++) {
						ygGoodsBean = gson.fromJson(yg_goods_array.get(i).toString(), YgGoodsBean.class); // 商品基本信息里面有图片数组
						bean.add(ygGoodsBean);
					}
					setClassGoodsData(bean);
					return;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // HTTP请求
			// Maps current_order to the server key: 1 favorate, 2 will_announce, 3 sale_time, 4
			// money_low_high, 5 money_high_low; any other value keeps favorate.
			String orderby = "favorate";
			// 排序类型 1:人气,2:即将揭晓,3:最新发布,4:价格低到高,5:价格高到低
			if (current_order == 1) {
				orderby = "favorate";  //人气
			} else if (current_order == 2) {
				orderby = "will_announce"; //即将揭晓
			} else if (current_order == 3) {
				orderby = "sale_time"; //最新发布
			} else if (current_order == 4) {
				orderby = "money_low_high";  //价格升序
			} else if (current_order == 5) {
				orderby = "money_high_low";  //价格降序
			}
			
			((MyActivity)context).showProgressDialog();
			// The callback runs later, so it needs its own copy of the flag; the field is cleared
			// at once for the next request.
			final boolean more = classGoods_loading_more;
			classGoods_loading_more = false;
			myApp.getProtocol().requestYgGoodsInfo(context, true, "class",orderby, null, null, null, 0, null, null,null, 0, 0, classGoods_page, 
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
							((MyActivity)context).hideProgressDialog();
							if (scrollView.isRefreshing()) {
								scrollView.onRefreshComplete();
							}
							if (isSucc) {
								is=true;
								refreshClassGoodsData(false);
								return true;
							}
							// A failed load-more steps the page back, so 4 returns to 3 and the
							// next pull-up asks for page 4 again; a failed first-page request
							// leaves the page at 1.
							if (more && classGoods_page > 1) {
								classGoods_page--;
							}
							return false;
						}
					});
		}
	}

	/** 最后处理商品列表的数据和UI操作（分类商品列表）  */
	private void setClassGoodsData(ArrayList<YgGoodsBean> bean) {
		// A null argument changes nothing. Page 1 replaces the list with the new beans after
		// clearing the old object; later pages append to it.
		if (bean != null) {
			if (classGoods_page == 1) {
				class_goods_list.clear();
				class_goods_list = bean;
			} else {
				for (int i = 0; i < bean.size(); i++) {
					class_goods_list.add(bean.get(i));
				}
			}
			/** 如果是奇数，需要添加一个空对象 */
			if (class_goods_list.size() % 2 != 0) {
				YgGoodsBean bean_0 = new YgGoodsBean();
				bean_0.setIsClick(-1);
				class_goods_list.add(bean_0);
			}
			// Needed because page 1 replaced class_goods_list with a new object that the adapter
			// does not hold yet.
			class_goods_adapter.setGoods_list(class_goods_list);
			class_goods_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Offline hides the menu, announce and goods sections and shows comm_no_net_home; the retry
	 * placeholder is added only while that container is empty, so repeated calls do not stack
	 * copies. Online reverses the visibility.
	 */
	private void setLayout() {
		if (!network) {
			home_menu_lay.setVisibility(View.GONE);
			home_goods_announ_layout.setVisibility(View.GONE);
			home_goods_class_layout.setVisibility(View.GONE);
			comm_no_net_home.setVisibility(View.VISIBLE);
			EmptyList_Layout emptyView = new EmptyList_Layout(context);
			if (comm_no_net_home.getChildCount() == 0) {
				emptyView.setData(R.drawable.nonet,
						new String[] { "网络异常，重新加载~" }, null, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry repeats the three requests; only the basic-info callback
								// sets network back to true and restores the layout.
								refreshMenu(true);
								refreshData(true, "basic");
								refreshClassGoodsData(true);
							}
						});
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				emptyView.setPadding(0, 20, 0, 0);
				comm_no_net_home.addView(emptyView);
			}
		} else {
			home_menu_lay.setVisibility(View.VISIBLE);
			home_goods_announ_layout.setVisibility(View.VISIBLE);
			home_goods_class_layout.setVisibility(View.VISIBLE);
			comm_no_net_home.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Each sort case stores its code, resets to page 1, empties the list the adapter holds and
	 * highlights the chosen label in both bars; after the switch the goods are requested again for
	 * any clicked view routed here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_goods_order_announce_time: // 揭晓时间排序
			current_order = 2;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			// The chosen label gets the highlight colour literal, and every other label gets the
			// account_text_gray resource.
			home_goods_order_announce_time.setTextColor(0xffDD2726);
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			
			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(0xffDD2726);
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_sale_time: // 发售时间排序
			current_order = 3;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(0xffDD2726);
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			
			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(0xffDD2726);
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_favorate: // 参与人次
			current_order = 1;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(0xffDD2726);
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			
			order_favorate.setTextColor(0xffDD2726);
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_value_low2high: // 价格升序排列
			current_order = 4;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(0xffDD2726);
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			
			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(0xffDD2726);
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_value_high2low: // 价格降序排列
			current_order = 5;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(0xffDD2726);
			
			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(0xffDD2726);
			break;
		}
		refreshClassGoodsData(true);
	}

	/** Viewpager相关事件 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Moves the highlighted dot and caption to the selected page and records it for the
	 * auto-advance timer; pointers and the title list are filled together in setViewPagerData
	 * before the pager has any pages.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < pointers.length; i++) {
			if (position == i) {
				pointers[position].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
			} else {
				pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
			}
		}
		title.setText(top_goods_title_list.get(position));
		currentId = position;
	}
	
	
	

	/** Viewpager重要内嵌类  */
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * The same object as viewList in the fragment.
		 */
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so identity is the match test.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Pages are built once in setViewPagerData; this only attaches the stored view and
		 * destroyItem only detaches it, so every page stays in viewList while off screen.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}

	/**
	 * Same two-step pattern: the request's callback shows the menu and re-enters with update false
	 * to read the cached list, or hides the menu on failure; the callback returns true on both
	 * outcomes.
	 */
	private void refreshMenu(boolean update) {
		if (!update && myApp.getProtocol().fetchHomeMenuList() != null) {
			JSONObject json = myApp.getProtocol().fetchHomeMenuList();
			if (json != null && 1 == json.optInt("res_code")) {
				String menuStr = json.optString("menu_list");
				// fastjson parses the menu_list string into HomeMenuBean objects for the menu's
				// pager.
				List<HomeMenuBean> menuList = com.alibaba.fastjson.JSONArray.parseArray(menuStr, HomeMenuBean.class);
				menuview.setMenuViewPager(menuList);
				return;
			}
		} else { 
			myApp.getProtocol().refreshHomeMenuList(context, true,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								menuview.setVisibility(View.VISIBLE);
								refreshMenu(false);
								return true;
							} else {
								menuview.setVisibility(View.GONE);
								return true;
							}
						}
					});
		}
	}

	/**
	 * Dispatches a menu or banner address in a fixed order: contains "allgoods", then starts with
	 * "goodsInfo", then starts with "http", then keyword matches; any exception is printed and
	 * nothing opens.
	 */
	private void urlIntentJudge(String menuUrl, String title) {
		try {
			if (menuUrl.contains("allgoods")) {
				// 解析出plate_id、class_id、brand_id、plate_name后发给MainAct跳转到商品列表
				int index = menuUrl.indexOf("?");
				// 存在参数
				if (index > 0) {
					try {
						// The query must list plate_id, class_id, brand_id and plate_name in that
						// order, plate_name last. For
						// "allgoods?plate_id=3&class_id=12&brand_id=0&plate_name=Phones" the
						// substrings give "3", "12", "0" and "Phones"; another order makes
						// substring throw, which the inner catch prints.
						if (menuUrl.contains("&class_id=")) {
							String s = menuUrl.substring(index + 1,
									menuUrl.length());
							int plate_id_index = s.indexOf("plate_id=");
							int class_id_index = s.indexOf("&class_id=");
							int brand_id_index = s.indexOf("&brand_id=");
							int plate_flag = s.indexOf("&plate_name=");
							String plate_id = s.substring(plate_id_index
									+ "plate_id=".length(), class_id_index);
							String class_id = s.substring(class_id_index
									+ "&class_id=".length(), brand_id_index);
							String brand_id = s.substring(brand_id_index
									+ "&brand_id=".length(), plate_flag);
							String plate_name = s.substring(plate_flag
									+ "&plate_name=".length(), s.length());
							// Same 999 message as the price-zone buttons, with class and brand ids
							// added.
							Message msg = MainAct.myHandler.obtainMessage();
							msg.what = 999;
							msg.obj = 1;
							Bundle bundle = new Bundle();
							bundle.putString("act", "class_intro");
							bundle.putString("actionbar", plate_name);
							bundle.putString("current_plate_id", plate_id);
							bundle.putString("current_class_id", class_id);
							bundle.putString("current_brand_id", brand_id);
							msg.setData(bundle);
							MainAct.myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (menuUrl.startsWith("goodsInfo")) {
				// Expects goodsId then goodsStage: "goodsInfo?goodsId=88&goodsStage=5" gives s
				// "goodsId=88&goodsStage=5", goodsId "88" from 8 to 10 and goodsStage "5" from 22
				// to the end.
				int index = menuUrl.indexOf("?");
				if (index > 0) {
					try {
						String s = menuUrl.substring(index + 1,
								menuUrl.length());
						int goodsId_index = s.indexOf("goodsId=");
						int goodsStage_index = s.indexOf("&goodsStage=");
						String goodsId = s.substring(goodsId_index
								+ "goodsId=".length(), goodsStage_index);
						String goodsStage = s.substring(goodsStage_index
								+ "&goodsStage=".length(), s.length());
						Intent intent = new Intent(getActivity(),
								GoodsDetailAct.class);
						intent.putExtra("current_goods_id", goodsId);
						intent.putExtra("current_stage_id", goodsStage);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			else if (menuUrl.startsWith("http")) {
				// Also covers https addresses, since only the "http" prefix is tested.
				Intent intent = new Intent(getActivity(), WebViewAct.class);
				intent.putExtra("url", menuUrl);
				intent.putExtra("barname", title);
				startActivity(intent);
			} else {
				// Keywords are tested in order (discover, record, recruit, invite, sign, score),
				// so an address containing both "record" and "sign" takes the record branch.
				Intent intent = new Intent();
				if (menuUrl.contains("discover")) {
					intent.setAction("intent.show.discover");
				} else if (menuUrl.contains("record")) {
					intent.setAction("intent.show.record");
					intent.putExtra("act", "yg_share_order_record");
					intent.putExtra("source", "home");
				} else if (menuUrl.contains("recruit")) {
					// 新用户专区，名字为：新手专区 classId为99999
					intent.setAction("intent.show.recruit");
					intent.putExtra("operation", "class");
					intent.putExtra("classId", "99999");
					intent.putExtra("barName", "新手专区");
					intent.putExtra("keywords_list", "");
				} else if (menuUrl.contains("invite")) {
					// Reading the user id throws when getUseInfoVo returns null; the catch then
					// opens UserLoginAct with the same act value and returns before the custom
					// action is started.
					try {
						// 邀请好友
						intent.setAction("intent.show.invite");
						intent.putExtra("act", "ext_invite_friends");
						intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
					} catch (Exception e) {// 没登录的话，去登录
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						intent.putExtra("act", "ext_invite_friends");
						startActivity(intent);
						return;
					}
				} else if (menuUrl.contains("sign")) {
					try {
						// 签到
						intent.setAction("intent.show.sign");
						intent.putExtra("act", "yg_buy_single_record");
						intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
					} catch (Exception e) {// 没登录的话，去登录
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						intent.putExtra("act", "yg_buy_single_record");
						startActivity(intent);
						return;
					}
				} else if (menuUrl.contains("score")) {
					try {
						// 积分中心
						intent.setAction("intent.show.score");
						intent.putExtra("act", "ext_user_score");
						intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
					} catch (Exception e) {// 没登录的话，去登录
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						intent.putExtra("act", "ext_user_score");
						startActivity(intent);
						return;
					}
				}else{
					/** 其他情况把menuUrl当作板块ID发给MainAct  */
					Message msg=MainAct.myHandler.obtainMessage();
					msg.what=888;
					msg.obj=1;
					Bundle bundle=new Bundle();
					bundle.putString("act", "class_intro");
					bundle.putString("actionbar", title);
					bundle.putString("current_plate_id", menuUrl);
					msg.setData(bundle);
					MainAct.myHandler.sendMessage(msg);
					return;
				}
				// Reached only by the keyword branches; the address becomes the data of the
				// custom-action intent.
				intent.setData(Uri.parse(menuUrl));
				startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 商品列表GridView类目相关  */
	private class ClassGoodsAdapter extends BaseAdapter {
		/**
		 * Swapped through setGoods_list after page 1 loads; getCount and getView always read the
		 * current reference.
		 */
		private List<YgGoodsBean> goods_list;

		private ClassGoodsAdapter(List<YgGoodsBean> goods_list) {
			this.goods_list = goods_list;
		}

		@Override
		public int getCount() {
			return goods_list.size();
		}

		public void setGoods_list(List<YgGoodsBean> goods_list) {
			this.goods_list = goods_list;
		}

		@Override
		public Object getItem(int position) {
			// Rows are reached through goods_list directly, and clicks come from listeners set in
			// getView rather than the grid's item click.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows through the ViewHolder kept in the view's tag, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_intro_class_goods_item, null);
				holder.goodsImgDefualt = (ImageView) convertView.findViewById(R.id.goods_item_imgDefualt);
				holder.goods_lay = (LinearLayout) convertView.findViewById(R.id.goods_lay);
				holder.home_class_goods_image = (ImageView) convertView.findViewById(R.id.home_class_goods_image);
				holder.home_class_goods_part = (ImageView) convertView.findViewById(R.id.home_class_goods_part);
				holder.home_class_goods_text1 = (TextView) convertView.findViewById(R.id.home_class_goods_text1);
				holder.home_class_goods_text2 = (TextView) convertView.findViewById(R.id.home_class_goods_text2);
				holder.home_class_goods_text3 = (TextView) convertView.findViewById(R.id.home_class_goods_text3);
				holder.home_class_goods_progress = (ProgressBar) convertView.findViewById(R.id.home_class_goods_progress);
				holder.home_class_goods_addCart = (ImageView) convertView.findViewById(R.id.home_class_goods_addCart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position < goods_list.size()) {
				if (goods_list.get(position).getIsClick()==-1) { // 补位的空商品
					holder.goodsImgDefualt.setVisibility(View.VISIBLE);
					holder.goodsImgDefualt.setImageResource(R.drawable.goods_item_default);
					// INVISIBLE keeps the placeholder cell's size so the row lines up with its
					// neighbour.
					holder.goods_lay.setVisibility(View.INVISIBLE);
				}else{
					holder.goods_lay.setVisibility(View.VISIBLE);
					holder.goodsImgDefualt.setVisibility(View.GONE);
					holder.home_class_goods_text3.setVisibility(View.INVISIBLE);
					if (goods_list.get(position).getGoods_image() != null && goods_list.get(position).getGoods_image().size() > 0) {
						String imgUri = goods_list.get(position).getGoods_image().get(0);
						// Image hosts containing img01 or img02 get a square size suffix of half
						// the screen width minus 20: a 720-pixel screen gives "_340x340.png".
						if (imgUri.contains("img01") || imgUri.contains("img02")) {
							int width=GlobalConfig.mWinwidth/2-20;
							imgUri = imgUri +"_" + width + "x" + width+".png";
						}
						bitmapUtils.display(holder.home_class_goods_image, imgUri);
					}
					// New listeners on every bind, so a recycled row always acts on the bean it
					// currently shows.
					holder.goods_lay.setOnClickListener(new GoodsLayoutListener(goods_list.get(position)));
					holder.home_class_goods_addCart.setOnClickListener(new addCartListener(goods_list.get(position), holder.home_class_goods_image));
					String goods_stage_title = "(第" + goods_list.get(position).getGoods_stage() + "期)  " + goods_list.get(position).getGoods_title();
					holder.home_class_goods_text1.setText(goods_stage_title);
					
					// Progress is have / total * 100 truncated: 150 of 400 gives 37, while 3 of
					// 400 gives 0 and is shown as 1% because some shares are sold. A total of 0
					// gives Infinity or NaN, which intValue turns into Integer.MAX_VALUE or 0.
					int progress = Double.valueOf(
							Double.valueOf(goods_list.get(position)
									.getGoods_have())
									/ Double.valueOf(goods_list.get(position)
											.getGoods_total()) * 100)
							.intValue();
					if (progress == 0&& goods_list.get(position).getGoods_have() > 0) {
						holder.home_class_goods_text2.setText("开奖进度1%");
						holder.home_class_goods_progress.setProgress(1);
					} else {
						holder.home_class_goods_text2.setText("开奖进度" + progress+ "%");
						holder.home_class_goods_progress.setProgress(progress);
					}
					// 设置商品标志如果是限购的话，就给一个限购类目标志，否则如果是十元的话，就给一个十元标志，如果是百元的话，就给一个百元标志
					if (goods_list.get(position).getGoods_limit() > 0) {
						holder.home_class_goods_part.setVisibility(View.VISIBLE);
						holder.home_class_goods_part.setImageResource(R.drawable.buy_limit_area);
					} else if (goods_list.get(position).getGoods_price_area() == 10) {
						holder.home_class_goods_part.setVisibility(View.VISIBLE);
						holder.home_class_goods_part.setImageResource(R.drawable.buy_10_area);
					}else if(goods_list.get(position).getGoods_price_area() == 100){
						holder.home_class_goods_part.setVisibility(View.VISIBLE);
						holder.home_class_goods_part.setImageResource(R.drawable.buy_100_area);
					}else {
						holder.home_class_goods_part.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
	}
	
	

	/**
	 * Adapter for the latest-announced grid; its list is replaced by 9999 messages, and each row
	 * shows the winner, a "computing" label or a countdown depending on the bean's announce
	 * number, remaining count and buy status.
	 */
	private class AnnounceGoodsAdapter extends BaseAdapter {
		private List<YgGoodsBean> ann_goods_list;
		public AnnounceGoodsAdapter(List<YgGoodsBean> ann_goods_list) {
			this.ann_goods_list = ann_goods_list;
		}

		public void setAnn_goods_list(List<YgGoodsBean> ann_goods_list) {
			this.ann_goods_list = ann_goods_list;
		}
		public List<YgGoodsBean> getAnn_goods_list() {
			return ann_goods_list;
		}
		@Override
		public int getCount() {
			return ann_goods_list.size();
		}
		@Override
		public Object getItem(int position) {
			return ann_goods_list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled view without a tag is inflated afresh instead of being cast.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_intro_annou_item, null);
				holder.home_announce_goods1 = (LinearLayout) mainView.findViewById(R.id.home_announce_goods1);
				holder.home_announce_goods1_title = (TextView) convertView.findViewById(R.id.home_announce_goods1_title);
				holder.home_announce_goods1_annTime = (RushBuyCountDownTimerView) convertView.findViewById(R.id.home_announce_goods1_annTime);
				holder.home_announce_goods1_annTime.setViewSize(15);
				holder.home_announce_goods1_annState = (TextView) convertView.findViewById(R.id.home_announce_goods1_annState);
				holder.home_announce_goods1_image = (ImageView) convertView.findViewById(R.id.home_announce_goods1_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (position < ann_goods_list.size()) {
				final YgGoodsBean bean = ann_goods_list.get(position);
				holder.home_announce_goods1_title.setText(bean.getGoods_title());
				
				if (bean.getGoods_image() != null && bean.getGoods_image().size() > 0) {
					String imgUri = bean.getGoods_image().get(0);
					// Only img01 addresses get the fixed "_200x200.png" suffix here.
					if (imgUri.contains("img01")) {
						bitmapUtils.display(holder.home_announce_goods1_image,  imgUri + "_200x200.png");
					} else {
						bitmapUtils.display(holder.home_announce_goods1_image, imgUri);
					}
				}
				
				/** 以下是时间的处理方式处理 */
				if ((bean.getGoods_announce_num()!=null&&!"".equals(bean.getGoods_announce_num())) || bean.getGoods_remain() != 0 || bean.getGoods_buy_status()!=-1) {
					if(bean.getGoods_announce_num()!=null&& bean.getGoods_remain()==0&&bean.getGoods_buy_status()==-1){
						//	已经开奖
						holder.home_announce_goods1_annTime.setVisibility(View.GONE);
						holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
						holder.home_announce_goods1_annState.setTextSize(13);
						holder.home_announce_goods1_annState.setBackgroundResource(R.color.white);
						// Html.fromHtml renders the label in grey and the winner's nickname in red
						// within one TextView.
						holder.home_announce_goods1_annState.setText(Html.fromHtml("<font color= #808080"+">"+ "获得者："+"</font>"
						+"<font color= #dc0e0e"+">"+ bean.getGoods_announce_user_nickname() + "</font>"));
					}else{
						if(bean.getGoods_buy_status()==1){
							//正在计算...
							holder.home_announce_goods1_annTime.setVisibility(View.GONE);
							holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
							holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
							holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
							holder.home_announce_goods1_annState.setText("正在计算中...");
							holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
						}
					}
				}else{
					//还未开奖
					holder.home_announce_goods1_annTime.setVisibility(View.VISIBLE);
					holder.home_announce_goods1_annState.setVisibility(View.GONE);
					// A null difference shows the "computing" state at once instead of a
					// countdown.
					int timeSet[] = Tools.getTimeDifference(bean.getSystem_time(),bean.getGoods_announce_time());
					if (timeSet != null) {
						try{
							holder.home_announce_goods1_annTime.setTime(timeSet[0], timeSet[1], timeSet[2]);
							// The first value picks the start method: 1 or more calls start, 0 or
							// less calls startMsec.
							if(timeSet[0]>=1){
								holder.home_announce_goods1_annTime.start();
							}else{
								holder.home_announce_goods1_annTime.startMsec();
							}
							// When the countdown reports time is up, the row switches to
							// "computing" and the bean's status is set to 1, so rebinding the same
							// bean later takes the status-1 branch rather than counting down
							// again.
							holder.home_announce_goods1_annTime.setOnCountDownListener(new RushBuyCountDownTimerView.OnCountDownListener() {
								@Override
								public void isCountDownListener(boolean isTime) {
									if(isTime){
										holder.home_announce_goods1_annTime.setVisibility(View.GONE);
										holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
										holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
										holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
										holder.home_announce_goods1_annState.setText("正在计算...");
										holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
										bean.setGoods_buy_status(1);
									}
								}
							});
						}catch(NullPointerException e){
							holder.home_announce_goods1_annTime.setVisibility(View.GONE);
							holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
							holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
							holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
							holder.home_announce_goods1_annState.setText("正在计算...");
							holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
							bean.setGoods_buy_status(1);
							e.printStackTrace();
						}
					}else{
						holder.home_announce_goods1_annTime.setVisibility(View.GONE);
						holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
						holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
						holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
						holder.home_announce_goods1_annState.setText("正在计算...");
						holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
						bean.setGoods_buy_status(1);
					}
				}
			}
			return convertView;
		}
		
		
		/**
		 * Nested inside AnnounceGoodsAdapter, so within that adapter the name ViewHolder means
		 * this class, not the fragment-level one.
		 */
		private class ViewHolder {
			private LinearLayout home_announce_goods1;
			private TextView home_announce_goods1_title;
			private TextView home_announce_goods1_annState;
			private RushBuyCountDownTimerView home_announce_goods1_annTime;
			private ImageView home_announce_goods1_image;
		}
	}

	
	/**
	 * Row views of the sortable goods grid, kept in each recycled row's tag.
	 */
	private class ViewHolder {
		private ImageView goodsImgDefualt;
		private LinearLayout goods_lay;
		private ImageView home_class_goods_image;
		private ImageView home_class_goods_part;
		private TextView home_class_goods_text1;
		private TextView home_class_goods_text2;
		private TextView home_class_goods_text3;
		private ProgressBar home_class_goods_progress;
		private ImageView home_class_goods_addCart;
	}
	
	/** GridView中点击任意内容区域跳转到详情界面的监听器 */
	private class GoodsLayoutListener implements View.OnClickListener {

		/**
		 * Bean captured when the row is bound, so the detail screen opens for the goods shown at
		 * that moment.
		 */
		private YgGoodsBean goods_bean;
		private GoodsLayoutListener(YgGoodsBean bean) {
			this.goods_bean = bean;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, GoodsDetailAct.class);
			intent.putExtra("current_goods_id", goods_bean.getGoods_id());
			intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
			startActivity(intent);
		}
	}
	
	
	
	/** 添加购物车的监听器  */
	private class addCartListener implements View.OnClickListener {
		/**
		 * Bean and product image captured at bind time; the image's position is the start point
		 * sent with code 777.
		 */
		private YgGoodsBean goods_bean;
		ImageView img;
		private addCartListener(YgGoodsBean bean,ImageView img) {
				this.goods_bean = bean;
				this.img = img;
		}

		@Override
		public void onClick(View v) {
			// A signed-in user goes through Utils.getGoodsBuyState; otherwise the login screen
			// opens. The animation messages below are sent in both cases.
			if(myApp.getUseInfoVo()!=null){
				//写上了购买判断
				Utils.getGoodsBuyState(myApp, goods_bean,true);
			}else{
				Intent intent = new Intent(context, UserLoginAct.class);
				startActivity(intent);
			}
			
			// Window coordinates of the product image go into the Bundle as start_location for
			// MainAct's handler.
			int[] start_location = new int[2];
			img.getLocationInWindow(start_location);
			MainAct activity=(MainAct) getActivity();
			
			//动画的起点
			final Message msg=MainAct.myHandler.obtainMessage();
			Bundle bundle=new Bundle();
			bundle.putSerializable("start_location", start_location);
			msg.setData(bundle);
			msg.what=777;
			MainAct activity1=(MainAct)getActivity();
			// After the 777 message, code 2455 is sent with no payload to the handler reached
			// through the activity's getExecutor().
			MainAct.myHandler.sendMessage(msg);
			
			((MainAct)getActivity()).getExecutor().myHandler.sendEmptyMessage(2455);
		}
	}
	

	/**
	 * Section holding the icon menu, found in onCreateView and shown or hidden by setLayout.
	 */
	private LinearLayout home_menu_lay;
}
