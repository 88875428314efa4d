/*
 * Shows a payment-finished screen with a countdown that jumps to the goods page of MainAct when it
 * reaches zero. runTimer starts a java.util.Timer whose task decrements time once a second on a
 * background thread and posts an empty message to iniTime. iniTime then redraws the countdown
 * through setLavetime on the main thread. At zero, setLavetime cancels the timer and starts
 * MainAct. Two buttons offer the same jump or open the purchase record, and onDestroy stops the
 * timer and drops queued ticks.
 */
package com.lorlania.ayuanofindianas.act.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.act.record.RecordAct;

import java.util.Timer;
import java.util.TimerTask;

public class PaySuccessAct extends MyActivity {
	private Context context = this;
	private TextView pay_success_buy;
	private TextView pay_success_select;
	private TextView pay_success_back;

	/**
	 * Seconds left; the timer thread writes it and the main-thread handler reads it.
	 */
	private int time;
	private String title = null;
	private String state;

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and may touch views;
	 * it reads time as it stands when the message is handled.
	 */
	Handler iniTime = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};

	private Timer timer = null;
	private boolean isTimerRun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_operation_finish_new);
		// Read before initBarView, which puts it in the bar; it is null if the extra is absent.
		title = getIntent().getStringExtra("title");
		initBarView();
		initView();
	}

	/** 初始化控件*/
	private void initView(){
		pay_success_buy = (TextView) findViewById(R.id.pay_success_buy);
		pay_success_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MainAct.class);
				intent.putExtra("fragment","goods");
				// With CLEAR_TOP and SINGLE_TOP, an existing MainAct in the task is brought to the
				// front with activities above it removed, rather than a second copy being created.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		pay_success_select = (TextView) findViewById(R.id.pay_success_select);
		pay_success_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// If any step throws, the exception is swallowed and this screen stays open.
				try{
					intent.setClass(context,RecordAct.class);
					intent.putExtra("act", "yg_buy_single_record");
					intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
					startActivity(intent);
					// Finishing after the start keeps Back in RecordAct from returning here.
					finish();
				}catch(Exception e ){}
			}
		});
		pay_success_back = (TextView) findViewById(R.id.pay_success_back);

		// Must follow the lookup of pay_success_back, because runTimer writes to it at once.
		runTimer(5);
	}

	/** 初始化头UserInfoBarview */
	private void initBarView(){
		//Title
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(title);

		//left 返回按钮
		Button btn_left=(Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 运行计时器*/
	private void runTimer(int t){
		// Set before the first setLavetime call so the initial text shows the full count.
		time = t;	//获得倒计时时间

		/** 初始化定时器 */
		timer = new Timer();
		/** 启动定时器 */
		isTimerRun = true;
		// Shows the starting value at once; the first tick comes after 1000 ms, so with t=5 the
		// text reads 5, 4, 3, 2, 1, and the fifth tick (time 0) jumps about five seconds in.
		setLavetime(time);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so it only changes the counter and leaves the view
				// update to the handler.
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	/** 计算数字时间*/
	private void setLavetime(int time){
		// This parameter shadows the field.
		if(time>0){
			pay_success_back.setText(time+getString(R.string.pay_success_back));
		}else{
			// Reached once time drops to zero or below. The timer is cancelled here so no later
			// tick repeats the jump; timer is then null, which onDestroy checks before cancelling
			// again, and a tick already queued returns here.
			if (timer == null) {
				return;
			}
			timer.cancel();
			timer = null;
			isTimerRun = false;
			Intent intent = new Intent(context,MainAct.class);
			intent.putExtra("fragment","goods");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Timer is already null if the countdown reached zero.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(iniTime != null){
			// Passing null removes every pending tick, so none redraws or navigates after
			// destruction.
			iniTime.removeCallbacksAndMessages(null);
		}
	}

}
