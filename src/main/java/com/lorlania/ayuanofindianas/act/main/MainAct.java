/*
 * Runs the app's main screen: a ViewPager of five fragments under a sliding tab bar, with the
 * inner Executor adapter building, styling and reacting to the tabs. onCreate checks for updates,
 * restores push state, silently logs in again from a stored account or a stored third-party login
 * type, then calls setValue to build the pager. A static Handler lets other screens switch tabs,
 * forward search, filter and latest-draw requests to the goods fragment, route a push payload, and
 * animate an item flying toward the cart tab's badge. onResume picks a tab from a "fragment" extra
 * and refreshes the badge count.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.MyJPushReceiver;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.Tools.SharedPreferencesUtil;
import com.lorlania.ayuanofindianas.act.goods.GoodsListActInterface;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.bean.Code;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.util.UpdateManager;
import com.valnoza.sdk.ValnoZaInterface;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序主界面-----选择夺宝，分类，购物车，我的夺宝
 */
public class MainAct extends MyActivity implements MainActInterface, GoodsListActInterface {
    /**
     * Set by the first back press and reset by a Timer after 2000 ms; a second press while it is
     * true finishes the activity.
     */
    private static Boolean isExit = false;
    /**
     * Only the default for the "isUpdate" preference when that key has never been stored.
     */
    private static Boolean isUpdate = false;
    /**
     * Assigned in setValue; other classes post the message codes handled there, so it holds the
     * handler of the most recent setValue call.
     */
    public static Handler myHandler;

    private ViewPager pager;
    private SlidingTabLayoutColor slidingTabsLayout;

    /**
     * The activity itself; in onResume the instanceof check is therefore true, and since
     * getInitParam returns initParam, initParam ends up as getIntent().
     */
    private Context context = this;

    private String type = "yg";
    /**
     * Null until setValue runs; onResume and the 777 case read it.
     */
    Executor executor = null;

    /*** 添加到购物车动画的终点坐标 ***/
    int[] end_location = new int[2];

    /**
     * Returns the intent captured in onResume, or null before the first onResume.
     */
    @Override
    public Intent getInitParam() {
        return initParam;
    }

    private Intent initParam;
    private LinearLayout system_main;
    private LinearLayout system_maintain;
    private TextView maintain_msg;
    private ImageView maintain_refresh;

    /**
     * Snapshot of the global push payload taken in onCreate; setValue reads it to decide whether
     * to post message 7777.
     */
    Bundle jPushBundle;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        jPushBundle = Code.jpushData;
        System.out.println("jPushBundle------main----" + jPushBundle);

        // Runs the update check with the "main" tag before anything else on the screen.
        UpdateManager update = new UpdateManager(this);
        update.checkUpdateInfo("main");
        //检查安全控件
        ValnoZaInterface.startSafe(this);
        // The preference defaults to true, so push is resumed if stopped unless the user has
        // explicitly turned it off.
        if (!myApp.getPreferences().getBoolean("is_push_state", true)) {
            myApp.sendNotify(this);
        } else {
            if (JPushInterface.isPushStopped(this)) {
                JPushInterface.resumePush(this);
            }
        }

