/*
 * Shows the card confirmation screen for a debit or credit card: a masked card number, an SMS code
 * field and a pay button. Views and images are looked up by name in a resource APK. The
 * constructor takes the order and cardholder details. onCreateView builds the view, and init
 * prepares the keypad grid, progress dialog and network connection before starting the SMS
 * countdown. Clicks and code input go to listener classes that receive this fragment. The do*
 * methods show the progress dialog and hand the work to thread classes that also receive it.
 */
package com.valnoza.sdk;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Card;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.DataManager;

import java.util.ArrayList;

public class PayBankF extends Fragment {
	
	
	/**
	 * Feeds the nine-key grid built in init.
	 */
	private CreditAdapter adapter;
	private TextView bankname_tv;//银行卡名
	private ImageButton backup_btn;//键盘上的删除键
	private ImageButton keyboard_btn;//键盘上的键盘键
	private Button confirm_btn;//键盘上的确认键
	private Button last_btn;//键盘上的清除键
	private LinearLayout bankcard_content_ll;
	private RelativeLayout cardbgrel;
	private RelativeLayout usefuldate_rel;//有效期
	
	private RelativeLayout cvn2_rel;//CVN2的位罝布局
	private TextView cardnum_tv;
	private TextView cardtype_tv;
	private GridView gridview_home;
	private RelativeLayout creditcardContentRel;
	private RelativeLayout bankcardContentRel;
	/**
	 * The package-private fields below can be reached by the listener and thread classes in this
	 * package that are given this fragment.
	 */
	RelativeLayout keyboardLayout;//键盘布局
	Button pay_btn;
	EditText code_et;//验证码编辑框
	Button code_btn;//获取验证码
    private ReflectResource resR;
	Netable verifi;
	String orderid;//订单号
	String card;//卡号
	String idCard;//身份证号
	String name;//储户姓名
	String phone;//电话
	String validthru;//失效时间
	String cvv2;//CVV2
	/**
	 * card must be at least four characters long, because init shows its last four digits.
	 * bankName is shown as-is in bankname_tv.
	 */
	public PayBankF(Netable verifi,String orderid, String card,String idCard, String name,String phone, String validthru, String cvv2,String bankName) {
		super();
		this.bankName=bankName;
		this.verifi=verifi;
		this.orderid = orderid;
		this.card = card;
		this.idCard=idCard;
		this.name=name;
		this.phone=phone;
		this.validthru = validthru;
		this.cvv2 = cvv2;
	}
	NetConnection conn;

