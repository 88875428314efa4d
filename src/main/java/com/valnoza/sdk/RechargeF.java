/*
 * Builds the recharge screen as a support-library fragment whose layout, widgets and drawables are
 * all looked up by name in resources loaded from a separate resource APK. onCreateView loads those
 * resources, then init binds the widgets, fills the keypad data and creates the helper dialogs,
 * and setListener hands this fragment to a set of listener classes. Those listeners are separate
 * classes, so the state they work on (inputs, pay button, checkbox, dialogs, handler, connection,
 * progress dialog) sits in package-visible fields. The constructor's string array and Netable
 * supply the shown text and the list dialog's entries.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.HashMap;

/**
 * 充值界面
 */
public class RechargeF extends Fragment {
	private RelativeLayout card_rel, code_rel, psw_ll, agree_rel;
	private TextView agree_tv, name_tv;
	EditText idcard_et, psw__et;
	TextView bills_tv;
	private TextView tv_pay_money;
	private ImageView arrows_iv;
	private GridView gridview_home;
	/**
	 * Keypad data for the grid; init fills it with nine cards before the adapter is built.
	 */
	private ArrayList<Card> cardList = new ArrayList<Card>();
	private CreditAdapter adapter;
	private LinearLayout bc_ll;
	private ImageButton backup_btn, keyboard_btn;
	private Button confirm_btn, last_btn;
	Button pay_btn;
	CheckBox checkbox_cb;
	boolean isOpen;
	/**
	 * Set by the constructor and read during init: index 0 goes to bills_tv and the whole array
	 * feeds the list dialog, so it must be non-null with at least one element before the view is
	 * created.
	 */
	String[] result = null;
	HashMap<String, String> cardTable = new HashMap<String, String>();
	FragmentManager manager;
	WebDialogF agree;
	Handler mHandler = new Handler();
	CommonListDialog dialog;
	private ReflectResource reflectResource;
	NetConnection conn;
	RelativeLayout newLayout;
	Netable resutRe = new Netable();
	Netable verifi;
	ProgressDialog pd;
	/**
	 * Static and public, so every instance shares this value and it can be read without a
	 * RechargeF reference.
	 */
	public static String paychannel = "100003";
	public RechargeF(String[] result, Netable verifi) {
		this.result = result;
		this.verifi = verifi;
	}
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The resources come from the APK named by DataManager.ResAPK, not this app, so every
		// widget and drawable below is resolved by string name through reflectResource instead of
		// R constants.
		Resources res = GetOtherApkRes.getResources(getActivity(), DataManager.ResAPK);
		reflectResource = new ReflectResource(res, "com.valnoza.libs");
		View recharge_layout = reflectResource.getResApkLayoutView(getActivity(), "recharge_layout");

