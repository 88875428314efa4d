/*
 * Hosts the payment flow as one activity whose screens are fragments swapped into a "body"
 * container. All layouts and images are read from a separate resource APK through ReflectResource.
 * onCreate inflates the shell, reads the Netable passed in the intent, wires the header buttons
 * and shows HomeF. Every screen change goes through changeFrament, which records the current
 * screen in the static actionFlag. The back key and the header back button then call
 * managerBackPress, which uses that flag to pick the previous screen, or to finish with a callback
 * on the home and success screens.
 */
package com.valnoza.sdk;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.DataManager;

public class PayActivity extends FragmentActivity{

	/**
	 * Screen ids stored in actionFlag. 11 and 22 are the pay steps reached from the bank (1) and
	 * credit (2) screens, and back from either returns there.
	 */
	public static final int Flag_home = 0;
	public static final int Flag_bank = 1;
	public static final int Flag_credit = 2;
	public static final int Flag_play = 3;
	public static final int Flag_phone = 4;
	public static final int Flag_wx = 5;
	public static final int Flag_ali = 6;
	public static final int Flag_jhp = 7;
	public static final int Flag_success = 8;
	public static final int Flag_bankpay = 11;
	public static final int Flag_creditpay = 22;
	/**
	 * Static, so it is shared by every instance and read by fragments such as PayBankF to learn
	 * which card type is in use.
	 */
	protected static int actionFlag = 0;

	private LinearLayout body;
	private Fragment home;
	private ImageButton zsht_head_back;
	private Button zsht_head_right;
	private ImageView title;
	/**
	 * This default is replaced in init by the Netable taken from the intent extras.
	 */
	protected Netable verifi = new Netable();
	
    private ReflectResource resR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Has to run before setContentView, so it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	Resources apkResources = null;
		apkResources = GetOtherApkRes.getResources(this, DataManager.ResAPK);// 返回需要读取的apk文件的resource对象
		resR = new ReflectResource(apkResources, "com.valnoza.libs");
		
		View home = resR.getResApkLayoutView(this,"zsht_home");
		// The saved fragments are not restored: the page starts again at HomeF below.
		super.onCreate(null);
		setContentView(home);
		// init must run before changeFrament, which reads zsht_head_right to set its visibility.
		init(home);
		setListener();
		changeFrament(0,new HomeF(verifi));
	}

	private void init(View home) {
		// Requires the launching intent to carry extras with a Serializable Netable under
		// "verifi".
		verifi = (Netable) getIntent().getExtras().getSerializable("verifi");
		body = (LinearLayout) resR.getResApkWidgetView(home,"body");
		zsht_head_right= (Button) resR.getResApkWidgetView(home,"zsht_head_right");
		zsht_head_back= (ImageButton) resR.getResApkWidgetView(home,"zsht_head_back");
		title= (ImageView) resR.getResApkWidgetView(home,"title");
		zsht_head_back.setImageDrawable(resR.getResApkDrawable("zsht_btn_title_back_normal"));
		title.setImageDrawable(resR.getResApkDrawable("zsht_title_text"));
		StateListDrawable bgIv_right = new StateListDrawable();
		// The not-pressed and pressed specs exclude each other, so each touch state maps to
		// exactly one drawable.
		bgIv_right.addState(new int[] { -android.R.attr.state_pressed }, resR.getResApkDrawable("back_nomal"));
		bgIv_right.addState(new int[] { android.R.attr.state_pressed }, resR.getResApkDrawable("zsht_btn_title_back_press"));
		StateListDrawable bgIv_left = new StateListDrawable();
		bgIv_left.addState(new int[] { -android.R.attr.state_pressed },resR.getResApkDrawable("back_nomal"));
		bgIv_left.addState(new int[] { android.R.attr.state_pressed },resR.getResApkDrawable("zsht_btn_title_back_press"));
		zsht_head_back.setBackgroundDrawable(bgIv_left);
		zsht_head_right.setBackgroundDrawable(bgIv_right);
	}

	private void setListener() {
		zsht_head_back.setOnClickListener(new ManagerBackClickListener(this));
		zsht_head_right.setOnClickListener(new AgreeDialogClickListener(this));
		
	}
	
	WebDialogF agree = new WebDialogF();
	/**
	 * 替换当前页面fragement
	 * @param flag
	 * @param fragment
	 */
	public void changeFrament(int flag, Fragment fragment){
		PayActivity.actionFlag = flag;
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The container id is resolved by name from the resource APK, matching the "body" view
		// inflated from its layout.
		transaction.replace(resR.getResApkWidgetViewID("body"), fragment);
		// commitAllowingStateLoss lets the swap go ahead even after the activity's state has been
		// saved, at the cost of the change not being restored.
		transaction.commitAllowingStateLoss();
		// The right header button shows only on the payment-method screens and is hidden on home,
		// success and the pay steps. Example: changeFrament(22, ...) hides it; changeFrament(2,
		// ...) shows it.
		if (flag==Flag_credit|| flag==Flag_bank|| flag==Flag_phone||flag==Flag_play
				|| flag==Flag_wx|| flag==Flag_ali || flag==Flag_jhp) {
			zsht_head_right.setVisibility(View.VISIBLE);
		}else {
			zsht_head_right.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Steps back one screen according to actionFlag. Method screens return to a new HomeF. Pay
	 * steps 11 and 22 rebuild PaymentF for BankConstants.Orderid under flag 1 or 2. Home and
	 * success report to the host through ValnoZaInterface.response and finish. Any other flag does
	 * nothing.
	 */
	final void managerBackPress(){
		switch (actionFlag) {
		case Flag_success:
			// 支付完成不允许返回上级
			ValnoZaInterface.response.responseData(2,"支付成功");
			finish();
			break;
		case Flag_bank:
			changeFrament(Flag_home,new HomeF(verifi));
			break;
		case Flag_credit:
			changeFrament(Flag_home,new HomeF(verifi));
			break;
		case Flag_phone:
			changeFrament(Flag_home,new HomeF(verifi));
			break;
		case Flag_wx:
			changeFrament(Flag_home,new HomeF(verifi));
			break;
		case Flag_ali:
			changeFrament(Flag_home,new HomeF(verifi));
			break;
		case Flag_play:
			changeFrament(Flag_home,new HomeF(verifi));
			break;
		case Flag_home:
			//回调告诉主界面支付被放弃了
			ValnoZaInterface.response.responseData(3,"放弃支付");
			finish();
			break;
		case Flag_jhp:
			changeFrament(Flag_home,new HomeF(verifi));
			break;
		case Flag_bankpay:
			changeFrament(Flag_bank, new PaymentF(verifi,BankConstants.Orderid));
			break;
		case Flag_creditpay:
			changeFrament(Flag_credit,new PaymentF(verifi,BankConstants.Orderid));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key stops the default handling, so the activity closes only
		// through managerBackPress.
		boolean b;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			managerBackPress();
			b = true;
			break;

		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