	private ArrayList<Card> cardList = new ArrayList<Card>();
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the fragment.
	 */
	Handler mHandler = new Handler();
	Netable bankResult;
	Netable creditResult;
	Netable payResult;
	boolean isOpen;
	private String bankName;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		Resources apkResources = null;
		apkResources = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);// 返回需要读取的apk文件的resource对象
		resR = new ReflectResource(apkResources, "com.valnoza.libs");
		// The one layout "credit_layout" serves both card types; init picks the type label from
		// PayActivity.actionFlag.
		View view = resR.getResApkLayoutView(getActivity(), "credit_layout");
		init(view);
		setListener();
		return view;
	}

	private void init(View view) {
		// conn is created here, so it exists before any request method can run.
		conn=new NetConnection(getActivity(), 60000, 60000);
		bankname_tv = (TextView) resR.getResApkWidgetView(view, "bankname_tv");
		backup_btn = (ImageButton) resR.getResApkWidgetView(view, "backup_btn");
		keyboard_btn = (ImageButton) resR.getResApkWidgetView(view, "keyboard_btn");
		confirm_btn = (Button) resR.getResApkWidgetView(view, "confirm_btn");
		last_btn = (Button) resR.getResApkWidgetView(view, "last_btn");
		cardnum_tv = (TextView) resR.getResApkWidgetView(view, "cardnum_tv");//卡号
		cardtype_tv = (TextView) resR.getResApkWidgetView(view, "cardtype_tv");//卡类型，储蓄卡，贷记卡
		code_btn = (Button) resR.getResApkWidgetView(view, "code_btn");
		pay_btn = (Button) resR.getResApkWidgetView(view, "pay_btn");
		code_et = (EditText) resR.getResApkWidgetView(view, "code_et");
		cardbgrel = (RelativeLayout) resR.getResApkWidgetView(view, "cardbgrel");
		usefuldate_rel = (RelativeLayout) resR.getResApkWidgetView(view, "usefuldate_rel");//有效期布局
		bankcard_content_ll = (LinearLayout) resR.getResApkWidgetView(view, "bankcard_content_ll");

		cvn2_rel = (RelativeLayout) resR.getResApkWidgetView(view, "cvn2_rel");
		
		cardbgrel.setBackgroundDrawable(resR.getResApkDrawable("pay_card_bg"));
		usefuldate_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
		cvn2_rel.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
		code_et.setBackgroundDrawable(resR.getResApkDrawable("ni_background"));
		bankcard_content_ll.setBackgroundDrawable(resR.getResApkDrawable("zsht_pass_bg"));
		// The content panel, along with the three panels hidden further down, starts hidden.
		bankcard_content_ll.setVisibility(View.GONE);
		creditcardContentRel = (RelativeLayout)resR.getResApkWidgetView(view, "bankcard_password_cvn2_usefuldate_creditcard_content_rel");
		bankcardContentRel = (RelativeLayout)resR.getResApkWidgetView(view, "bankcard_password_cvn2_usefuldate_bankcard_content_rel");
		keyboardLayout = (RelativeLayout)resR.getResApkWidgetView(view, "new_pp_keyboardLayout");

		//支付页面支付按钮的selector
		StateListDrawable pay_selector = new StateListDrawable();
		// The pressed-and-enabled entry comes before the enabled-only one because a
		// StateListDrawable uses the first entry that matches. Swapping them would mean the
		// pressed image is never shown.
		pay_selector.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_pressed"));
		pay_selector.addState(new int[]{android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_normal"));
		pay_selector.addState(new int[]{-android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_complete_disabled"));
		pay_btn.setBackgroundDrawable(pay_selector);
//		获取验证码按钮的颜色
		StateListDrawable trade_code_selector = new StateListDrawable();
		trade_code_selector.addState(new int[]{-android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_authcode_disabled"));
		trade_code_selector.addState(new int[]{android.R.attr.state_enabled},
				resR.getResApkDrawable("zsht_btn_authcode_normal"));
		trade_code_selector.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_pressed},
				resR.getResApkDrawable("zsht_btn_authcode_normal"));
		code_btn.setBackgroundDrawable(trade_code_selector);
		
		bankname_tv.setText(bankName);
		// Flag_bankpay (11) means a debit card; any other flag, such as Flag_creditpay (22), is
		// labelled as a credit card.
		if (PayActivity.actionFlag==PayActivity.Flag_bankpay) {
			cardtype_tv.setText("储蓄卡");	
		}else {
			cardtype_tv.setText("信用卡");
		}
		// Replaces the "9999" placeholder in the layout's text with the card's last four digits;
		// for card "6222021234567890" it inserts "7890". A card shorter than four characters makes
		// substring throw.
		cardnum_tv.setText(cardnum_tv.getText().toString().replace("9999", card.substring(card.length()-4)));
		creditcardContentRel.setVisibility(View.GONE);
		bankcardContentRel.setVisibility(View.GONE);
		keyboardLayout.setVisibility(View.GONE);
		// From here on, card names this local Card and shadows the String field, which is still
		// reachable as this.card.
		Card card = new Card();
        // Nine cards named "1" to "9" fill the keyboard_gv grid through CreditAdapter, one cell
        // each.
        card.setName("1");
        cardList.add(card);
        Card card1 = new Card();
        card1.setName("2");
        cardList.add(card1);
        Card card2 = new Card();
        card2.setName("3");
        cardList.add(card2);
        Card card3 = new Card();
        card3.setName("4");
        cardList.add(card3);
        Card card4 = new Card();
        card4.setName("5");
        cardList.add(card4);
        Card card5 = new Card();
        card5.setName("6");
        cardList.add(card5);
        Card card6 = new Card();
        card6.setName("7");
        cardList.add(card6);
        Card card7 = new Card();
        card7.setName("8");
        cardList.add(card7);
        Card card8 = new Card();
        card8.setName("9");
        cardList.add(card8);
        gridview_home = (GridView) resR.getResApkWidgetView(view, "keyboard_gv");
        adapter = new CreditAdapter(getActivity(),"idcard_keyboard_gridview_item", cardList,resR);
        gridview_home.setAdapter(adapter);

//      键盘上确认键的背景
        confirm_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_keyboard_bg_confirm_btn"));

//      键盘按键的背景
        backup_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_btn_password_gray"));
        backup_btn.setImageDrawable(resR.getResApkDrawable("zsht_keyboard_backup_portrait"));

        keyboard_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_btn_password_gray"));
        keyboard_btn.setImageDrawable(resR.getResApkDrawable("zsht_hide_keyboard_landscape"));

        last_btn.setBackgroundDrawable(resR.getResApkDrawable("zsht_btn_password_white"));


		// pd is created here, so doBankRequest, doCreitRequest and doBankPayment, which all call
		// pd.show(), work only after onCreateView has run.
		pd = new ProgressDialog(getActivity());
		pd.setTitle("");
		pd.setMessage("加载中,请稍候");
		// Back and outside touches cannot close the dialog, so it stays up until something calls
		// dismiss on it.
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		// Runs last, after code_btn has been bound, because it disables that button at once.
		smsCountdown();
		
	}

	
	private void setListener() {
		bankcard_content_ll.setOnClickListener(new ExpandToggleClickListener(this));
		code_btn.setOnClickListener(new PayBankClickListener(this));
		code_et.addTextChangedListener( new BankCodeInputWatcher(this));
		pay_btn.setOnClickListener(new BankCodeSubmitListener(this));

	}
	/**
	 * 借记卡支付请求
	 * @param card
	 * @param idCard
	 * @param name
	 * @param phone
	 */
	final void doBankRequest(String card,String idCard,String name,String phone){
		// The dialog is shown on the calling thread before BankDebitThread starts, so it covers
		// the screen while the request runs.
		pd.show();
		new BankDebitThread(this,card, idCard, name, phone).start();
	}
	/**
	 * 贷记卡请求
	 * @param card
	 * @param validthru
	 * @param cvv2
	 * @param idCard
	 * @param name
	 * @param phone
	 */
	final void doCreitRequest(String card,String validthru,String cvv2,String idCard,String name,String phone){
		// Same pattern as doBankRequest, with the expiry date and CVV2 that a credit card also
		// needs.
		pd.show();
		new CreditRequestThread(this,card, validthru, cvv2, idCard, name, phone).start();
	}
	
	/**
	 * 执行最后的支付
	 */
	final void doBankPayment(String orderid){
		// Sends the final payment for the given order on BankPaymentThread while the dialog is
		// shown.
		pd.show();
		new BankPaymentThread(this,orderid).start();
	}

	/**
	 * Disables code_btn on the calling thread, which must be the main thread since it touches a
	 * view, before SmsCountdownThread starts.
	 */
	final void smsCountdown(){
		code_btn.setEnabled(false);
		new SmsCountdownThread(this).start();
	}
	ProgressDialog pd;
    /**
     * 隐藏软键盘
     */
    public void hideInputMethod() {

        // getCurrentFocus returns null when no view has focus. The catch absorbs that and any
        // other failure, printing the stack trace and leaving the keyboard as it is.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
