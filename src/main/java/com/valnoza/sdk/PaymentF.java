/*
 * Shows the bank-card payment form inside a support Fragment, with its layout and drawables looked
 * up by name in a separate resource APK. Card number, identity number, name and phone are
 * prefilled from BankConstants. The next button is enabled only while every field has text and the
 * agreement box is checked. The watcher and listener classes are each created with this fragment
 * and work on its package-private fields. Submission goes through doBankRequest or doCreitRequest:
 * each shows the blocking progress dialog, then starts a worker thread with the entered values.
 */
package com.valnoza.sdk;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.DataManager;

public class PaymentF extends Fragment {
    /**
     * Static and not final, so one value is shared by every instance and can be reassigned from
     * anywhere in the package or beyond.
     */
    public static String paychannel = "100002";
    private RelativeLayout cvn2_rel;
    WebDialogF agree;
    Netable creditResult;
    FragmentManager manager;
    CheckBox checkbox_cb;
    private RelativeLayout number_rel;
    Netable bankResult;
    EditText idcard_et, name_et, card_et, phone_et;

    Netable verifi;
    NetConnection conn;
    private TextView tv_pay_money, name_tv;
    /**
     * Created when the fragment object is constructed, so it is bound to the Looper of the thread
     * that runs the constructor.
     */
    Handler mHandler = new Handler();

    ProgressDialog pd;
    EditText useful_et, cvn2_et;
    String orderid;
    private RelativeLayout agree_rel;
    private RelativeLayout bankcard_rel;
    private TextView agree_tv;
    private RelativeLayout idcard_rel;
    private RelativeLayout usefuldate_rel;
    private RelativeLayout name_rel;
    Button step_btn;
    private ReflectResource resR;

