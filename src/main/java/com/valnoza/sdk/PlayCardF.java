/*
 * Shows a payment form where the user picks an entry from typeResult and an amount from a list,
 * enters an identity number and a password, and accepts an agreement. As in PaymentF, the layout
 * and drawables are loaded by name from the separate resource APK. init builds two
 * CommonListDialog pickers and shows element 0 of each list as the starting choice. setListener
 * then wires the text watchers, row clicks, item selections and pay button to listener classes
 * that each receive this fragment.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayCardF extends Fragment {
    /**
     * Static and not final, so every instance shares this one value and any code that can reach it
     * can reassign it.
     */
    public static String paychannel = "100004";
    EditText idcard_et, psw_et;
    private ImageView arrows_iv, arrowsnum_iv;
    TextView bills_tv, bc_tv;
    WebDialogF agree;
    NetConnection conn;
    FragmentManager manager;
    private RelativeLayout number_rel, psw_ll, card_rel, code_rel;
    Netable[] netableResult = null;
    HashMap<String, String> cardTable = new HashMap<>();
    CommonListDialog dialog, dialogNumber;
    Button pay_btn;
    private TextView tv_pay_money, name_tv;
    Netable verifi;
    Handler mHandler = new Handler();
    Netable resutRe = new Netable();
    ProgressDialog pd;
    private RelativeLayout agree_rel;
    private TextView agree_tv;
    CheckBox checkbox_cb;
    ArrayList<String> typeResult = new ArrayList<String>();
    /**
     * A list of string lists; in this file only list 0 is read, to seed dialogNumber and bills_tv.
     */
    ArrayList<ArrayList<String>> numberResult = new ArrayList<ArrayList<String>>();
    // 当前索引
    int currIndex = 0;
    /**
     * Both start at 0, matching the element-0 texts that init puts into bc_tv and bills_tv.
     */
    int currIndexNumber = 0;
    private ReflectResource resR;

    /**
     * The caller's lists replace the defaults. typeResult and numberResult.get(0) must both be
     * non-empty, or init throws IndexOutOfBoundsException.
     */
    public PlayCardF(Netable[] netableResult, Netable verifi,
                     ArrayList<String> typeResult,
                     ArrayList<ArrayList<String>> numberResult) {
        this.netableResult = netableResult;
        this.verifi = verifi;
        this.typeResult = typeResult;
        this.numberResult = numberResult;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Resources otherResources = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
        resR = new ReflectResource(otherResources, "com.valnoza.libs");
        View contentView = resR.getResApkLayoutView(getActivity(), "playcard_layout");//加载布局
        init(contentView);
        setListener();
        return contentView;
    }

    private void init(View contentView) {
        agree = new WebDialogF();
        // The timeout arguments here are ten times the ones PaymentF passes.
        conn = new NetConnection(getActivity(), 600000, 600000);

        agree_tv = (TextView) resR.getResApkWidgetView(contentView, "agree_tv");//同意协议
        psw_et = (EditText) resR.getResApkWidgetView(contentView, "psw_et");//密码

        idcard_et = (EditText) resR.getResApkWidgetView(contentView, "idcard_et");//证件号码
        bills_tv = (TextView) resR.getResApkWidgetView(contentView, "bills_tv");//快捷金额
        bc_tv = (TextView) resR.getResApkWidgetView(contentView, "bc_tv");//银行卡选择

        arrowsnum_iv = (ImageView) resR.getResApkWidgetView(contentView, "arrowsnum_iv");//小箭头
        arrows_iv = (ImageView) resR.getResApkWidgetView(contentView, "arrows_iv");//小箭头

        number_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "number_rel");//快捷金额输入
        psw_ll = (RelativeLayout) resR.getResApkWidgetView(contentView, "psw_ll");//密码输入栏
        card_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "card_rel");//银行卡输入栏
        code_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "code_ll");

        checkbox_cb = (CheckBox) resR.getResApkWidgetView(contentView, "checkbox_cb");//协议的复选框
        agree_rel = (RelativeLayout) resR.getResApkWidgetView(contentView, "agree_rel");//协议输入框栏

        StateListDrawable boxStateListDrawable = new StateListDrawable();//定义一个状态选择器drawable，表示对勾的变色
        boxStateListDrawable.addState(
                new int[]{android.R.attr.state_checked},
                resR.getResApkDrawable("zsht_checkbox_selected"));
        boxStateListDrawable.addState(
                new int[]{-android.R.attr.state_checked},
                resR.getResApkDrawable("zsht_checkbox_normal"));
        // The default background is cleared, so only the checked and unchecked images set next are
        // drawn.
        checkbox_cb.setBackgroundDrawable(resR.getResApkDrawable("zsht_null"));
        checkbox_cb.setButtonDrawable(boxStateListDrawable);

        pay_btn = (Button) resR.getResApkWidgetView(contentView, "pay_btn");

        card_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        code_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        psw_ll.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
        number_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));

        arrows_iv.setImageDrawable(resR.getResApkDrawable("arrows_n"));
        arrowsnum_iv.setImageDrawable(resR.getResApkDrawable("arrows_n"));
        // The same ordering rule as in PaymentF applies: pressed-and-enabled comes first, so it
        // wins over plain enabled.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed,
                        android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_pressed"));
        stateListDrawable.addState(
                new int[]{android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_normal"));
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_enabled},
                resR.getResApkDrawable("zsht_btn_complete_disabled"));

        pay_btn.setBackgroundDrawable(stateListDrawable);

        tv_pay_money = (TextView) resR.getResApkWidgetView(contentView, "tv_pay_money");//付款金额
        name_tv = (TextView) resR.getResApkWidgetView(contentView, "name_tv");//商品名称
        name_tv.setText("商品名称:"
                + verifi.getMerinfo().getProductname());
        tv_pay_money.setText(verifi.getPaymoney());
        manager = getFragmentManager();
        // The labels are copied into a String array of the same length for the picker.
        dialog = new CommonListDialog(typeResult.toArray(new String[typeResult
                .size()]));//银行卡选择数组
        // Only the first amount list is used here. For example, typeResult [A, B] with
        // numberResult [[10, 20], [30]] shows A and 10, and the amount picker lists 10 and 20.
        dialogNumber = new CommonListDialog(
                numberResult.get(0).toArray(
                        new String[numberResult.get(0).size()]));

        bc_tv.setText(typeResult.get(0));//银行卡选择框赋值
        bills_tv.setText(numberResult.get(0).get(0));//快捷金额选择框赋值

        // Not cancellable by the back key or an outside touch, so it remains visible until code
        // dismisses it.
        pd = new ProgressDialog(getActivity());
        pd.setTitle("");
        pd.setMessage("加载中,请稍候");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

    }

    private void setListener() {
        // 协议弹框
        agree_tv.setOnClickListener(new PlayCardAgreementListener(this));
        // 密码文本框设置监听
        psw_et.addTextChangedListener(new PlayCardPswTextWatcher(this));
        // 证件号码文本框设置监听
        idcard_et.addTextChangedListener(new PlayCardIdcardTextWatcher(this));

        // 设置银行卡选择按钮监听
        card_rel.setOnClickListener(new PlayCardDialogClickListener(this));

        // 设置快捷金额选择按钮监听
        number_rel.setOnClickListener(new PlayCardNumberDialogClickListener(this));

        // Both dialogs are created in init, so setListener must run after it or these calls would
        // hit null fields.
        dialogNumber.setOnItemCheckListener(new PlayCardBillsItemListener(this));

        //设置列表项目点击后监听
        dialog.setOnItemCheckListener(new PlayCardTypeItemListener(this));

        // 下一步
        pay_btn.setOnClickListener(new PlayCardPayClickListener(this));

        // The row click and the checkbox's own change each have a separate listener, so tapping
        // either the row or the box is handled.
        agree_rel.setOnClickListener(new PlayCardCheckboxClickListener(this));

        checkbox_cb.setOnCheckedChangeListener(new PlayCardCheckedChangeListener(this));

    }

}
