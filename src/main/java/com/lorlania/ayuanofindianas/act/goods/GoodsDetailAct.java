/*
 * Shows one goods item's current round: an image carousel, a title with a coloured state badge,
 * and one of several panels depending on whether the round is still selling, counting down to its
 * announcement, waiting for a result, or announced. onCreate reads the goods and stage ids from
 * the intent, builds the bar, pager and views, starts a timer that advances the carousel, and
 * calls refreshData. Loading works in two passes: with update true the protocol layer is asked to
 * fetch, and its callback calls the same method again with update false. That second pass reads
 * the cached JSON, builds a YgGoodsBean, stores it in current_goods and hands it to setData.
 * setData rewires every click listener for the new bean, and while a result is pending it
 * schedules further refreshes through refreshDataByHandler, limited by a request counter kept on
 * the bean. The buy log below uses the same two-pass pattern through refreshDataLog and
 * setDataLog, paging with yglog_page.
 */
package com.lorlania.ayuanofindianas.act.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.main.WebViewAct;
import com.lorlania.ayuanofindianas.act.record.RecordAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.act.user.UserParticipateAct;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lorlania.ayuanofindianas.bean.YgRecordBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.countdownview.CountdownView;
import com.lorlania.ayuanofindianas.countdownview.DynamicConfig;
import com.lorlania.ayuanofindianas.util.RoundedBackgroundSpan;
import com.lorlania.ayuanofindianas.util.Utils;
import com.lorlania.ayuanofindianas.view.CircleImageView;
import com.lorlania.ayuanofindianas.view.MyPullUpListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared by lifecycle callbacks, protocol callbacks and click listeners. The carousel
 * TimerTask runs on a timer thread and only posts a message to my_pager_handler, so the page
 * switch happens on the thread that created that handler.
 */
public class GoodsDetailAct extends MyActivity {

    /**
     * Set to this in onCreate; listeners, adapters and dialogs use it to build intents and inflate
     * views.
     */
    private Context context = null;
    /**
     * Replaced on every successful parse in refreshData before setData runs. setData's polling
     * reads and bumps its request counter, and refreshData reuses its time difference on polling
     * refreshes.
     */
    private YgGoodsBean current_goods = null;//当前商品信息，用于刷新最新状态
    /**
     * Starts from the intent extra; setData overwrites it with the displayed bean's id, so later
     * refreshes and the limited-buy check target the round last shown.
     */
    private String current_goods_id = null;//当前商品id
    /**
     * Starts from the intent extra and is overwritten by setData, like current_goods_id.
     */
    private String current_stage_id = null;//当前商品期号
    private PullToRefreshScrollView goods_detail_scrollview = null;
    TextView goods_detail_title = null;//商品标题
    LinearLayout goods_detail_buying_area = null;//正在进行中商品详情

    ProgressBar goods_detail_progress = null;//进度条
    TextView goods_detail_total = null;//商品总需人次
    TextView goods_detail_remain = null;//商品剩余人次

    // 揭晓倒计时布局start
    final List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
    LinearLayout goods_detail_announcing_area = null;
    /**
     * Counts down to the announcement time; its end listener triggers an immediate refresh of the
     * round.
     */
    CountdownView timeView; // 倒计时控件 CountdownView
    LinearLayout goods_detail_announced_wait = null; //正在计算的布局
    TextView goods_detail_announced_wait_total = null;//总需人次
    private TextView goods_detail_wait_calcTimeBut;//正在计算按钮事件
    // 揭晓倒计时布局end

    LinearLayout goods_detail_announced_area = null;//已揭晓
    TextView goods_detail_announced_num = null;//计算结果
    Button goods_detail_announced_calc = null;//计算结果按钮
    Button goods_detail_announced_calcTimeBut = null;//计算结果按钮时间

    ImageView goods_detail_announced_user_icon = null;//中奖者头像
    TextView goods_detail_announced_text1 = null;//昵称（ip）
    TextView goods_detail_announced_text2 = null;//id
    TextView goods_detail_announced_text3 = null;//本期参与
    TextView goods_detail_announced_text4 = null;//揭晓时间

    LinearLayout goods_detail_participate = null;//未参与提示
    TextView goods_detail_participate_cnt = null;//没参与本期夺宝
    TextView goods_detail_participate_list = null;//夺宝号码
    TextView goods_detail_participate_numberTime = null;//参与人次
    TextView goods_detail_participate_list_more = null;//查看更多
    Dialog goods_detail_participate_dialog = null;
    LinearLayout goods_detail_participate_number; //参与人次区域

    RelativeLayout goods_detail_menu_pic_detail = null;//图文详情
    RelativeLayout goods_detail_menu_old_stage = null;//往期回顾
    RelativeLayout goods_detail_menu_share_order = null;//晒单分享
    LinearLayout goods_detail_menu_buy_record = null;//点击查看参与记录
    MyPullUpListView goods_detail_menu_buy_listview = null;//参与记录
    TextView request_error_tip;
    ImageView viewPagerLeft_Icon;
    /**
     * Together these pick the array refreshDataLog parses: status "yg_buy_single_record" with
     * substatus "process" reads the key "yg_buy_single_record_process".
     */
    String yglog_status = "yg_buy_single_record", yglog_substatus = "process";
    /**
     * Set by upBottomGoingView; the past-rounds button passes it as the stage when the round has
     * nothing left to sell.
     */
    String goods_online_peroid;//在线期数
    String yglog_current_goods_id = null;//当前商品id
    String yglog_current_stage_id = null;//当前商品期号
    /**
     * Holds every loaded page of the buy log. Each UserBuyDetailLogAdapter is built on this same
     * list object, so appending here and notifying the adapter is enough to update the list view.
     */
    private List<YgRecordBean> yg_log_list = new ArrayList<YgRecordBean>();
    /**
     * 0 means no page requested yet. Each pull-up or header click increments it before requesting,
     * setDataLog clears the list when it is 1, and a failed request decrements it so the same page
     * is asked for again.
     */
    private int yglog_page = 0;
    private UserBuyDetailLogAdapter userBuyDetailLogAdapter;
    RelativeLayout goods_detail_going_area = null;
    TextView goods_detail_going_text = null;
    LinearLayout goods_detail_buy_area = null;//购买按钮区域
    /**
     * Buy-now button; its listener is set in setData for rounds that still have a remaining count.
     */
    Button goods_detail_buy_rightnow = null;//我要参与
    /**
     * Add-to-cart button; its listener is also set in setData.
     */
    Button goods_detail_buy_cart = null;//加入购物车
    ImageView goods_detail_buyCart = null;//点击展开购物车
    RelativeLayout goods_detail_buyCartLayout = null;
    /**
     * Badge over the cart icon, driven by upCartCnt.
     */
    TextView cartNum = null;// 购物车数量

    //购物车数量动画
    ScaleAnimation animation;
    private boolean isFirst = true;

    /**
     * Carries the 5-second delayed refreshes posted by refreshDataByHandler.
     */
    private Handler mHandler = new Handler();

//    顶部滚动viewpage
    private ViewPager viewPager;
    private LinearLayout viewTag;
    private MyPagerAdapter adapter;
    /**
     * Last image URL list given to setViewPagerData.
     */
    private List<String> goods_detail_image_list = null;
    /**
     * Shared by reference with MyPagerAdapter; setViewPagerData clears and refills it, then
     * notifies the adapter.
     */
    private List<View> viewList = new ArrayList<View>();
    private ImageView mAnimImageView;
    private Animation mAnimation;
    /**
     * One dot per carousel page, built in setViewPagerData only when there is more than one page.
     */
    private ImageView[] pointers; // 引导点