    /**
     * verifi must be non-null and carry merchant info, because init reads the product name and pay
     * amount from it while the view is built.
     */
    public PaymentF(Netable verifi, String orderid) {//构造函数
        this.verifi = verifi;
        this.orderid = orderid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts and drawables come from a separate resource APK under package com.valnoza.libs, so
        // every view and drawable here is looked up by string name and must match that APK.
        Resources otherResources = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);//获取资源apk的资源文件
        resR = new ReflectResource(otherResources, "com.valnoza.libs");//资源所在的包名
        // init finds every widget by name inside this view, so the layout must define each name
        // that init asks for.
        View contentView = resR.getResApkLayoutView(getActivity(), "paymentf");//获取布局文件中的paymentf
        init(contentView);//初始化各控件
        // Must come after init, because setListener attaches listeners to the widgets that init
        // assigns.
        setListener();//给控件加上事件监听器
        return contentView;
    }


    private void init(View contentView) {
        manager = getFragmentManager();//获得fragment的管理器对象
        agree = new WebDialogF();//协议的fragment
        conn = new NetConnection(getActivity(), 60000, 60000);//连接对象
        useful_et = (EditText) resR.getResApkWidgetView(contentView, "useful_et");//有效期
        cvn2_et = (EditText) resR.getResApkWidgetView(contentView, "cvn2_et");//cvn2
        card_et = (EditText) resR.getResApkWidgetView(contentView, "card_et");//银行卡号输入框
        idcard_et = (EditText) resR.getResApkWidgetView(contentView, "idcard_et");//证件号码输入
        name_et = (EditText) resR.getResApkWidgetView(contentView, "name_et");//姓名输入
        phone_et = (EditText) resR.getResApkWidgetView(contentView, "phone_et");//手机号输入

        agree_tv = (TextView) resR.getResApkWidgetView(contentView, "agree_tv");//协议
        step_btn = (Button) resR.getResApkWidgetView(contentView, "step_btn");//下一步按钮
        bankcard_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "bankcard_rel");//横条,银行信息输入框
        idcard_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "idcard_rel");//横条，身份证号码信息输入框
        usefuldate_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "usefuldate_rel");//横条，有效期输入框
        cvn2_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "cvn2_rel");//横条，cvn2输入框
        name_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "name_rel");//横条，姓名输入框
        number_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "number_rel");//横条，手机号输入框
        checkbox_cb = (CheckBox) resR.getResApkWidgetView(contentView, "checkbox_cb");//选框
        agree_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "agree_rel");//横条，协议

        // All six input rows share the same named background image from the resource APK.
        bankcard_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        idcard_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        name_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        number_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        usefuldate_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        cvn2_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        // A StateListDrawable uses the first state set that matches. Pressed-and-enabled must
        // therefore be added before plain enabled, or a pressed enabled button would match the
        // normal image and never change.
        StateListDrawable stateListDrawable = new StateListDrawable();//定义一个列表drawable，相当于按钮变色过程
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed,
                        android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_pressed"));
        stateListDrawable.addState(
                new int[]{android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_normal"));
        // The negated attribute matches only when the button is disabled, which initData sets
        // whenever a field is empty or the box is unchecked.
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_disabled"));
        step_btn.setBackgroundDrawable(stateListDrawable);
        StateListDrawable boxStateListDrawable = new StateListDrawable();//定义一个列表drawable：对应选框的两种状态
        boxStateListDrawable.addState(
                new int[]{android.R.attr.state_checked},
                resR.getResApkDrawable("zsht_checkbox_selected"));
        boxStateListDrawable.addState(
                new int[]{-android.R.attr.state_checked},
                resR.getResApkDrawable("zsht_checkbox_normal"));
        // The default background is replaced, so the check states drawn come only from the button
        // drawable set below.
        checkbox_cb.setBackgroundDrawable(resR.getResApkDrawable("zsht_null"));

        checkbox_cb.setButtonDrawable(boxStateListDrawable);//设置选框的选择状态

        tv_pay_money = (TextView) resR.getResApkWidgetView(contentView, "tv_pay_money");//获取支付金额
        name_tv = (TextView) resR.getResApkWidgetView(contentView, "name_tv");//获取商品名称
        // The product name and amount are filled once here and are not refreshed later in this
        // file.
        name_tv.setText("商品名称:" + verifi.getMerinfo().getProductname());
        tv_pay_money.setText(verifi.getPaymoney());

        // Cannot be cancelled by the back key or an outside touch, so once shown it stays until
        // code dismisses it.
        pd = new ProgressDialog(getActivity());
        pd.setTitle("");
        pd.setMessage("加载中,请稍候");
        pd.setCancelable(false);//不可取消
        pd.setCanceledOnTouchOutside(false);//点击窗口外不取消

        // Runs before setListener attaches the watchers, so the setText calls in initData do not
        // trigger them. initData therefore computes the button state itself.
        initData();
    }

    private void initData() {//data的赋值
        card_et.setText(BankConstants.CardNumber);
        idcard_et.setText(BankConstants.PersonID);
        name_et.setText(BankConstants.AccountName);
        phone_et.setText(BankConstants.PhoneNumber);

        // With actionFlag 1 the expiry and cvn2 rows are hidden but filled with "1", so the
        // non-empty check below still passes. Otherwise their values come from BankConstants and
        // the rows are shown.
        if (PayActivity.actionFlag == 1) {//隐藏有效期和cvn2
            useful_et.setText("1");
            cvn2_et.setText("1");
            usefuldate_rel.setVisibility(View.GONE);
            cvn2_rel.setVisibility(View.GONE);
        } else {//显示有效期和cvn2
            useful_et.setText(BankConstants.VALIDTHRU);
            cvn2_et.setText(BankConstants.CVV2);
            usefuldate_rel.setVisibility(View.VISIBLE);
            cvn2_rel.setVisibility(View.VISIBLE);
        }

        // Every one of the six texts must be non-empty and the box checked. For example, a
        // prefilled card with an empty phone keeps the button disabled.
        if (idcard_et.getText().toString().length() > 0
                && card_et.getText().toString().length() > 0
                && name_et.getText().toString().length() > 0
                && phone_et.getText().toString().length() > 0
                && useful_et.getText().toString().length() > 0
                && cvn2_et.getText().toString().length() > 0
                && checkbox_cb.isChecked()) {
            step_btn.setEnabled(true);
        } else {
            step_btn.setEnabled(false);
        }
    }

    private void setListener() {//设置各控件的监听器

        // Each listener receives this fragment, so it can reach the fields and request methods
        // declared here.
        useful_et.addTextChangedListener(new UsefulFieldWatcher(this));
        cvn2_et.addTextChangedListener(new CvnFieldWatcher(this));
        card_et.addTextChangedListener(new CardFieldWatcher(this));
        idcard_et.addTextChangedListener(new IdCardFieldWatcher(this));
        name_et.addTextChangedListener(new NameFieldWatcher(this));
        phone_et.addTextChangedListener(new PhoneFieldWatcher(this));

        step_btn.setOnClickListener(new PaymentSubmitListener(this));
        agree_rel.setOnClickListener(new AgreementToggleListener(this));
        agree_tv.setOnClickListener(new PaymentAgreementListener(this));//协议弹框
        checkbox_cb.setOnCheckedChangeListener(new AgreementCheckedListener(this));//勾选框状态安排

    }

    /**
     * Shows the progress dialog first, then runs the debit request on a new thread so the network
     * work stays off the calling thread; no expiry or cvn2 is sent.
     */
    final void doBankRequest(String cardnum, String username,
                             String credentialnumber, String phone) {
        pd.show();
        new PaymentDebitThread(this, cardnum, username,
                credentialnumber, phone).start();
    }

    /**
     * Same flow as doBankRequest, but the worker thread also gets the expiry and cvn2 values.
     */
    final void doCreitRequest(String cardnum, String username,
                              String credentialnumber, String phone, String useful_et, String cvn2) {
        pd.show();
        new PaymentCreditThread(this, cardnum, username,
                credentialnumber, phone, useful_et, cvn2).start();
    }
}