		// init must run before setListener, because setListener attaches listeners to fields and
		// to the dialog that only init assigns and would otherwise throw a NullPointerException.
		init(recharge_layout);
		setListener();
		return recharge_layout;
	}
	
	private void init(View recharge_layout) {
		// Both timeout arguments are 600000, a hundred times the 5000 used by the waiting screen
		// and the agreement dialog.
		conn = new NetConnection(getActivity(), 600000, 600000);
		agree_tv = (TextView) reflectResource.getResApkWidgetView(recharge_layout, "agree_tv");
		idcard_et = (EditText) reflectResource.getResApkWidgetView(recharge_layout, "idcard_et");
		psw__et = (EditText) reflectResource.getResApkWidgetView(recharge_layout, "psw__et");

		bills_tv = (TextView) reflectResource.getResApkWidgetView(recharge_layout, "bills_tv");
		arrows_iv = (ImageView) reflectResource.getResApkWidgetView(recharge_layout, "arrows_iv");

		card_rel = (RelativeLayout) reflectResource.getResApkWidgetView(recharge_layout, "card_rel");
		// The lookup uses the string, not the field name: code_rel is the view named code_ll, just
		// as keyboard_btn is kb_btn and newLayout is new_ll.
		code_rel = (RelativeLayout) reflectResource.getResApkWidgetView(recharge_layout, "code_ll");

		psw_ll = (RelativeLayout) reflectResource.getResApkWidgetView(recharge_layout, "psw_ll");
		backup_btn = (ImageButton) reflectResource.getResApkWidgetView(recharge_layout, "backup_btn");
		keyboard_btn = (ImageButton) reflectResource.getResApkWidgetView(recharge_layout, "kb_btn");
		confirm_btn = (Button) reflectResource.getResApkWidgetView(recharge_layout, "confirm_btn");
		last_btn = (Button) reflectResource.getResApkWidgetView(recharge_layout, "last_btn");
		pay_btn = (Button) reflectResource.getResApkWidgetView(recharge_layout, "pay_btn");
		card_rel.setBackgroundDrawable(reflectResource.getResApkDrawable("ni_background"));
		code_rel.setBackgroundDrawable(reflectResource.getResApkDrawable("ni_background"));
		bc_ll = (LinearLayout) reflectResource.getResApkWidgetView(recharge_layout, "bc_ll");
		bc_ll.setBackgroundDrawable(reflectResource.getResApkDrawable("zsht_pass_bg"));
		arrows_iv.setImageDrawable(reflectResource.getResApkDrawable("arrows_n"));

		psw_ll.setBackgroundDrawable(reflectResource.getResApkDrawable("ni_background"));

		newLayout = (RelativeLayout) reflectResource.getResApkWidgetView(recharge_layout, "new_ll");
		checkbox_cb = (CheckBox) reflectResource.getResApkWidgetView(recharge_layout, "checkbox_cb");
		agree_rel = (RelativeLayout) reflectResource.getResApkWidgetView(recharge_layout, "agree_rel");
		StateListDrawable states = new StateListDrawable();
		// Checked and unchecked images; the minus sign on the attribute means that state must be
		// absent for the entry to match.
		states.addState(new int[] { android.R.attr.state_checked }, reflectResource.getResApkDrawable("zsht_checkbox_selected"));
		states.addState(new int[] { -android.R.attr.state_checked }, reflectResource.getResApkDrawable("zsht_checkbox_normal"));
		checkbox_cb.setBackgroundDrawable(reflectResource.getResApkDrawable("zsht_null"));
		checkbox_cb.setButtonDrawable(states);

		StateListDrawable payStates = new StateListDrawable();
		// A StateListDrawable picks the first entry whose states all match, so pressed-and-enabled
		// must come before plain enabled; in the other order an enabled button would never show
		// the pressed image.
		payStates.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, reflectResource.getResApkDrawable("zsht_btn_complete_pressed"));
		payStates.addState(new int[] { android.R.attr.state_enabled }, reflectResource.getResApkDrawable("zsht_btn_complete_normal"));
		payStates.addState(new int[] { -android.R.attr.state_enabled }, reflectResource.getResApkDrawable("zsht_btn_complete_disabled"));

		pay_btn.setBackgroundDrawable(payStates);

		tv_pay_money = (TextView) reflectResource.getResApkWidgetView(recharge_layout, "tv_pay_money");
		name_tv = (TextView) reflectResource.getResApkWidgetView(recharge_layout, "name_tv");
		// verifi and its merchant info must be non-null here, or building the view fails.
		name_tv.setText("商品名称:" + verifi.getMerinfo().getProductname());
		tv_pay_money.setText(verifi.getPaymoney());

		// The new_ll section starts hidden and stays so unless other code shows it.
		newLayout.setVisibility(View.GONE);
		// Nine cards named "1" to "9", added in order, give the grid adapter one cell per digit in
		// that order.
		Card e = new Card();
		e.setName("1");
		cardList.add(e);	

		Card a = new Card();
		a.setName("2");
		cardList.add(a);

		Card b = new Card();
		b.setName("3");
		cardList.add(b);

		Card c = new Card();
		c.setName("4");
		cardList.add(c);

		Card d = new Card();
		d.setName("5");
		cardList.add(d);

		Card f = new Card();
		f.setName("6");
		cardList.add(f);

		Card g = new Card();
		g.setName("7");
		cardList.add(g);

		Card h = new Card();
		h.setName("8");
		cardList.add(h);

		Card ii = new Card();
		ii.setName("9");
		cardList.add(ii);
		// Index 0 is read without a length check, so an empty array throws here.
		bills_tv.setText(result[0]);
		gridview_home = (GridView) reflectResource.getResApkWidgetView(recharge_layout, "keyboard_gv");
		adapter = new CreditAdapter(getActivity(), "idcard_keyboard_gridview_item", cardList, reflectResource);
		gridview_home.setAdapter(adapter);

		confirm_btn.setBackgroundDrawable(reflectResource.getResApkDrawable("zsht_keyboard_bg_confirm_btn"));

		backup_btn.setBackgroundDrawable(reflectResource.getResApkDrawable("zsht_btn_password_gray"));
		backup_btn.setImageDrawable(reflectResource.getResApkDrawable("zsht_keyboard_backup_portrait"));
		keyboard_btn.setBackgroundDrawable(reflectResource.getResApkDrawable("zsht_btn_password_gray"));
		keyboard_btn.setImageDrawable(reflectResource.getResApkDrawable("zsht_hide_keyboard_landscape"));

		last_btn.setBackgroundDrawable(reflectResource.getResApkDrawable("zsht_btn_password_white"));
		

		// Fetched during onCreateView, when the fragment is attached; before attachment
		// getFragmentManager returns null.
		manager = this.getFragmentManager();

		agree = new WebDialogF();
		// Built from the same array whose first entry is shown in bills_tv.
		dialog = new CommonListDialog(result);
		
		// One progress dialog for the listeners to share; back and outside touches cannot close
		// it, so any code that shows it must also dismiss it.
		pd = new ProgressDialog(getActivity());
		pd.setTitle("");
		pd.setMessage("加载中,请稍候");
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);

	}

	private void setListener() {
		// Each listener receives this fragment and works through its package-visible fields.
		psw__et.addTextChangedListener(new RechargePswTextWatcher(this));
		idcard_et.addTextChangedListener(new RechargeIdcardTextWatcher(this));
		card_rel.setOnClickListener(new RechargeDialogClickListener(this));
		// The item listener goes on the dialog created in init, so it is in place whenever that
		// dialog is later shown.
		dialog.setOnItemCheckListener(new RechargeItemListener(this));
		bc_ll.setOnClickListener(new RechargeExpandClickListener(this));

		pay_btn.setOnClickListener(new RechargePayClickListener(this));
		agree_rel.setOnClickListener(new RechargeCheckboxClickListener(this));
		checkbox_cb.setOnCheckedChangeListener(new RechargeCheckedChangeListener(this));
		agree_tv.setOnClickListener(new RechargeAgreeClickListener(this));
	}

}
