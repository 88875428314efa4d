/*
 * Shows the payment-method picker. onCreateView loads the "home" layout from the resource APK,
 * then init turns verifi's channel list into Card entries for a grid, and setListener attaches
 * CardItemClickListener. The listener and helper classes call back into this fragment: pay sends
 * verifi's ready-made Alipay order on a new thread, wxpay checks WeChat support and starts
 * WxPayTask, and doBankCardInit shows the progress dialog while QuickPayThread runs. Alipay
 * results come back through mAliHandler.
 */
package com.valnoza.sdk;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Card;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.entities.Paychannelinfo;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.MyApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 显示支付方式列表的默认界面
 * */
public class HomeF extends Fragment {

    private TextView tv_pay_money;
    private TextView name_tv;
    private MyAdapter adapter;
    private GridView gridview_home;
    // 支付方式列表
    ArrayList<Card> cardList = new ArrayList<Card>();

    NetConnection conn;

    ProgressDialog pd;

    Netable verifi;

    // 网络请求的数据
    Netable result = null;
    Netable bankResult = null;
    Netable netableResult = null;
    Netable wxResult = null;

    Netable aliResult = null;

    ArrayList<String> typeResult = new ArrayList<String>();
    ArrayList<ArrayList<String>> numberResult = new ArrayList<ArrayList<String>>();

    // 读取资源
    private ReflectResource resR;

    /**
     * 微信实例对象
     */
    IWXAPI msgApi;
    PayReq req;
    Map<String, String> resultunifiedorder;
    // 获取的appid
    String APPID;

    /**
     * This plain Handler is bound to the thread that constructs the fragment.
     */
    Handler mHandler = new Handler();

    int code = 0;

    MyApplication app;

    /**
     * verifi must not be null: init reads its channel list, merchant info and amount without
     * checks.
     */
    public HomeF(Netable result) {
        this.verifi = result;
    }

    public void pay(View view) {
        // Unlike AliF2, no order is built or signed here; the order string comes prebuilt from
        // verifi.
        String alipayorderinfo = verifi.getAlipayorderinfo();
        Runnable payRunnable = new HomeAliPayRunnable(this, alipayorderinfo);

        // 启动支付线程
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    // 微信支付
    public void wxpay() {
        // 判断手机是否支持微信支付

        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            Toast.makeText(getActivity(), "当前手机支持微信支付", Toast.LENGTH_SHORT).show();
            new WxPayTask(this).execute();
        } else {
            Toast.makeText(getActivity(), "当前手机未安装微信或版本太低", Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 读取资源文件
        Resources res = GetOtherApkRes.getResources(getActivity(),
                DataManager.ResAPK);
        resR = new ReflectResource(res, "com.valnoza.libs");
        View view = resR.getResApkLayoutView(getActivity(), "home");
        // 联网请求的类
        conn = new NetConnection(getActivity(),
                10000, 10000);

        // init must come first because setListener uses gridview_home, which init assigns.
        init(view);
        setListener();
        return view;
    }

    private void init(View view) {
        // 根据支付渠道生成卡片列表
        ArrayList<Paychannelinfo> paychannelinfo = verifi.getPaychannelinfo();
        // Clearing keeps the list from growing each time the view is recreated for the same
        // fragment.
        cardList.clear();

        // Each channel code adds fixed cards, in list order. For example, ["100002", "100006"]
        // gives 储蓄卡 (type 1), 信用卡 (type 2) and 支付宝 (type 6). "100005" and unmatched codes add
        // nothing, and a repeated code adds its cards again.
        for (int i = 0; i < paychannelinfo.size(); i++) {
            if ("100002".equals(paychannelinfo.get(i).getPaychannel())) {
                Card card = new Card();
                card.setId("zsht_debit");
                card.setName("储蓄卡");
                card.setType(1);
                cardList.add(card);
                Card card2 = new Card();
                card2.setId("zsht_credit");
                card2.setType(2);
                card2.setName("信用卡");
                cardList.add(card2);
            } else if ("100003".equals(paychannelinfo.get(i).getPaychannel())) {
                Card card = new Card();
                card.setType(4);
                card.setId("czk_logo");
                card.setName("充值卡");
                cardList.add(card);
            } else if ("100004".equals(paychannelinfo.get(i).getPaychannel())) {
                Card card = new Card();
                card.setType(3);
                card.setId("dk_logo");
                card.setName("游戏点卡");
                cardList.add(card);
            } else if ("100005".equals(paychannelinfo.get(i).getPaychannel())) {
                // 该渠道不添加卡片
            } else if ("100006".equals(paychannelinfo.get(i).getPaychannel())) {
                Card card = new Card();
                card.setType(6);
                card.setId("ali_logo");
                card.setName("支付宝");
                cardList.add(card);

            } else if ("100022".equals(paychannelinfo.get(i).getPaychannel())) {
                Card card = new Card();
                card.setType(7);
                card.setId("valnoza_logo");
                card.setName("聚合富支付");
                cardList.add(card);
            }
        }

        pd = new ProgressDialog(getActivity());
        pd.setTitle("");
        pd.setMessage("加载中,请稍候");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        // The adapter builds each grid cell from the "pp_home_grid_item" layout, resolved through
        // resR.
        gridview_home = (GridView) resR.getResApkWidgetView(view,
                "gridview_home");
         adapter = new MyAdapter(getActivity(),
                 "pp_home_grid_item",cardList,resR);
        gridview_home.setAdapter(adapter);
        tv_pay_money = (TextView) resR
                .getResApkWidgetView(view, "tv_pay_money");
        name_tv = (TextView) resR.getResApkWidgetView(view, "name_tv");
        name_tv.setText("商品名称:" + verifi.getMerinfo().getProductname());
        tv_pay_money.setText(verifi.getPaymoney());

    }

    private void setListener() {

        gridview_home.setOnItemClickListener(new CardItemClickListener(this));
    }

    /**
     * 显示加载框并在线程中进行联网初始化
     */
    final void doBankCardInit(String bankName) {
        // The dialog was made non-cancelable in init, so the user cannot dismiss it while
        // QuickPayThread runs.
        pd.show();
        new QuickPayThread(this, bankName).start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private final String TAG = "AliF2";

    // 调用支付宝
    String resmsg = "";

    // 处理支付宝支付结果
    Handler mAliHandler = new HomePayResultHandler(this);

}
