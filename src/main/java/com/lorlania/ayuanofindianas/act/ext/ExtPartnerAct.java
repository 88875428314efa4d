/*
 * Hosts a two-tab pager of ExtRecruitPartnerFragment pages when started with act ext_user_partner,
 * taking act and a user id from the intent extras and exposing them through the ExtActInterface
 * getters. Executor serves as both the pager adapter and the style provider for the sliding tab
 * strip. A public static handler, rebuilt in each onResume and cleared in onDestroy, takes message
 * 0x984 to select the first tab and 0x980 to show a translucent overlay that leads to bank card
 * binding.
 */
package com.lorlania.ayuanofindianas.act.ext;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.user.UserBankCardBindAct;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;

import java.util.ArrayList;

public class ExtPartnerAct extends MyActivity implements ExtActInterface {
	/**
	 * Static and replaced on every onResume, so messages go to the most recently resumed instance.
	 */
	public static Handler myHandler;
	private String act = null;
	private String current_user_id = null;
	private ViewPager pager;
	private SlidingTabLayoutColor slidingTabsLayout;
	private RelativeLayout main_account_rl_translucent;
	private TextView translucent_bt1;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ext);
		Bundle bundle = getIntent().getExtras();
		// initView compares act with equals, so the extras must carry an act string.
		this.act = bundle.getString("act");
		current_user_id = bundle.getString("current_user_id");
		initView();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Drops any messages still queued for this handler, so none of them reach the activity
		// after it is gone.
		myHandler.removeCallbacksAndMessages(null);
	}
	private void initTranslucentView() {
		main_account_rl_translucent = (RelativeLayout) findViewById(R.id.translucent);
		translucent_bt1 = (TextView) findViewById(R.id.translucent_bt1);
		main_account_rl_translucent.setVisibility(View.VISIBLE);
		// bringToFront raises the overlay above the pager and tab strip so it takes the taps.
		main_account_rl_translucent.bringToFront();
		translucent_bt1.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The button opens card binding in add mode and hides the overlay; a tap anywhere
				// else on the overlay only hides it.
				Intent intent = new Intent(ExtPartnerAct.this, UserBankCardBindAct.class);
				intent.putExtra("isAdd", "yes");
				startActivity(intent);
				main_account_rl_translucent.setVisibility(View.GONE);
			}
		});
		main_account_rl_translucent.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				main_account_rl_translucent.setVisibility(View.GONE);
			}
		});
	}
	private void initView() {
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		pager = (ViewPager) findViewById(R.id.pager);
		// The pages are decided by act inside Executor, before the tab strip reads its titles.
		Executor executor = new Executor(getSupportFragmentManager(), pager, act);
		pager.setAdapter(executor);
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
		slidingTabsLayout.setTabStyleProvider(executor);
		
		/* 佣金列表 */
		if (act.equals("ext_user_partner")) {
			// With a limit of 1 and only two tabs, both pages stay loaded while the user swipes
			// between them.
			pager.setOffscreenPageLimit(1);
			tv_barname.setText("我的佣金");
		}
	}

	@Override public String getAct() {
		return this.act;
	}

	@Override public String getCurrentUserId() {
		return this.current_user_id;
	}

	@Override @SuppressLint("HandlerLeak") protected void onResume() {
		super.onResume();
		// Message 0x984 maps to tab 0 through onTabSelected, which only moves the pager.
		myHandler = new Handler() {
			@Override public void handleMessage(android.os.Message message) {
				super.handleMessage(message);
				switch (message.what) {
					case 0x984:
						onTabSelected(0);
						break;
					case 0x980://绑卡提示
						initTranslucentView();
						break;


				}
			}
		};
	}

	@Override public void onTabSelected(int value) {
		pager.setCurrentItem(value);
	}

	/* 适配器；生成每个页面；注意传递参数 */
	class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider {
		private ArrayList<Fragment> fragments;
		private String[] titles = null;
		private ViewPager pager;

		public Executor(FragmentManager fm, ViewPager pager, String actName) {
			super(fm);
			this.pager = pager;
			fragments = new ArrayList<Fragment>();
			// Any other act name leaves fragments empty and titles null, so the pager has zero
			// pages.
			if (actName.equals("ext_user_partner")) {
				titles = new String[] { "佣金来源", "佣金消费" };
				// Both pages share the act name and differ only in the data type they are given;
				// their order matches titles by index.
				fragments.add(new ExtRecruitPartnerFragment(ExtPartnerAct.this, actName, "commision_in"));
				fragments.add(new ExtRecruitPartnerFragment(ExtPartnerAct.this, actName, "commision_out"));
			} 
		}

		@Override public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override public int getCount() {
			return fragments.size();
		}

		/* 实现TabStyleProvider接口; 动态设置每一个tab的样式 */
		@Override public View getTabView(int position) {
			return null;
		}

		@Override public int getTabImage(int position) {
			return 0;
		}

		@Override public CharSequence getTabText(int position) {
			return titles[position];
		}

		@Override public ViewPager getViewPager() {
			return pager;
		}

		@Override public int getTabIndicatorColor(int position) {
			// Every tab uses the same indicator colour.
			return Color.parseColor("#dc0e0e");
		}
	}
}
