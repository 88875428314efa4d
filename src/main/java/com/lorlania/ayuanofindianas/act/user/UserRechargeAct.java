/*
 * Runs a recharge screen where the user picks one of six amount options and one of five payment
 * options, then a button passes the amount text and a trade type string to a Recharge object. The
 * fields currentCZIndex and currentPayIndex hold the two choices. Click listeners update them and
 * swap the highlighted backgrounds, and the amount label is rebuilt from the chosen option's text.
 * Payment results reach responseData, which only logs them, or onActivityResult, which shows
 * toasts for payment index 1 only.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.ResponseListener;
import com.wangyin.wepay.TradeResultInfo;

public class UserRechargeAct extends MyActivity implements View.OnClickListener,ResponseListener{

	private String TAG = "UserRechargeAct.this";
	
	// 上下文
	private Context context = null;
	
	/**
	 * These are the six amount options. The sixth is the custom-amount entry, and its displayed
	 * text is also used as its value.
	 */
	private TextView chongzhi_1,chongzhi_2,chongzhi_3,chongzhi_4,chongzhi_5,chongzhi_6;
	/**
	 * 充值选项数组
	 */
	private TextView[] czArray = null;
	
	/**
	 * 当前选择的充值选项的 index
	 */
	private int currentCZIndex = 0;
	
	/**
	 * 当前显示自定充值金额的 Dialog
	 */
	private Dialog czDlg = null;
	
	/**
	 * 充值金额文本控件
	 */
	private TextView recharge_money_amount;
	
	/**
	 * 微信，支付宝，银联，京东，嘉惠付支付选择按钮
	 */
	private ImageView recharge_weixin_check,recharge_alipay_check,recharge_jingdong_check,recharge_yinlian_check,recharge_jhf_check;
	
	/**
	 * The order of this array sets what each index means: 0 weixin, 1 jingdong, 2 alipay, 3
	 * yinlian, 4 jhf. The trade type mapping in the recharge button listener and the case in
	 * onActivityResult depend on this order.
	 */
	private ImageView[] payArray = null;
	
	/**
	 * 当前选择的支付方式
	 */
	private int currentPayIndex = 0;
	
	/**
	 * 去充值按钮
	 */
	private Button recharge_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_recharge);
		context = this;
		
		//支付结果回调
		ValnoZaInterface.refreshCallBack(this);
		
		// Without user info, only the overdue dialog is shown, and none of the views or listeners
		// below are set up.
		if(myApp.getUseInfoVo() == null){
			myApp.showOverdueDialog(context);
		}else{
			initBarView();
			initView();
		}
	}
	
	public void initBarView() {
		Button btn_left = (Button)findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		
		TextView tv_name = (TextView)findViewById(R.id.actionbar_tv_name);
		tv_name.setText("充值");
	}
	
	private void initView(){		
		this.chongzhi_1 = (TextView)findViewById(R.id.chongzhi_1);
		this.chongzhi_2 = (TextView)findViewById(R.id.chongzhi_2);
		this.chongzhi_3 = (TextView)findViewById(R.id.chongzhi_3);
		this.chongzhi_4 = (TextView)findViewById(R.id.chongzhi_4);
		this.chongzhi_5 = (TextView)findViewById(R.id.chongzhi_5);
		this.chongzhi_6 = (TextView)findViewById(R.id.chongzhi_6);
		
		this.czArray = new TextView[] { chongzhi_1, chongzhi_2,chongzhi_3,chongzhi_4,chongzhi_5,chongzhi_6};
		
		View.OnClickListener chongzhiListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Highlights the clicked option and clears the others. If the click came from a
				// view outside the array, currentCZIndex keeps its previous value.
				for(int i=0; i<czArray.length; i++){
					if(v == czArray[i]){
						currentCZIndex = i;

						czArray[i].setBackgroundResource(R.drawable.czme);
					}else{
						czArray[i].setBackgroundResource(R.drawable.czmewxz);
					}
				}
				
				//如果当前点击的元素是 其他金额，则弹出自定义金额的弹出对话框
				if(currentCZIndex == 5){
					czDlg = myApp.getDialogGetter().getCZDialog(context,chongzhi_6);
					
					// 对话框关闭后刷新充值金额显示
					czDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Re-reads the option text after the dialog closes, so any value
							// changed while it was open appears in the label.
							recharge_money_amount.setText("充值金额: "+czArray[currentCZIndex].getText().toString()+"夺宝币");
						}
					});
					
					czDlg.show();

					// show() does not block, so this runs while the dialog is still open. An
					// untouched placeholder is replaced with "0", so the label below shows 0
					// rather than the placeholder text.
					if(chongzhi_6.getText().toString().equals("其他金额")){
						chongzhi_6.setText("0");

					}
					
				}else{
					// Choosing any fixed amount puts the sixth option's placeholder label back.
					chongzhi_6.setText("其他金额");

				}
				
				
				recharge_money_amount.setText("充值金额: "+czArray[currentCZIndex].getText().toString()+"夺宝币");
			}
		};
		
		chongzhi_1.setOnClickListener(chongzhiListener);
		chongzhi_2.setOnClickListener(chongzhiListener);
		chongzhi_3.setOnClickListener(chongzhiListener);
		chongzhi_4.setOnClickListener(chongzhiListener);
		chongzhi_5.setOnClickListener(chongzhiListener);
		chongzhi_6.setOnClickListener(chongzhiListener);
		
		this.recharge_money_amount = (TextView)findViewById(R.id.recharge_money_amount);
		// Shows the first option's amount at start, because currentCZIndex starts at 0.
		recharge_money_amount.setText("充值金额: "+czArray[currentCZIndex].getText().toString()+"夺宝币");
		
		this.recharge_weixin_check = (ImageView)findViewById(R.id.recharge_weixin_check);
		this.recharge_alipay_check = (ImageView)findViewById(R.id.recharge_alipay_check);
		this.recharge_jingdong_check = (ImageView)findViewById(R.id.recharge_jingdong_check);
		this.recharge_yinlian_check = (ImageView)findViewById(R.id.recharge_yinlian_check);
		this.recharge_jhf_check = (ImageView)findViewById(R.id.recharge_jhf_check);
		
		this.payArray = new ImageView[] { recharge_weixin_check, recharge_jingdong_check,recharge_alipay_check,
				recharge_yinlian_check ,recharge_jhf_check};
		
		View.OnClickListener payManarListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(int i=0; i<payArray.length; i++){
					if(v == payArray[i]){
						currentPayIndex = i;
						
						payArray[i].setBackgroundResource(R.drawable.cart_pay_balance_checked);
					}else{
						payArray[i].setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
					}
				}
			}
		};
		
		recharge_weixin_check.setOnClickListener(payManarListener);
		recharge_alipay_check.setOnClickListener(payManarListener);
		recharge_jingdong_check.setOnClickListener(payManarListener);
		recharge_yinlian_check.setOnClickListener(payManarListener);
		recharge_jhf_check.setOnClickListener(payManarListener);
		
		// Highlights the default payment option, index 0, before any click.
		for(int i=0; i<payArray.length; i++){
			if(i == currentPayIndex){
				payArray[i].setBackgroundResource(R.drawable.cart_pay_balance_checked);
			}else{
				payArray[i].setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
			}
		}
		
		this.recharge_btn = (Button)findViewById(R.id.recharge_btn);
		
		// 去充值按钮监听
		recharge_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Recharge rechargeManager = new Recharge(myApp, context,"recharge",UserRechargeAct.this);

				// Maps the payment index to a trade type. For example, index 2 (the alipay view)
				// sends "ZFB_APP". The index is only ever set from payArray positions 0 to 4, so
				// one branch always matches.
				String recharge_trade_type = null;
				if(currentPayIndex == 0){
					recharge_trade_type = "WX_APP";
				}else if(1 == currentPayIndex){
					recharge_trade_type = "JD_APP";
				}else if(2 == currentPayIndex){
					recharge_trade_type = "ZFB_APP";
				}else if(3 == currentPayIndex){
					recharge_trade_type = "UP_WAP";
				}else if(4 == currentPayIndex){
					recharge_trade_type = "JHF_APP";
				}
				
				// The amount sent is the raw option text. For the custom option this is whatever
				// the sixth view shows, such as "0".
				rechargeManager.recharge(czArray[currentCZIndex].getText().toString(),recharge_trade_type);
			}
		});
		
		
	}

	@Override
	public void responseData(int responseCode, String responseMessage) {
		// Codes 2 and 3 are logged, and any other code is ignored.
		switch (responseCode) {
		case 2:
			Log.d(TAG, responseCode+"商户支付成功"+responseMessage);
			break;
		case 3:
			Log.d(TAG, responseCode+"商户未支付成功"+responseMessage);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only payment index 1 has its result read here. For every other index, no message is
		// shown.
		switch(currentPayIndex){
			case 1:
				// A result is read only for request code 1 with result code 0 and a non-null
				// Intent. Anything else is ignored without notice.
				if(requestCode == 1 && resultCode == 0 && data!=null){

					if (data.getExtras()!=null) {
						Bundle bundle = data.getExtras();
						
						TradeResultInfo tradeResultInfo = (TradeResultInfo) bundle.getSerializable("payResult");
						
						if (tradeResultInfo!=null) {
							// A resultStatus of 0, 1 or -1 shows a cancelled, success or failure
							// toast. Any other status shows nothing.
							if (tradeResultInfo.resultStatus==0) {
								myApp.showToastInfo("支付已被取消");
							}else if (tradeResultInfo.resultStatus==1) {
								myApp.showToastInfo("支付成功");
							}else if (tradeResultInfo.resultStatus==-1) {
								myApp.showToastInfo("支付失败");
							}
						}else {
							myApp.showToastInfo("result is null");
						}
					}
				}
				break;
			default:
				break;
		}
	}
}