        //自动登录（账号密码或第三方登录）
        String username = myApp.getPreferences().getString("username", "");
        // An empty default means no saved account; the stored password is sent as is, and the
        // listener returns true whatever isSucc is, so a failed login leaves the screen unchanged.
        String password = myApp.getPreferences().getString("password", "");
        if (username != null && !username.equals("")) {
            myApp.getProtocol().requestUserInfoLogin(this, true, "login", username, password,
                    new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            return true;
                        }
                    });
        } else {
            // Only when no username is stored does the stored third-party login type get tried; an
            // empty value skips login entirely.
            String loginOther = SharedPreferencesUtil.getString(GlobalConfig.APP, "openId_type", "", context);
            if (loginOther != null && !"".equals(loginOther)) {
                myApp.getProtocol().requestUserLoginMain(context, true, "login", "", "", loginOther, "login",
                        new MyHttpCache.ResultListener() {
                            @Override
                            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                                return true;
                            }
                        });
            }
        }

        /*************** 系统维护界面 ********************/
        this.system_main = ((LinearLayout) findViewById(R.id.system_main));
        // These views must be found before setValue, which shows system_main and hides the
        // maintenance panel.
        this.system_maintain = ((LinearLayout) findViewById(R.id.system_maintain));
        maintain_msg = (TextView) findViewById(R.id.maintain_msg);
        maintain_refresh = (ImageView) findViewById(R.id.maintain_refresh);

        /*** 创建页面 ***/
        setValue();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message on the static handler so tab switches or animations posted
        // earlier do not run against a destroyed activity.
        myHandler.removeCallbacksAndMessages(null);

    }


    /**
     * Order matters: the adapter is created before the handler, whose 777 case reads
     * executor.value, the tab layout is wired to the adapter, and the push message is posted last
     * so it runs after onCreate returns.
     */
    public void setValue() {
        system_main.setVisibility(View.VISIBLE);
        system_maintain.setVisibility(View.GONE);

        pager = (ViewPager) findViewById(R.id.pager);
        //限制预加载的界面个数
        pager.setOffscreenPageLimit(4);

        executor = new Executor(getSupportFragmentManager(), pager);
        pager.setAdapter(executor);
        myHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                Message msg2;
                switch (msg.what) {
                    // The badge position is measured when the message arrives; executor.value is
                    // only set once getTabView has built the cart tab, and the start point comes
                    // from the "start_location" bundle key.
                    case 777://添加到购物车成功
                        executor.value.getLocationInWindow(end_location);
                        Drawable drawable = getResources().getDrawable(R.drawable.cart_anim_icon);
                        int[] start_location = (int[]) msg.getData().get("start_location");
                        doAnim(drawable, start_location, end_location);
                        break;
                    case 2434://切换至最新揭晓
                        Code.goodsIsRefresh = false; // as 999: the search message below does the reload
                        // msg.obj may be any object whose string form is an integer, e.g. Integer
                        // 1 or "1" both give page 1; the pager moves before the bundle is
                        // forwarded as 2222.
                        int item = Integer.parseInt(String.valueOf(msg.obj));
                        pager.setCurrentItem(item);
                        msg2 = MainGoodsClassFragment.myHandler.obtainMessage();
                        msg2.setData(msg.getData());//设置bundle数据
                        msg2.what = 2222;//跳到最新揭晓
                        MainGoodsClassFragment.myHandler.sendMessage(msg2);
                        break;
                    // Search request: same steps as 2434 but forwarded as 1111.
                    case 999:
                        Code.goodsIsRefresh = false;
                        int item_ = Integer.parseInt(String.valueOf(msg.obj));
                        pager.setCurrentItem(item_);
                        msg2 = MainGoodsClassFragment.myHandler.obtainMessage();
                        msg2.setData(msg.getData());//设置bundle数据
                        msg2.what = 1111;//搜索
                        MainGoodsClassFragment.myHandler.sendMessage(msg2);
                        break;
                    // Going through onTabSelected means a logged-out user is also sent to the
                    // login screen before the user fragment gets 2423.
                    case 2448://切换至我的夺宝界面
                        onTabSelected(4);
                        MainUserFragment.myHandler.sendEmptyMessage(2423);
                        break;

                    // Cart tab, same login rule as 2448, then the cart fragment receives 2422.
                    case 2449://切换至购物车界面
                        onTabSelected(3);
                        MainCartFragment3.recharge_handler.sendEmptyMessage(2422);
                        break;
                    case 2441:
                        onTabSelected(0);
                        break;
                    case 2435:
                        onTabSelected(1);
                        break;
                    // Banner filter request: moves the pager and forwards the bundle as 3333.
                    case 888:
                        Code.goodsIsRefresh = false; // as 999: the filter message below does the reload
                        int item_banner = Integer.parseInt(String.valueOf(msg.obj));
                        pager.setCurrentItem(item_banner);
                        Message msg2_banner = MainGoodsClassFragment.myHandler.obtainMessage();
                        msg2_banner.setData(msg.getData());//设置bundle数据
                        msg2_banner.what = 3333;
                        MainGoodsClassFragment.myHandler.sendMessage(msg2_banner);
                        break;
                    case 7777://极光推送跳转
                        // Reads the global payload again rather than msg.obj; a routing exception
                        // is printed and the payload is still cleared afterwards.
                        Bundle jPushBundle = Code.jpushData;
                        if (jPushBundle != null) {
                            try {
                                MyJPushReceiver.sendActivity(context, jPushBundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Code.jpushData = null; // routed once
                        break;


                }


            }
        };

        // The adapter supplies the tab views and receives tab changes; clicks go straight to the
        // activity's onTabSelected.
        slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
        slidingTabsLayout.setTabStyleProvider(executor);
        slidingTabsLayout.setTabChangeListener(executor);
        slidingTabsLayout.setTabClickChangeListener(new SlidingTabLayoutColor.TabChangeClickListener() {
            @Override
            public void onTabClickSelected(int id) {
                onTabSelected(id);
            }
        });
        //判断是否是极光的消息跳转
        if (jPushBundle != null && jPushBundle.getString(JPushInterface.EXTRA_EXTRA) != null) {
            Message msg = myHandler.obtainMessage();
            msg.obj = jPushBundle;
            msg.what = 7777;
            myHandler.sendMessage(msg);

        }

    }

    /**
     * resultCode 0 is RESULT_CANCELED for any request; if the user is still not logged in, e.g.
     * after backing out of login opened for tab 3, the screen returns to tab 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0) {
            //未登录的时候(返回0时为返回键)------切换到第一个界面
            if (myApp.getUseInfoVo() == null) {
                onTabSelected(0);
            }
        }
    }

    /**
     * Null before setValue has run.
     */
    public Executor getExecutor() {
        return executor;
    }

    /**
     * Stores the new intent so the following onResume reads its "fragment" extra instead of the
     * old one.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    protected void onResume() {
        super.onResume();

        initParam = getIntent();
        if (context instanceof GoodsListActInterface) {
            initParam = ((GoodsListActInterface) context).getInitParam();
        }

        Intent intent = getIntent();


        // Maps the "fragment" extra to tabs: user 4, goods 1, announce 2, home 0, cart 3; any
        // other value leaves the tab unchanged.
        if (intent != null && intent.getExtras() != null) {
            String fragment = intent.getExtras().getString("fragment");

            if (fragment != null && "user".equals(fragment)) {
                onTabSelected(4);
                if (MainUserFragment.myHandler != null && !"".equals(MainUserFragment.myHandler)) {
                    MainUserFragment.myHandler.sendEmptyMessage(2423);
                }

            } else if (fragment != null && "goods".equals(fragment)) {
                onTabSelected(1);
            } else if (fragment != null && "announce".equals(fragment)) {
                onTabSelected(2);
            } else if (fragment != null && "home".equals(fragment)) {
                onTabSelected(0);
            } else if (fragment != null && "cart".equals(fragment)) {
                onTabSelected(3);
                // A fresh MainAct has no cart fragment yet; the pager shows it visible later.
                if (MainCartFragment3.recharge_handler != null) MainCartFragment3.recharge_handler.sendEmptyMessage(2422);
            }
        }
        // Clears the intent so a later resume without a new intent does not switch tabs again; the
        // null check above handles the cleared state.
        setIntent(null);
        //刷新购物车数量
        if (getExecutor() != null) {
            // Asks the adapter's handler to reload the cart badge count.
            getExecutor().myHandler.sendEmptyMessage(2455);
        }
    }

    /**
     * Fragment适配器
     */
    public class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider, SlidingTabLayoutColor.TabChangeListener {
        /**
         * Handles only 2455, and only once the cart badge exists; any other code is ignored.
         */
        public Handler myHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2455:
                        if (value != null) {
                            upCartCnt(myApp.getCartCount(true));
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        /**
         * Parallel arrays indexed by tab position, in the same order as the fragments added in the
         * constructor.
         */
        final int images[] = {R.drawable.main_home, R.drawable.main_all, R.drawable.main_announce,
                R.drawable.main_cart, R.drawable.main_yungou};
        final int images_select[] = {R.drawable.main_home_select, R.drawable.main_all_select, R.drawable.main_announce_select,
                R.drawable.main_cart_select, R.drawable.main_yungou_select};
        final String titles[] = {"夺宝", "全部商品", "最新揭晓", "购物车", "我的夺宝"};


        /**
         * The cart tab's badge, assigned in getTabView when the title is "购物车"; null until that
         * tab view is built.
         */
        public TextView value = null;
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        ViewPager pager = null;
        ScaleAnimation animation;

        /**
         * The fragment order fixes the tab indices every message case and onTabSelected call
         * relies on; the badge pulse scales 1 to 1.4 around its centre over 500 ms and is not kept
         * after it ends.
         */
        public Executor(FragmentManager fm, ViewPager pager) {
            super(fm);
            fragments.add(new MainIntroFragment());//0
            fragments.add(new MainGoodsClassFragment());//1 分类
            fragments.add(new MainGoodsAnnounceFragment2());//2 开奖
            fragments.add(new MainCartFragment3());//3
            fragments.add(new MainUserFragment());//4
            this.pager = pager;
            animation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setFillAfter(false);
        }


        /**
         * Examples: 5 shows "5" and pulses, 150 shows "99+" at text size 8, and 0 or any negative
         * count hides the badge.
         */
        private void upCartCnt(int count) {
            if (count <= 99) {
                value.setText(count + "");
            } else {
                value.setText("99+");
                value.setTextSize(8);
            }

            if (count <= 0) {
                value.setVisibility(View.GONE);
            } else {
                value.setVisibility(View.VISIBLE);
                value.setAnimation(animation);
                animation.start();
            }
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public ViewPager getViewPager() {
            return pager;
        }

        /**
         * Inflates a fresh tab view for each position; for the cart tab it also captures the badge
         * and seeds it with the current count.
         */
        @Override
        public View getTabView(int pos) {
            View itemView = LayoutInflater.from(MainAct.this).inflate(R.layout.act_main_tab_item, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.main_menuitem_image);
            imageView.setImageResource(images[pos]);
            TextView textView = (TextView) itemView.findViewById(R.id.main_menuitem_text);
            textView.setText(titles[pos]);
            if (titles[pos].equals("购物车")) {
                value = (TextView) itemView.findViewById(R.id.main_buyCart_textValue);
                value.setText(myApp.getCartCount(true) + "");
            }
            return itemView;
        }

        @Override
        public int getTabImage(int i) {
            return 0;
        }

        @Override
        public CharSequence getTabText(int i) {
            return null;
        }

        @Override
        public int getTabIndicatorColor(int i) {
            // Indicator is opaque white for every tab.
            return Color.parseColor("#FFFFFFFF");
        }

        /**
         * Resets every other tab to its normal icon and visible white text, then marks the chosen
         * tab with its selected icon and red text.
         */
        @Override
        public void onTabSelected(LinearLayout tabsContainer, int pos) {
            int tabCnt = tabsContainer.getChildCount();
            for (int i = 0; i < tabCnt; i++) {
                if (i != pos) {
                    LinearLayout menuItem = (LinearLayout) tabsContainer.getChildAt(i);
                    ((ImageView) menuItem.findViewById(R.id.main_menuitem_image)).setImageResource(images[i]);
                    ((TextView) menuItem.findViewById(R.id.main_menuitem_text)).setVisibility(View.VISIBLE);
                    ((TextView) menuItem.findViewById(R.id.main_menuitem_text)).setTextColor(Color.parseColor("#ffffffff"));

                }
            }
            LinearLayout menuItem = (LinearLayout) tabsContainer.getChildAt(pos);
            ((ImageView) menuItem.findViewById(R.id.main_menuitem_image)).setImageResource(images_select[pos]);
            ((TextView) menuItem.findViewById(R.id.main_menuitem_text)).setTextColor(Color.parseColor("#dc0e0e"));

            menuItem.requestLayout();

            // Calls the fragment's onResume by hand and keeps the activity's tab index in step
            // with swipes; any exception from either call is caught and ignored.
            try {
                fragments.get(pos).onResume();
                //切换tab
                MainAct.this.onTabSelected(pos);
            } catch (Exception e) {
            }

        }
    }


    /**
     * Tab 1 keeps a pending search keyword, so the goods fragment keeps its results; any other tab
     * clears it and sends 4444.
     */
    @Override
    public void onTabSelected(int index) {

        if ((index != 1) && !Code.SELECT_KEYWORKS.equals("")) {
            Code.SELECT_KEYWORKS = "";
            MainGoodsClassFragment.myHandler.sendEmptyMessage(4444);//清空搜索
        }
        // 只在切换到其他tab时处理
        if (i != index) {
            // Guarded by i so repeating the current index does nothing; e.g. while logged out,
            // selecting 3 sets i to 3, moves the pager and opens login with "select" set to
            // "cart".
            i = index;
            pager.setCurrentItem(index);
            if ((index == 3 || index == 4) && myApp.getUseInfoVo() == null) {//未登录时跳转到登录界面
                Intent intent = new Intent(this, UserLoginAct.class);
                if (index == 3) {
                    intent.putExtra("select", "cart");
                } else if (index == 4) {
                    intent.putExtra("select", "user");
                }
                startActivityForResult(intent, 10010);

            }
        }
    }


    /**
     * Last index applied by onTabSelected; -1 so the very first call always moves the pager.
     */
    private int i = -1;

    /**
     * Reads the stored flag, defaulting to isUpdate when unset.
     */
    @Override
    public boolean isUpdate() {
        return SharedPreferencesUtil.getBoolean(GlobalConfig.APP, "isUpdate", isUpdate, this);
    }


    /**
     * Back goes to exitBy2Click; super is not called and the method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();

        }
        return false;
    }


    /**
     * The reset runs on the Timer's own thread 2000 ms after the first press; a second press
     * within that window calls finish.
     */
    private void exitBy2Click() {

        if (isExit == false) {
            isExit = true; // 准备退出
            myApp.showToastInfo("再按一次准备退出");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出状态
        } else {
            finish();
        }
    }


}