    /**
     * Fires every 5 s from onCreate; cancelled in onDestroy.
     */
    private Timer my_pager_timer = null;
    /**
     * Each timer tick moves the carousel one page on, wrapping from the last page back to the
     * first. Example: with 3 pages and currentId 2 the pager goes to 0; with currentId 0 it goes
     * to 1. Nothing happens while there are no pages.
     */
    private Handler my_pager_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewList.size() > 0) {
                if (currentId == viewList.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(currentId + 1);
                }
            }
        }
    };
    //end 顶部滚动viewpage
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initBarView, initViewPager and initView look up their
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_detail);
        context = this;

        Intent intent = getIntent();
        // Both ids are read as extras; getExtras() is expected to be present, and the values are
        // cast to String.
        current_goods_id = (String) intent.getExtras().get("current_goods_id");
        current_stage_id = (String) intent.getExtras().get("current_stage_id");

        // Order matters: initViewPager creates the adapter and pager used by setViewPagerData, and
        // initView binds the views setData fills, so both must run before refreshData.
        initBarView();
        initViewPager();
        initView();
        // First tick after 5000 ms, then every 5000 ms at a fixed rate. The task only sends an
        // empty message because views must be changed from the handler's thread, not the timer
        // thread.
        my_pager_timer = new Timer();
        my_pager_timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                my_pager_handler.sendEmptyMessage(0);
            }
        }, 5000, 5000);
        // Forces a network fetch and, with isFirstRequest true, makes refreshData measure a fresh
        // clock offset against the server time.
        refreshData(true, current_goods_id, current_stage_id, true);
    }

    /**
     * Cached copy of the app-level bean; refreshData compares each parsed bean with it to carry
     * the request counter across reloads.
     */
    private YgGoodsBean globalBean;

    /**
     * Reads the app-level bean into globalBean and reports whether one was present.
     */
    private boolean getGlobalBeanStatus() {
        globalBean = myApp.getGlobalBean();
        if (globalBean != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deprecated two-pass loader for past announcements. The first pass (update true, or nothing
     * cached) requests page 1 of "yg_old_announce_record"; the callback re-enters with update
     * false to parse the cached JSON.
     */
    @Deprecated
    public void refreshDataOld(boolean update) {
        // The cache is only read on the second pass; otherwise a request is issued.
        if (!update && myApp.getProtocol().fetchYgRecordInfo() != null) {
            JSONObject json = myApp.getProtocol().fetchYgRecordInfo();
            if (json != null) {
                int res_code = json.optInt("res_code");
                // Any res_code other than 1 is treated as an error and its res_msg is shown as a
                // toast.
                if (1 != res_code) {
                    myApp.showToastInfo(json.optString("res_msg"));
                } else {
                    try {
                        JSONArray yg_record_array = json.getJSONArray("yg_old_announce_record");

                        // getString, getLong and getInt throw when a key is missing, so one bad
                        // entry stops the loop; records parsed before it stay in ygRecordList.
                        for (int i = 0; i < yg_record_array.length(); i++) {
                            JSONObject o = (JSONObject) yg_record_array.get(i);
                            String goods_announce_num = o.getString("goods_announce_num");
                            Long goods_announce_time = o.getLong("goods_announce_time");
                            String goods_announce_user_id = o.getString("goods_announce_user_id");
                            String goods_announce_user_degree = o.getString("goods_announce_user_degree");
                            String goods_announce_user_mobile = o.getString("goods_announce_user_mobile");
                            String goods_announce_user_name = o.getString("goods_announce_user_name");
                            String goods_id = o.getString("goods_id");
                            String goods_stage = o.getString("goods_stage");
                            String goods_title = o.getString("goods_title");
                            int user_buy = o.getInt("user_buy");
                            String user_icon = o.getString("user_icon");

                            YgRecordBean ygRecordBean = new YgRecordBean();
                            ygRecordBean.setGoods_announce_num(goods_announce_num);
                            ygRecordBean.setGoods_announce_time(goods_announce_time);
                            ygRecordBean.setGoods_announce_user_id(goods_announce_user_id);
                            ygRecordBean.setGoods_announce_user_name(goods_announce_user_name);
                            ygRecordBean.setGoods_announce_user_degree(goods_announce_user_degree);
                            ygRecordBean.setGoods_announce_user_mobile(goods_announce_user_mobile);
                            ygRecordBean.setUser_name(goods_announce_user_name);
                            ygRecordBean.setGoods_id(goods_id);
                            ygRecordBean.setGoods_stage(goods_stage);
                            ygRecordBean.setGoods_title(goods_title);
                            // user_buy arrives as an int but the bean stores it as text.
                            ygRecordBean.setUser_buy("" + user_buy);
                            ygRecordBean.setUser_icon(user_icon);
                            ygRecordList.add(ygRecordBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            myApp.getProtocol().requestYgRecordInfo(context, true, current_stage_id, current_goods_id,
                    null, "yg_old_announce_record", null, 1, new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            // The listener's return value reports whether the result was handled,
                            // which is true only on success.
                            boolean is_ok = false;
                            if (isSucc) {
                                refreshDataOld(false);
                                is_ok = true;
                            }
                            return is_ok;
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // The app-level bean is cleared so a later detail screen does not inherit this round's
        // request counter.
        super.onDestroy();
        globalBean = null;
        myApp.setGlobalBean(null);
        // Stops the count animator if setData or upBuyCart left one running.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }

        // Cancelling the timer stops new carousel ticks; removing the handler's messages drops any
        // already queued, so the pager is not touched after destroy.
        if (my_pager_timer != null) {
            my_pager_timer.cancel();
            my_pager_timer = null;
        }
        my_pager_handler.removeCallbacksAndMessages(null);
    }

    public void initBarView() {
        TextView complete_tv = (TextView) findViewById(R.id.actionbar_tv_name);
        // The bar title is fixed text.
        complete_tv.setText("商品详情");

        Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
        head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
        head_left_but.setVisibility(View.VISIBLE);
        // 点击返回
        head_left_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back button just closes this screen.
                finish();
            }
        });

        Button head_right_but = (Button) findViewById(R.id.actionbar_btn_right);
        head_right_but.setBackgroundResource(R.drawable.home_icon);
        head_right_but.setVisibility(View.VISIBLE);
        // 返回首页
        head_right_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the home tab: CLEAR_TOP with SINGLE_TOP reuses an existing MainAct
                // and removes screens above it, and the "fragment" extra carries "home". This
                // screen is then finished.
                Intent intent = new Intent(context, MainAct.class);
                intent.putExtra("fragment", "home");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    public void initView() {
        goods_detail_scrollview = (PullToRefreshScrollView) findViewById(R.id.goods_detail_scrollview);
        // BOTH lets a pull down reload the goods and a pull up load the next page of the buy log.
        goods_detail_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        goods_detail_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The refresh indicator is closed at once because refreshData shows its own
                // progress dialog.
                if (goods_detail_scrollview.isRefreshing()) goods_detail_scrollview.onRefreshComplete();
                // Clearing current_goods makes the next parse compute a new clock offset and take
                // its request counter from the app-level bean only.
                current_goods = null;
                yglog_page = 0; // the buy log starts again at page 1
                refreshData(true, current_goods_id, current_stage_id, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up shows the log list in place of its header and asks for the next page.
                goods_detail_menu_buy_record.setVisibility(View.GONE);
                goods_detail_menu_buy_listview.setVisibility(View.VISIBLE);
                yglog_status = "yg_buy_single_record";
                yglog_substatus = "process";
                yglog_page++;
                // A new adapter is built on the same yg_log_list, so earlier pages stay visible.
                userBuyDetailLogAdapter = new UserBuyDetailLogAdapter(yg_log_list);
                goods_detail_menu_buy_listview.setAdapter(userBuyDetailLogAdapter);
                // Before any goods bean has been parsed, the ids passed in the intent are used
                // instead.
                yglog_current_goods_id = current_goods != null ? current_goods.getGoods_id() : current_goods_id;
                yglog_current_stage_id = current_goods != null ? current_goods.getGoods_stage() : current_stage_id;
                if (goods_detail_scrollview.isRefreshing()) goods_detail_scrollview.onRefreshComplete();
                refreshDataLog(true, yglog_substatus);
            }
        });

        goods_detail_title = (TextView) findViewById(R.id.goods_detail_title);
        goods_detail_buying_area = (LinearLayout) findViewById(R.id.goods_detail_buying_area);
        goods_detail_progress = (ProgressBar) findViewById(R.id.goods_detail_progress);
        goods_detail_total = (TextView) findViewById(R.id.goods_detail_total);
        goods_detail_remain = (TextView) findViewById(R.id.goods_detail_remain);

        goods_detail_announcing_area = (LinearLayout) findViewById(R.id.goods_detail_announcing_area);

        timeView = (CountdownView) findViewById(R.id.goods_detail_timeView);
        goods_detail_announced_wait = (LinearLayout) findViewById(R.id.goods_detail_announced_wait);
        goods_detail_announced_wait_total = (TextView) findViewById(R.id.goods_detail_announced_wait_total);
        goods_detail_wait_calcTimeBut = (TextView) findViewById(R.id.goods_detail_wait_calcTimeBut);

        goods_detail_announced_area = (LinearLayout) findViewById(R.id.goods_detail_announced_area);
        goods_detail_announced_num = (TextView) findViewById(R.id.goods_detail_announced_num);
        goods_detail_announced_calc = (Button) findViewById(R.id.goods_detail_announced_calc);
        goods_detail_announced_calcTimeBut = (Button) findViewById(R.id.goods_detail_announced_calcTimeBut);

        goods_detail_announced_user_icon = (ImageView) findViewById(R.id.goods_detail_announced_user_icon);
        goods_detail_announced_text1 = (TextView) findViewById(R.id.goods_detail_announced_text1);
        goods_detail_announced_text2 = (TextView) findViewById(R.id.goods_detail_announced_text2);
        goods_detail_announced_text3 = (TextView) findViewById(R.id.goods_detail_announced_text3);
        goods_detail_announced_text4 = (TextView) findViewById(R.id.goods_detail_announced_text4);

        goods_detail_participate = (LinearLayout) findViewById(R.id.goods_detail_participate);
        goods_detail_participate_cnt = (TextView) findViewById(R.id.goods_detail_participate_cnt);
        goods_detail_participate_list = (TextView) findViewById(R.id.goods_detail_participate_list);
        goods_detail_participate_numberTime = (TextView) findViewById(R.id.goods_detail_participate_numberTime);
        goods_detail_participate_list_more = (TextView) findViewById(R.id.goods_detail_participate_list_more);
        goods_detail_participate_number = (LinearLayout) findViewById(R.id.goods_detail_participate_number);

        goods_detail_menu_pic_detail = (RelativeLayout) findViewById(R.id.goods_detail_menu_pic_detail);
        goods_detail_menu_old_stage = (RelativeLayout) findViewById(R.id.goods_detail_menu_old_stage);
        goods_detail_menu_share_order = (RelativeLayout) findViewById(R.id.goods_detail_menu_share_order);
        goods_detail_menu_buy_record = (LinearLayout) findViewById(R.id.goods_detail_menu_buy_record);
        request_error_tip = (TextView) findViewById(R.id.request_error_tip);
        viewPagerLeft_Icon = (ImageView) findViewById(R.id.goods_detail_viewpagerLeft_icon);
        goods_detail_menu_buy_listview = (MyPullUpListView) findViewById(R.id.goods_detail_menu_buy_listview);

        goods_detail_going_area = (RelativeLayout) findViewById(R.id.goods_detail_going_area);
        goods_detail_going_text = (TextView) findViewById(R.id.goods_detail_going_text);
        goods_detail_buy_area = (LinearLayout) findViewById(R.id.goods_detail_buy_area);

        goods_detail_buy_rightnow = (Button) findViewById(R.id.goods_detail_buy_rightnow);
        goods_detail_buy_cart = (Button) findViewById(R.id.goods_detail_buy_cart);

        goods_detail_buyCartLayout = (RelativeLayout) findViewById(R.id.goods_detail_open_buyCartLayout);
        cartNum = (TextView) findViewById(R.id.goods_detail_buyCart_textValue);


        // Scales the badge from 1.0 to 1.4 about its centre for 500 ms; fillAfter false lets it
        // return to normal size afterwards.
        animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(false);

        goods_detail_buyCart = (ImageView) findViewById(R.id.goods_detail_open_buyCart);


        goods_detail_buyCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For goods whose class id is the string "99999" the cart icon only shows a toast;
                // for any other goods, or before goods are loaded, it opens the cart tab of
                // MainAct and finishes this screen.
                if (current_goods != null && current_goods.getGoods_class_id() != null && current_goods.getGoods_class_id().equals("99999")) {
                    myApp.showToastInfo("点击加入购物车试试");
                } else {
                    Intent intent = new Intent(context, MainAct.class);
                    intent.putExtra("fragment", "cart");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Shows the current cart count as soon as the views exist, before goods data arrives.
        upCartCnt(myApp.getCartCount(true), true);

//        加入购物车
        goods_cart_animate_view = (LinearLayout) findViewById(R.id.goods_cart_animate_view);
        // The icon that flies to the cart when an item is added; hidden again when its animation
        // ends.
        mAnimImageView = (ImageView) findViewById(R.id.cart_anim_icon);
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
    }
    private LinearLayout goods_cart_animate_view;

    /**
     * Shows the cart count on the badge. Examples: 0 hides the badge; 5 shows "5" and pulses; 120
     * shows "99+" at text size 8 and pulses. The isFirst argument is stored in the field.
     */
    private void upCartCnt(int count, boolean isFirst) {
        this.isFirst = isFirst;
        if (count <= 99) {
            cartNum.setText(count + "");
        } else {
            cartNum.setText("99+");
            cartNum.setTextSize(8);
        }
        if (count <= 0) {
            cartNum.setVisibility(View.GONE);
        } else {
            cartNum.setVisibility(View.VISIBLE);
            cartNum.setAnimation(animation);
            animation.start();
        }
    }

    /**
     * Wires the carousel adapter to viewList; the pages themselves are filled later by
     * setViewPagerData.
     */
    private void initViewPager() {
        View viewPage = findViewById(R.id.goods_detail_viewpager);
        viewPager = (ViewPager) findViewById(R.id.goods_detail_tabPager);
        viewTag = (LinearLayout) findViewById(R.id.goods_detail_tabiv);
        adapter = new MyPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Marks the selected dot with tab_iv0 and every other dot with tab_iv1, then stores
            // the page in currentId so the timer handler advances from it.
            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < pointers.length; i++) {
                    pointers[arg0]
                            .setImageDrawable(getResources().getDrawable(
                                    R.drawable.tab_iv0));
                    if (arg0 != i) {
                        pointers[i]
                                .setImageDrawable(getResources().getDrawable(
                                        R.drawable.tab_iv1));
                    }
                }
                currentId = arg0;
            }
        });
    }

    /**
     * Index of the visible carousel page; updated by onPageSelected and read by the timer handler
     * and setViewPagerData.
     */
    private int currentId = 0;

    /**
     * Builds one carousel page. The ImageView is returned straight away and the bitmap is set once
     * ImageLoader finishes; on failure a placeholder background is shown instead.
     */
    private View getView(String url) {
        final ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                imageView.setBackgroundResource(R.drawable.icon_no_image);
            }
        });
        return imageView;
    }

    /**
     * Rebuilds the carousel from image URLs. A null or empty list returns early and leaves the
     * previous pages in place.
     */
    private void setViewPagerData(List<String> image_list) {
        goods_detail_image_list = image_list;
        if (goods_detail_image_list == null || goods_detail_image_list.size() == 0) return;
        viewList.clear();
        for (int i = 0; i < goods_detail_image_list.size(); i++) {
            String imagePair = goods_detail_image_list.get(i);
            View curView = getView(imagePair);
            // Pages get a click listener that does nothing.
            curView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            viewList.add(curView);
        }
        // The adapter must be notified after viewList changes, or the pager keeps its old page
        // count.
        adapter.notifyDataSetChanged();

        viewTag.removeAllViews();
        // Dots are only shown when there is more than one page; each dot gets 10 px margins on
        // both sides, and the first dot starts as selected.
        if (viewList.size() > 1) {
            viewTag.setVisibility(View.VISIBLE);
            pointers = new ImageView[viewList.size()];
            for (int i = 0; i < viewList.size(); i++) {
                ImageView pointer = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                pointer.setLayoutParams(layoutParams);
                pointer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                pointers[i] = pointer;
                if (i == 0) {
                    pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
                } else {
                    pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
                }
                viewTag.addView(pointer);
            }
        } else {
            viewTag.setVisibility(View.GONE);
        }
        // Restores the previously visible page after the pages are replaced.
        viewPager.setCurrentItem(currentId);
    }

    /**
     * Pager adapter over an existing list of views; it holds the caller's list, so changes to
     * viewList appear after notifyDataSetChanged.
     */
    public class MyPagerAdapter extends PagerAdapter {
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
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }
    }


    /**
     * Kept in a field so the dialog's own button listener can dismiss it.
     */
    private Dialog ygCodeDlg = null;

    /**
     * Shows the app's code dialog listing the given codes under the "夺宝码" title. The field is
     * assigned before show(), so the dismiss click always finds it.
     */
    public void setDateDialog(List<String> ygcode) {
        ygCodeDlg = myApp.getDialogGetter().getHintYGCodeDialog(
                context, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ygCodeDlg.dismiss();
                    }
                }, ygcode, "夺宝码");
        ygCodeDlg.show();
    }

    /**
     * Renders a bean. It resets shared state, hides every panel, chooses one state branch that
     * reveals its own panels and may schedule polling, then sets up participation, menu buttons
     * and the title. A null bean leaves the screen unchanged.
     */
    public void setData(final YgGoodsBean goods_bean) {
        DecimalFormat df = new DecimalFormat("0.##");
        if (goods_bean != null) {
            //清除自动请求控件
            current_goods_id = goods_bean.getGoods_id();
            current_stage_id = goods_bean.getGoods_stage();
            // Stops any count animation and clears the timer-info list left from the previous
            // bean.
            if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
            }
            goods_detail_time_info_list.clear();

            // The carousel is refreshed from the bean's image list on each call.
            setViewPagerData(goods_bean.getGoods_image());
            // Everything starts hidden so only the panels of the chosen branch end up visible.
            goods_detail_buying_area.setVisibility(View.GONE);
            goods_detail_announcing_area.setVisibility(View.GONE);
            goods_detail_announced_wait.setVisibility(View.GONE);
            goods_detail_announced_area.setVisibility(View.GONE);
            goods_detail_participate.setVisibility(View.GONE);
            goods_detail_going_area.setVisibility(View.GONE);//底部正在火热进行中
            goods_detail_buy_area.setVisibility(View.GONE);
            goods_detail_participate_number.setVisibility(View.GONE);

            // The limited-purchase badge takes priority over the price-area badges; for other
            // price areas the icon is made visible with whatever image it already had.
            if (goods_bean.getGoods_limit() > 0) {
                viewPagerLeft_Icon.setVisibility(View.VISIBLE);
                viewPagerLeft_Icon.setImageResource(R.drawable.buy_limit_area);
            } else {
                if (goods_bean.getGoods_price_area() == 10) {
                    viewPagerLeft_Icon.setVisibility(View.VISIBLE);
                    viewPagerLeft_Icon.setImageResource(R.drawable.buy_10_area);
                } else if (goods_bean.getGoods_price_area() == 100) {
                    viewPagerLeft_Icon.setVisibility(View.VISIBLE);
                    viewPagerLeft_Icon.setImageResource(R.drawable.buy_100_area);
                } else {
                    viewPagerLeft_Icon.setVisibility(View.VISIBLE);
                }
            }
            // Opens the calculation details with publish state "1"; the same intent is also used
            // by the countdown and computing branches.
            goods_detail_wait_calcTimeBut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsDetailAct.this, GoodsDetailCalcInfoAct.class);
                    intent.putExtra("stage_id", goods_bean.getGoods_stage());
                    intent.putExtra("goods_id", goods_bean.getGoods_id());
                    intent.putExtra("goods_publishState", "1");
                    startActivity(intent);
                }
            });

            String goods_state_tip = "";

            // Branch order: a positive remaining count means still selling; a remaining count of 0
            // with no announced number means the announcement is pending; the next test covers
            // waiting for a result; anything else is treated as announced.
            if (goods_bean.getGoods_remain() > 0) {
                //正在进行中
                goods_state_tip = "进行中";
                goods_detail_buying_area.setVisibility(View.VISIBLE);
                goods_detail_buy_area.setVisibility(View.VISIBLE);

                String goodsAttr = "";
                if (goods_bean.getGoods_can_show() == 0) {
                    goodsAttr = "此商品不可晒单";
                } else {
                    goodsAttr = "此商品可晒单";
                }
                if (goods_bean.getGoods_limit() > 0) {
                    goodsAttr += ",限购" + goods_bean.getGoods_limit() + "人次";
                }
                if (goods_bean.getGoods_price_area() == 10) {
                    goodsAttr += ",十元专区";
                } else if (goods_bean.getGoods_price_area() == 100) {
                    goodsAttr += ",百元专区";
                }
                // Sold share as an integer percentage, truncated. Example: 3 of 1000 gives 0.3,
                // which becomes 0, so the next test raises it to 1 so any sale still shows on the
                // bar.
                int progress = new Double((Integer.valueOf(goods_bean.getGoods_have()) / Double.valueOf(goods_bean.getGoods_total())) * 100F).intValue();
                if (progress == 0 && goods_bean.getGoods_have() > 0) {
                    goods_detail_progress.setProgress(1);
                } else {
                    goods_detail_progress.setProgress(progress);
                }
                goods_detail_total.setText("" + goods_bean.getGoods_total() + "人次");
                // Remaining count is shown without a unit, next to the total in 人次.
                goods_detail_remain.setText("" + goods_bean.getGoods_remain());
                //我要参与，应该判断用户是否登录，没有登录，跳转到用户登录界面
                goods_detail_buy_rightnow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // Without a logged-in user both buttons open the login screen.
                        if (myApp.getUseInfoVo() == null) {
                            Intent intent = new Intent(context, UserLoginAct.class);
                            startActivity(intent);
                        } else {
                            // Type 1 means buy now: after the cart animation the cart tab is
                            // opened. Type 2, used below, only updates the badge.
                            getGoodsBuyState(goods_bean, true, 1);
                        }
                    }
                });
                //加入购物车
                goods_detail_buy_cart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        if (myApp.getUseInfoVo() == null) {
                            Intent intent = new Intent(context, UserLoginAct.class);
                            startActivity(intent);
                        } else {
                            getGoodsBuyState(goods_bean, true, 2);
                        }
                    }
                });
            } else if ((goods_bean.getGoods_remain() == 0) && (goods_bean.getGoods_announce_num() == null || "".equals(goods_bean.getGoods_announce_num()))) {
                //已售完 goods_detail_announcing
                goods_state_tip = "揭晓中";
                // Round is sold out but not yet announced: the countdown panel is shown and the
                // bar is full.
                goods_detail_announcing_area.setVisibility(View.VISIBLE);
                goods_detail_buying_area.setVisibility(View.GONE);

                goods_detail_progress.setProgress(100);
                goods_detail_total.setText("" + goods_bean.getGoods_total() + "人次");
                goods_detail_remain.setText("" + goods_bean.getGoods_remain());
                goods_detail_announced_calcTimeBut.setVisibility(View.VISIBLE);//直接显示正在计算按钮

                goods_detail_announced_calcTimeBut.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent(GoodsDetailAct.this, GoodsDetailCalcInfoAct.class);
                        intent.putExtra("stage_id", goods_bean.getGoods_stage());
                        intent.putExtra("goods_id", goods_bean.getGoods_id());
                        intent.putExtra("goods_publishState", "1");
                        startActivity(intent);
                    }
                });
                //底部正在火热进行中
                upBottomGoingView(goods_bean);
                // Time left until the announcement, in server time. The time difference is local
                // minus server time, so adding it to the announce time converts that time to the
                // device clock. Example: announce at 1,180,000 ms server time, device 2,000 ms
                // ahead, local now 1,002,000: 1,180,000 + 2,000 − 1,002,000 = 178,000 ms left.
                long timedifference = goods_bean.getTimeDifference();
                long announceTime = goods_bean.getGoods_announce_time();
                long localTime = System.currentTimeMillis();
                long totalCountTime = announceTime + timedifference - localTime;
                // The server must also report an announce time later than its own system time;
                // otherwise the round goes straight to the waiting panel.
                if ((totalCountTime > 0) && goods_bean.getGoods_announce_time() - goods_bean.getSystem_time() > 0) {
                    try {
                        timeView.start(totalCountTime);
                        DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
                        // Integer division by 3,600,000 ms means hours are shown only at two hours
                        // or more. Example: 90 minutes gives 1, which is not greater than 1, so
                        // minutes, seconds and milliseconds are shown instead.
                        if ((totalCountTime / 60 / 60 / 1000) > 1) {
                            dynamicConfigBuilder.setShowDay(false)
                                    .setShowHour(true)
                                    .setShowMinute(true)
                                    .setShowSecond(true)
                                    .setShowMillisecond(false);
                        } else {
                            dynamicConfigBuilder.setShowDay(false)
                                    .setShowHour(false)
                                    .setShowMinute(true)
                                    .setShowSecond(true)
                                    .setShowMillisecond(true);
                        }
                        timeView.dynamicShow(dynamicConfigBuilder.build());
                        timeView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                // When the countdown ends, the counter is bumped and the round is
                                // reloaded at once with isFirstRequest false, so the stored clock
                                // offset is reused. The waiting panel shows meanwhile.
                                current_goods.setRequestTimes(current_goods.getRequestTimes() + 1);
                                refreshDataByHandler(true, current_goods_id, current_stage_id, false, false);
                                //倒计时结束开始请求数据
                                goods_detail_announcing_area.setVisibility(View.GONE);
                                goods_detail_announced_wait.setVisibility(View.VISIBLE);
                                request_error_tip.setText("正在计算");
                            }
                        });
                    } catch (Exception e) {
                        // If starting the countdown throws, the screen falls back to the waiting
                        // panel and the same bounded polling as below.
                        e.printStackTrace();
                        goods_state_tip = "计算中";
                        goods_detail_announcing_area.setVisibility(View.GONE);
                        goods_detail_announced_wait.setVisibility(View.VISIBLE);
                        // Each poll bumps the bean's counter and reruns refreshData after 5 s,
                        // which re-enters setData. Once the counter is above 5 the failure message
                        // is shown and no further poll is scheduled. The counter only carries over
                        // between reloads through the copying done in refreshData.
                        if (current_goods.getRequestTimes() <= 5) {
                            current_goods.setRequestTimes(current_goods.getRequestTimes() + 1);
                            refreshDataByHandler(true, current_goods_id, current_stage_id, false, true);
                        } else {
                            request_error_tip.setText("福彩中心故障或未开奖");
                        }
                    }
                } else {
                    // Countdown already over: show the waiting panel and poll with the same limit
                    // of 5.
                    goods_detail_announcing_area.setVisibility(View.GONE);
                    goods_detail_announced_wait.setVisibility(View.VISIBLE);
                    if (current_goods.getRequestTimes() <= 5) {
                        request_error_tip.setText("正在计算");
                        current_goods.setRequestTimes(current_goods.getRequestTimes() + 1);
                        refreshDataByHandler(true, current_goods_id, current_stage_id, false, true);
                    } else {
                        request_error_tip.setText("福彩中心故障或未开奖");
                    }
                }
            } else if ((goods_bean.getGoods_announce_num() == null && "".equals(goods_bean.getGoods_announce_num())) || (goods_bean.getGoods_remain() != 0)) {
                //计算中
                goods_state_tip = "计算中";
                // Waiting state: shows the waiting panel and polls every 5 s while the counter is
                // at most 6, then shows the failure text.
                goods_detail_announcing_area.setVisibility(View.GONE);
                goods_detail_announced_wait.setVisibility(View.VISIBLE);
                goods_detail_wait_calcTimeBut.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent(GoodsDetailAct.this, GoodsDetailCalcInfoAct.class);
                        intent.putExtra("stage_id", goods_bean.getGoods_stage());
                        intent.putExtra("goods_id", goods_bean.getGoods_id());
                        intent.putExtra("goods_publishState", "1");
                        startActivity(intent);
                    }
                });
                if (current_goods.getRequestTimes() <= 6) {
                    current_goods.setRequestTimes(current_goods.getRequestTimes() + 1);
                    refreshDataByHandler(true, current_goods_id, current_stage_id, false, true);
                } else {
                    request_error_tip.setText("福彩中心故障或未开奖");
                }
            } else {
                //已开奖freshAnnouncedData
                goods_state_tip = "已揭晓";
                // Fills the winner panel and the next-round bar.
                freshAnnouncedData(goods_bean);
            }
            // Participation info is only shown to a logged-in user.
            if (null != myApp.getUseInfoVo()) {
                //获取参与人次
                int userBuyCnt = goods_bean.getGoods_buy_cnt();
                if (userBuyCnt != 0 && userBuyCnt > 0) {
                    // Shows how many times the user took part, in red, and a short list of their
                    // codes.
                    goods_detail_participate_number.setVisibility(View.VISIBLE);
                    goods_detail_participate_list.setVisibility(View.VISIBLE);
                    String numberTime = "<font color=#dd2726>" + userBuyCnt + "</font>人次";
                    goods_detail_participate_numberTime.setText(Html.fromHtml("您参与了:  " + numberTime));

                    // The code list is comma-separated. ygcode keeps every code, each followed by
                    // two spaces, for the dialog; sb keeps at most the first nine (indexes 0 to
                    // 8). The trailing comma is then removed. Example: "a,b,c" is shown as "夺宝号码:
                    // a,b,c".
                    String[] code_00 = goods_bean.getGoods_buy_codelist().split(",");
                    StringBuilder sb = new StringBuilder();
                    final LinkedList<String> ygcode = new LinkedList<String>();
                    for (int i = 0; i < code_00.length; i++) {
                        ygcode.add(code_00[i] + "  ");
                        if (i <= 8) {
                            sb.append(code_00[i] + ",");
                        }
                    }
                    goods_detail_participate_list.setText("夺宝号码:  " + (sb.deleteCharAt(sb.length() - 1).toString()));
                    // The "more" link that opens the full code dialog appears only when the user
                    // took part more than 4 times.
                    if (userBuyCnt > 4) {
                        goods_detail_participate_list_more.setVisibility(View.VISIBLE);
                        goods_detail_participate_list_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setDateDialog(ygcode);
                            }
                        });
                    } else {
                        goods_detail_participate_list_more.setVisibility(View.GONE);
                    }
                } else {
                    //没参与
                    goods_detail_participate.setVisibility(View.VISIBLE);
                    goods_detail_participate_cnt.setText("您还没有参与本期夺宝!");
                    goods_detail_participate_list.setVisibility(View.GONE);
                    goods_detail_participate_list_more.setVisibility(View.GONE);

                }


            } else {
                //没登录
                goods_detail_participate.setVisibility(View.VISIBLE);
            }
            // 查看图文详情
            goods_detail_menu_pic_detail.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    // Opens the detail HTML in WebViewAct with a CSS and viewport header that fits
                    // images to the screen width.
                    Intent intent = new Intent(GoodsDetailAct.this, WebViewAct.class);
                    intent.putExtra("goods_id", "" + goods_bean.getGoods_id());
                    intent.putExtra("content", goods_bean.getGoods_detail_page());
                    intent.putExtra("content_style", "<style> *{font-size:13px; color:#666666;} p{margin:0px;} img{width:100%;}</style>" +
                            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                            "<meta name=\"viewport\" content=\"width=device-width," +
                            "initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>");
                    intent.putExtra("barname", "图文详情");
                    startActivity(intent);
                }
            });
            // 查看往期回顾
            goods_detail_menu_old_stage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    Intent intent = new Intent(GoodsDetailAct.this, RecordAct.class);
                    intent.putExtra("act", "yg_old_announce_record");
                    intent.putExtra("current_goods_id", goods_bean.getGoods_id());
                    // While the round is selling, its own stage is passed. Otherwise the period
                    // recorded by upBottomGoingView is passed, which is null if that view never
                    // recorded one.
                    if (goods_bean.getGoods_remain() > 0) {
                        intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
                    } else {
                        intent.putExtra("current_stage_id", goods_online_peroid);
                    }
                    startActivity(intent);
                }
            });
            // 查看晒单分享
            goods_detail_menu_share_order.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    Intent intent = new Intent(GoodsDetailAct.this, RecordAct.class);
                    intent.putExtra("act", "yg_share_order_record");
                    intent.putExtra("current_goods_id", goods_bean.getGoods_id());
                    startActivity(intent);
                }
            });
            // 查看夺宝记录
            goods_detail_menu_buy_record.setVisibility(View.VISIBLE);
            goods_detail_menu_buy_listview.setVisibility(View.GONE);
            goods_detail_menu_buy_record.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    goods_detail_menu_buy_record.setVisibility(View.GONE);
                    goods_detail_menu_buy_listview.setVisibility(View.VISIBLE);
                    yglog_status = "yg_buy_single_record";
                    yglog_substatus = "process";
                    // The log uses the displayed bean's ids. The page counter is advanced before
                    // the request, and the new adapter is built on the shared list.
                    yglog_current_goods_id = goods_bean.getGoods_id();
                    yglog_current_stage_id = goods_bean.getGoods_stage();
                    yglog_page++;
                    userBuyDetailLogAdapter = new UserBuyDetailLogAdapter(yg_log_list);
                    goods_detail_menu_buy_listview.setAdapter(userBuyDetailLogAdapter);
                    refreshDataLog(true, yglog_substatus);
                }
            });

            // The badge spans the whole tip text: a rounded background drawn first, then white
            // foreground text over the same range.
            SpannableStringBuilder style = new SpannableStringBuilder(goods_state_tip);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
            // Only the "已揭晓" tip (the announced branch) gets the green background; the others are
            // drawn on red.
            if ("已揭晓".equals(goods_state_tip)) {
                style.setSpan(new RoundedBackgroundSpan(Color.argb(255, 154, 208, 0), Color.WHITE), 0, goods_state_tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new RoundedBackgroundSpan(Color.argb(255, 209, 16, 16), Color.WHITE), 0, goods_state_tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            style.setSpan(span, 0, goods_state_tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Only goods that cannot be shown off get the bracketed note appended to the subtitle.
            String canShow = "";
            if (goods_bean.getGoods_can_show() == 0)
                canShow = "【此商品不可晒单】";
            else
                canShow = "";

            // The title is the badge followed by HTML with the stage number, title and subtitle,
            // coloured with the value from Utils.colorShiftUtil.
            goods_detail_title.setText(style);
            goods_detail_title.append(Html.fromHtml("&nbsp;(第" + goods_bean.getGoods_stage() + "期) " + goods_bean.getGoods_title() +
                    " <font color=" + Utils.colorShiftUtil(goods_bean.getSubTitle_color()) + "> " + goods_bean.getGoods_subTitle() + canShow + " </font>"));
        }
    }

    /**
     * Runs refreshData now, or 5000 ms later through mHandler when isDelay is true; the arguments
     * are captured as finals for the delayed run.
     */
    protected void refreshDataByHandler(final boolean update, final String current_goods_id, final String current_stage_id, final boolean isFirstRequest, boolean isDelay) {
        if (isDelay) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshData(update, current_goods_id, current_stage_id, isFirstRequest);
                }
            }, 5000);
        } else {
            refreshData(update, current_goods_id, current_stage_id, isFirstRequest);
        }
    }

    /**
     * Fills the announced panel: winning number, calculation link with publish state "0", winner
     * avatar and profile link, name with area, user id, buy count and announce time, then the
     * next-round bar.
     */
    private void freshAnnouncedData(final YgGoodsBean goods_bean) {
        if ((goods_bean.getGoods_announce_num() == null && "".equals(goods_bean.getGoods_announce_num())) || (goods_bean.getGoods_remain() != 0)) {
            return;
        } else {
            goods_detail_announced_area.setVisibility(View.VISIBLE);
            goods_detail_announced_num.setText(goods_bean.getGoods_announce_num());
            // 查看计算结果
            goods_detail_announced_calc.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    Intent intent = new Intent(GoodsDetailAct.this, GoodsDetailCalcInfoAct.class);
                    intent.putExtra("stage_id", goods_bean.getGoods_stage());
                    intent.putExtra("goods_id", goods_bean.getGoods_id());
                    intent.putExtra("goods_publishState", "0");
                    startActivity(intent);
                }
            });
            // 中奖者头像
            ImageLoader.getInstance().loadImage(goods_bean.getGoods_announce_user_icon(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    goods_detail_announced_user_icon.setImageBitmap(loadedImage);
                }
            });

            goods_detail_announced_user_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserParticipateAct.class);
                    intent.putExtra("userId", goods_bean.getGoods_announce_user_id());
                    intent.putExtra("userImage", goods_bean.getGoods_announce_user_icon());
                    intent.putExtra("userNickName", goods_bean.getGoods_announce_user_nickname());
                    // Degree and mobile are passed as empty strings from this screen.
                    intent.putExtra("userDegree", "");
                    intent.putExtra("userMobile", "");
                    startActivity(intent);
                }
            });

            // Shows the winner's location up to the "IP" marker. Example: "AreaIP…" becomes
            // "Area". If "IP" is missing or at index 0 the whole string is kept; a null or empty
            // value shows "--".
            String ip = "--";
            if (goods_bean.getGoods_announce_user_ip() != null && goods_bean.getGoods_announce_user_ip().length() > 0) {
                ip = goods_bean.getGoods_announce_user_ip();
                int index = ip.indexOf("IP");
                if (index > 0) ip = ip.substring(0, index);
            }
            goods_detail_announced_text1.setText("获 得 者  ：" + goods_bean.getGoods_announce_user_nickname() + "(" + ip + ")");
            goods_detail_announced_text2.setText("用  户 ID ： " + goods_bean.getGoods_announce_user_id() + " (唯一不变标识)");
            String format = "<font color=#dd2726>" + goods_bean.getGoods_announce_user_buy() + "</font>";
            goods_detail_announced_text3.setText(Html.fromHtml("本期参与：" + format + " 人次"));

            // The announce time is epoch milliseconds, shown in China locale as date and time to
            // the second.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            goods_detail_announced_text4.setText("揭晓时间： " + sf.format(new Date(goods_bean.getGoods_announce_time())));
            //底部正在火热进行中
            upBottomGoingView(goods_bean);
        }
    }

    /**
     * Shows the bar for the next round only when APP_canShowNext is 0 and an online period is
     * given, and records that period for the past-rounds button.
     */
    private void upBottomGoingView(final YgGoodsBean goods_bean) {
        //正在火热进行中
        if (goods_bean.getAPP_canShowNext() != 0 || goods_bean.getGoods_online_period() == null || goods_bean.getGoods_online_period().equals("")) {
            goods_detail_going_area.setVisibility(View.GONE);
        } else {
            goods_detail_going_area.setVisibility(View.VISIBLE);
            goods_online_peroid = goods_bean.getGoods_online_period();
            goods_detail_going_text.setText(Html.fromHtml("(第" + goods_bean.getGoods_online_period() + "期)<font color=#dd2726>   正在火热进行中...</font>"));
            goods_detail_going_text.bringToFront();
            goods_detail_going_area.requestLayout();
            //进行中点击头部刷新
            goods_detail_going_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the bar resets log paging and clears loaded records. It then
                    // reloads by goods id with an empty stage id and isFirstRequest false.
                    yglog_page = 0;
                    yg_log_list.clear();
                    refreshData(true, current_goods_id, "", false);
                }
            });
        }
    }

    /**
     * Checks whether a limited item may still be bought, then adds it to the cart. The first call
     * with isNeedCache true always requests; its callback calls again with false to read the
     * cached answer. canBuy 1 proceeds; anything else shows "已购买过此商品". Items without a limit go
     * straight to upBuyCart.
     */
    private void getGoodsBuyState(final YgGoodsBean goods_bean, boolean isNeedCache, final int type) {
        if (goods_bean.getGoods_limit() > 0) {//限购判断
            String user_id = "";
            // If there is no user to read an id from, the login screen is opened; the request
            // below still runs, with an empty user id.
            try {
                user_id = myApp.getUseInfoVo().getUserId();
            } catch (Exception e) {
                Intent intent = new Intent(context, UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);
            }
            if (isNeedCache || myApp.getProtocol().fetchGoodsBuyState() == null) {
                // The request uses the displayed round's ids, which setData copied from the bean.
                myApp.getProtocol().requestGoodsBuyState(context, true, user_id, current_goods_id, current_stage_id, new MyHttpCache.ResultListener() {
                    @Override
                    public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                        boolean is_so = false;
                        hideProgressDialog();
                        if (isSucc) {
                            getGoodsBuyState(goods_bean, false, type);
                            is_so = true;
                        }
                        return is_so;
                    }
                });
            } else {
                try {
                    JSONObject rootJson = myApp.getProtocol().fetchGoodsBuyState();
                    if (rootJson != null) {
                        int res_code = rootJson.optInt("res_code");
                        if (1 != res_code) {
                            myApp.showToastInfo(rootJson.optString("res_msg"));
                        } else {
                            int canBuy = rootJson.optInt("canBuy");
                            if (canBuy == 1) {
                                //加入购物车
                                upBuyCart(goods_bean, type, goods_bean.getGoods_can_preSell());
                            } else {
                                myApp.showToastInfo("已购买过此商品");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //加入购物车
            upBuyCart(goods_bean, type, goods_bean.getGoods_can_preSell());
        }
    }

    /**
     * Count animator; cancelled and cleared in setData and onDestroy.
     */
    private ValueAnimator valueAnimator = null;

    /**
     * Utils.upBuyCart does the cart change and returns whether it succeeded; only then is the
     * fly-to-cart animation played. The pre-sell flag is passed as isAging.
     */
    private void upBuyCart(final YgGoodsBean goods_bean, final int type, int isAging) {
        if (Utils.upBuyCart(myApp, goods_bean, isAging)) {
            // Brings the animation layer above the page so the icon is not hidden while it moves.
            goods_cart_animate_view.bringToFront();
            mAnimImageView.setVisibility(View.VISIBLE);
            // The listener is replaced on every add, so the callback uses the type of the latest
            // click.
            mAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation paramAnimation) {

                }

                @Override
                public void onAnimationRepeat(Animation paramAnimation) {

                }

                @Override
                public void onAnimationEnd(Animation paramAnimation) {
                    mAnimImageView.setVisibility(View.GONE);

                    // Type 1 opens the cart tab and finishes this screen; otherwise the badge is
                    // refreshed and pulsed.
                    if (type == 1) {
                        Intent intent = new Intent(context, MainAct.class);
                        intent.putExtra("fragment", "cart");
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        upCartCnt(myApp.getCartCount(true), false);
                    }
                }
            });
            mAnimImageView.startAnimation(mAnimation);
        }
    }

    /**
     * Loads one round in two passes, as the other loaders do. The start time is stamped at the top
     * of every call, and the cached pass measures elapsed time from that stamp.
     */
    public void refreshData(boolean update, final String goodsID, final String stageID, final boolean isFirstRequest) {
        requestStartTime = System.currentTimeMillis();
        // Second pass: parses the cached goods JSON; a res_code other than 1 shows res_msg.
        if (!update && myApp.getProtocol().fetchYgGoodsInfo() != null) {
            try {
                JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
                if (rootJson != null) {
                    int res_code = rootJson.optInt("res_code");
                    if (1 != res_code) {
                        myApp.showToastInfo(rootJson.optString("res_msg"));
                    } else {
                        Gson gson = new Gson();
                        YgGoodsBean ygGoodsBean;
                        JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
                        // Only the first element of yg_goods_array is used; an empty array leaves
                        // the screen as it was.
                        if (yg_goods_array.length() > 0) {
                            String obj = yg_goods_array.get(0).toString();
                            ygGoodsBean = gson.fromJson(obj, YgGoodsBean.class);

                            globalBean = myApp.getGlobalBean();
                            // A clock offset is only needed while the number is not yet announced,
                            // because only the countdown uses it.
                            if (ygGoodsBean.getGoods_announce_num() == null || "".equals(ygGoodsBean.getGoods_announce_num())) {
                                long timedifferenceReal = 0;
                                // Polling refreshes keep the previous offset so the countdown does
                                // not shift between reloads; first requests measure it again.
                                if (!isFirstRequest && current_goods != null) {
                                    timedifferenceReal = current_goods.getTimeDifference();
                                } else {
                                    //开始计算时间差
                                    long requestEndTime = System.currentTimeMillis();
                                    long resquestTimeDifference = (requestEndTime - requestStartTime);
                                    // Without a server time the offset is 0, so the device clock
                                    // is trusted as is.
                                    if (ygGoodsBean.getSystem_time() == null || "".equals(ygGoodsBean.getSystem_time())) {
                                        timedifferenceReal = 0;
                                    } else {
                                        // Offset is device time at the end minus server time plus
                                        // elapsed time. Example: end 5,000,200, server 5,000,000,
                                        // elapsed 150 gives 50, meaning the device is 50 ms ahead.
                                        timedifferenceReal = requestEndTime - (ygGoodsBean.getSystem_time() + resquestTimeDifference);
                                    }
                                }
                                // 当前时间 - （系统时间+请求时间） = 时间差
                                ygGoodsBean.setTimeDifference(timedifferenceReal);
                            }

                            // When the new bean equals the app-level bean (as YgGoodsBean.equals
                            // decides), the global counter is bumped. On polling refreshes the
                            // larger of that and the previous bean's counter is copied over.
                            // Example: current 3, global 2 bumped to 3, so the new bean gets 3.
                            if (globalBean != null && globalBean.equals(ygGoodsBean)) {
                                globalBean.setRequestTimes(globalBean.getRequestTimes() + 1);
                                if (!isFirstRequest && current_goods != null) {
                                    ygGoodsBean.setRequestTimes(current_goods.getRequestTimes() > globalBean.getRequestTimes() ? current_goods.getRequestTimes() : globalBean.getRequestTimes());
                                } else {
                                    ygGoodsBean.setRequestTimes(globalBean.getRequestTimes());
                                }
                            }
                            // current_goods must be set before setData, because its polling
                            // branches read and bump current_goods' counter.
                            current_goods = ygGoodsBean;
                            setData(ygGoodsBean);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or setData failure is logged and the screen is closed.
                e.printStackTrace();
                finish();
            }
        } else {
            // First pass: shows the progress dialog and requests the goods. The callback hides it
            // and, on success, reruns this method in cached mode with the same ids and flag.
            showProgressDialog();
            myApp.getProtocol().requestYgGoodsInfo(context,
                    true, "goods", "", null, null,
                    null, 0, stageID, goodsID, null, 0, z_index,
                    1, new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            boolean is_ok = false;
                            hideProgressDialog();
                            if (isSucc) {
                                refreshData(false, goodsID, stageID, isFirstRequest);
                                is_ok = true;
                            }
                            return is_ok;
                        }
                    });
        }
    }

    /**
     * Loads one page of the buy log in two passes and hands the parsed records to setDataLog.
     */
    private void refreshDataLog(boolean update, final String datatype) {
        if (!update && myApp.getProtocol().fetchYgRecordInfo() != null) {
            JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
            if (rootJson != null) {
                int res_code = rootJson.optInt("res_code");
                if (1 != res_code) {
                    myApp.showToastInfo(rootJson.optString("res_msg"));
                } else {
                    try {
                        Gson gson = new Gson();
                        List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
                        // Only the status "yg_buy_single_record" with substatus "process" is
                        // parsed; any other combination gives an empty list, which setDataLog
                        // reports as no more data.
                        if (yglog_status.equals("yg_buy_single_record") && "process".equals(datatype)) {
                            JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
                            for (int i = 0; i < yg_record_array.length(); i++) {
                                String obj = yg_record_array.get(i).toString();
                                YgRecordBean ygRecordBean = gson.fromJson(obj, YgRecordBean.class);
                                ygRecordList.add(ygRecordBean);
                            }
                        }
                        setDataLog(ygRecordList);
                    } catch (Exception e) {
                        // A parse failure is handled the same way as an empty page.
                        setDataLog(null);
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ((MyActivity) context).showProgressDialog();
            // The request uses the ids and page prepared by the pull-up or header click.
            myApp.getProtocol().requestYgRecordInfo(this, true, yglog_current_stage_id,
                    yglog_current_goods_id, null, yglog_status, yglog_substatus,
                    yglog_page, new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            ((MyActivity) context).hideProgressDialog();
                            boolean is_ok = false;
                            if (isSucc) {
                                refreshDataLog(false, datatype);
                                is_ok = true;
                            } else if (yglog_page > 0) {
                                yglog_page--;
                            }
                            return is_ok;
                        }
                    });
        }
    }

    /**
     * Appends one page to the shared log list. With nothing loaded and nothing received, the list
     * collapses back to its header. An empty page toasts "无更多列表数据!" and fewer than 10 records
     * toasts "已加载全部数据!". Example: page 1 with 10 records clears and adds 10 with no toast; page 2
     * with 4 then gives 14 records and the second toast.
     */
    private void setDataLog(List<YgRecordBean> ygRecordList) {
        if (((ygRecordList == null || ygRecordList.size() == 0)) && yg_log_list.size() == 0) {
            goods_detail_menu_buy_record.setVisibility(View.VISIBLE);
            goods_detail_menu_buy_listview.setVisibility(View.GONE);
        }
        if (ygRecordList == null) {
            ygRecordList = new ArrayList<YgRecordBean>();
        }
        if (ygRecordList.size() == 0)
            myApp.showToastInfo("无更多列表数据!");
        else if (ygRecordList.size() < 10)
            myApp.showToastInfo("已加载全部数据!");
        // Page 1 starts the list again, so a reload does not repeat records.
        if (yglog_page == 1) {
            yg_log_list.clear();
        }
        for (YgRecordBean yg : ygRecordList) {
            yg_log_list.add(yg);
        }
        // The adapter is assigned before every call to refreshDataLog in this class, so it exists
        // here.
        userBuyDetailLogAdapter.notifyDataSetChanged();
    }

    /**
     * List adapter over the shared buy-log records, with a ViewHolder for recycled rows.
     */
    public class UserBuyDetailLogAdapter extends BaseAdapter {
        private List<YgRecordBean> list = null;

        public UserBuyDetailLogAdapter(List<YgRecordBean> li) {
            list = li;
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
         * Reuses a row's views through its tag when Android passes a recycled row; otherwise it
         * inflates act_record_item_goods and stores a new holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.act_record_item_goods, null);
                holder.img_icon = (CircleImageView) convertView.findViewById(R.id.record_img_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.record_tv_name);
                holder.tv_area = (TextView) convertView.findViewById(R.id.record_tv_area);
                holder.tv_time = (TextView) convertView.findViewById(R.id.record_tv_time);
                holder.tv_buy = (TextView) convertView.findViewById(R.id.record_tv_buy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (list.size() > 0) {
                final YgRecordBean recordBean = list.get(position);
                final ViewHolder iconHolder = holder;
                // The avatar is shown by displayImage, and the listener sets the loaded bitmap on
                // the same holder again.
                ImageLoader.getInstance().displayImage(recordBean.getUser_icon(), holder.img_icon, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        iconHolder.img_icon.setImageBitmap(loadedImage);
                    }
                });
                // Tapping your own record opens the user tab of MainAct. Tapping someone else's,
                // or any record when logged out, opens that person's participation page with the
                // record's details.
                holder.img_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserBean userBean = myApp.getUseInfoVo();
                        if (userBean != null) {
                            if (userBean.getUserId().equals(recordBean.getUser_id())) {
                                Intent intent = new Intent(context, MainAct.class);
                                intent.putExtra("fragment", "user");
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, UserParticipateAct.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("userId", recordBean.getUser_id());
                                intent.putExtra("userImage", recordBean.getUser_icon());
                                intent.putExtra("userNickName", recordBean.getUser_name());
                                intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
                                intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, UserParticipateAct.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("userId", recordBean.getUser_id());
                            intent.putExtra("userImage", recordBean.getUser_icon());
                            intent.putExtra("userNickName", recordBean.getUser_name());
                            intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
                            intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
                            startActivity(intent);
                        }
                    }
                });
                holder.tv_name.setText(Html.fromHtml("<font color=\"#dd2726\">" + recordBean.getUser_name() + "</font>"));
                holder.tv_area.setText("(" + recordBean.getUser_area() + ")");
                // Buy time is an epoch-milliseconds string, shown down to milliseconds in China
                // locale.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
                String user_buy = recordBean.getUser_buy();
                holder.tv_buy.setText(Html.fromHtml("夺宝了" + "<font color=\"#dd2726\">" + user_buy + "</font>人次"));
                holder.tv_time.setText(sf.format(new Date(Long.valueOf(recordBean.getUser_time()))));
            }
            return convertView;
        }

        /**
         * Caches a row's child views so getView does not look them up again for recycled rows.
         */
        protected class ViewHolder {
            CircleImageView img_icon;
            TextView tv_name;
            TextView tv_area;
            TextView tv_buy;
            TextView tv_time;
        }
    }

    /**
     * Codes from the last requestCode result, handed to the code dialog.
     */
    private List<String> codeList = null;

    /**
     * Fetches the user's codes for a period in two passes and shows them in the code dialog. Each
     * buyCodes string has its quote marks turned into spaces and its brackets and commas removed.
     * Example: ["101","102"] becomes " 101  102 ".
     */
    public void requestCode(boolean update, final String period, final String goods_id, final String user_id) {
        if (!update && myApp.getProtocol().fetchUserYgCode() != null) {
            try {
                JSONObject rootJson = myApp.getProtocol().fetchUserYgCode();
                if (rootJson == null || 1 == rootJson.optInt("res_code")) {
                    List<String> buyCodeList = new ArrayList<String>();
                    List<String> buyTimeList = new ArrayList<String>();
                    final JSONArray array = rootJson.optJSONArray("memberList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject imagePair = array.getJSONObject(i);
                        String buyCodes = imagePair.optString("buyCodes").replace('"', ' ').replace('"', ' ').replace("[", "").replace("]", "").replace(",", "");
                        buyCodeList.add(buyCodes);
                        Long buyTime = imagePair.optLong("buyTime");
                        // Buy times are formatted to the second and gathered beside the codes.
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        String date = sf.format(new Date(Long.valueOf(buyTime)));
                        buyTimeList.add(date);
                    }
                    codeList = buyCodeList;
                    setDateDialog(codeList);
                    return;
                }
                // Reached when res_code is not 1; the server message is shown.
                myApp.showToastInfo(rootJson.optString("res_msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showProgressDialog();
            myApp.getProtocol().requestUserYgCode(context, true,
                    period, goods_id, user_id, new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            boolean is_ok = false;
                            hideProgressDialog();
                            if (isSucc) {
                                requestCode(false, period, goods_id, user_id);
                                is_ok = true;
                            }
                            return is_ok;
                        }
                    });
        }
    }

    /**
     * Holds the six digit views of a minute, second and millisecond countdown together with its
     * total milliseconds.
     */
    public class MyAnnounceTimerInfo {
        public TextView minute_1;
        public TextView minute_2;
        public TextView second_1;
        public TextView second_2;
        public TextView msecond_1;
        public TextView msecond_2;
        public long totalms;
    }

    /**
     * Cleared by setData on every render.
     */
    private List<MyAnnounceTimerInfo> goods_detail_time_info_list = new ArrayList<MyAnnounceTimerInfo>();
    private long goods_detail_time_start = 0;
    private long goods_detail_timestamp = 0;
    private long requestStartTime;//请求开始时的时间戳，用于计算timedifference
    private boolean isKeyBoardShowing = false;
    /**
     * Sent as an argument of every goods request in refreshData.
     */
    private int z_index = 0;
}
