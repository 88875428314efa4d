/*
 * Hosts a two-page tabbed screen whose content is picked by the "act" extra: gifts, score or
 * invite friends. onCreate reads act and current_user_id and then builds Executor. Executor
 * creates the fragments and tab titles for that act and also serves as the tab layout's style
 * provider and change listener. The static myHandler lets other code switch the pager to the first
 * tab with message 2436. Fragments receive this activity in their constructors, and
 * ExtActInterface exposes act, the user id and tab switching to them.
 */
package com.lorlania.ayuanofindianas.act.ext;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;

import java.util.ArrayList;

/**
 * 我的红包、我的积分、邀请好友 各种界面
 *
 */
public class ExtAct extends MyActivity implements ExtActInterface{
	private String act = null;
	private String current_user_id = null;


	private SlidingTabLayoutColor slidingTabsLayout;
	private ViewPager pager;

	/**
	 * Static so it can be reached without a reference to the activity; each onCreate replaces it,
	 * so it refers to the latest instance.
	 */
	public static   Handler myHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ext);

		//处理selectIntentExt
		myHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 2436:
						onTabSelected(0);
						break;
					default:
						break;
				}
			};
		};

		// The extras are required: act is later compared with equals, so a missing act fails
		// there.
		Bundle bundle = getIntent().getExtras();
		act = bundle.getString("act");
		current_user_id = bundle.getString("current_user_id");

		initView(); 
	}


	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending tab-switch messages so none reach this destroyed instance's pager.
		myHandler.removeCallbacksAndMessages(null);
	}

	/** 初始化控件*/
	private void initView(){
		//Actionbar
		Button head_left_but=(Button) this.findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);

		TextView tv_barname =(TextView)this.findViewById(R.id.actionbar_tv_name);

		//DIV 数据
		pager = (ViewPager) findViewById(R.id.pager);
		pager.removeAllViews(); 

		// One adapter object also feeds the tab layout, so tab text and page order come from the
		// same lists.
		Executor executorAdapter = new Executor(getSupportFragmentManager(),pager, act);
		pager.setAdapter(executorAdapter);
		//Tab
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
		slidingTabsLayout.setTabStyleProvider(executorAdapter);
		slidingTabsLayout.setTabChangeListener(executorAdapter); 

		// Any other act leaves the bar title unchanged and gives Executor no fragments, so the
		// pager is empty.
		if(act.equals("ext_user_gift")){
			// A limit of 1 keeps the other page of the pair alive while one is shown.
			pager.setOffscreenPageLimit(1);

			tv_barname.setText("我的红包");
		}else if(act.equals("ext_user_score")){
			pager.setOffscreenPageLimit(1);

			tv_barname.setText("我的积分");
		}else if(act.equals("ext_invite_friends")){
			pager.setOffscreenPageLimit(1);
			tv_barname.setText("邀请好友");
		}
	}

	/** 获取当前界面类型 */
	public String getAct() {
		return act;
	}
	/** 获取当前用户ID */
	public String getCurrentUserId() {
		return current_user_id;
	}

	@Override
	@SuppressLint("HandlerLeak") 
	protected void onResume() {
		super.onResume();
	}

	class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider, SlidingTabLayoutColor.TabChangeListener{ 
		private ArrayList<Fragment> fragments;
		/**
		 * Parallel to fragments: titles[i] labels page i.
		 */
		private String[] titles = null; 
		private ViewPager pagerExecutor;

		public Executor(FragmentManager fragmentManager,ViewPager pager, String act) {
			super(fragmentManager);

			// Kept so getViewPager can hand the same pager back to the tab layout.
			pagerExecutor = pager;
			fragments = new ArrayList<Fragment>();

			if(act.equals("ext_user_gift")){
				titles = new String[]{"可使用","已使用/过期"};
				// Each fragment gets this activity, the act and a subtype string that tells the
				// two pages apart.
				fragments.add(new ExtFragment(ExtAct.this,act,"ready"));
				fragments.add(new ExtFragment(ExtAct.this,act,"over"));
			}else if(act.equals("ext_user_score")){
				titles = new String[]{"积分来源","积分消费"};
				fragments.add(new ExtScoreInFragment(ExtAct.this,act,"score_in"));
				fragments.add(new ExtScoreOutFragment(ExtAct.this,act,"score_out"));
			}else if(act.equals("ext_invite_friends")){
				titles = new String[]{"邀请好友","邀请结果"};
				fragments.add(new ExtInviteFragment(ExtAct.this,act,"invite_friends"));
				fragments.add(new ExtInviteFragment(ExtAct.this,act,"invite_result"));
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
		public View getTabView(int position) {
			return null;
		}
		@Override
		public int getTabImage(int position) {
			return 0;
		}
		@Override
		public CharSequence getTabText(int position) {
			return titles[position];
		}
		@Override
		public ViewPager getViewPager() {
			return pagerExecutor;
		}
		@Override
		public int getTabIndicatorColor(int position) {
			// Every tab uses the same red indicator.
			return Color.parseColor("#dc0e0e");
		}
		@Override
		public void onTabSelected(LinearLayout tabsContainer, int position) {
			// This act is ExtAct's field, because the constructor parameter is out of scope here.
			if(act.equals("ext_user_score")){
				if(position==0){
					// Both score fragments expose static handlers; position 0 messages the
					// score_in page, and any other position messages the score_out page.
					ExtScoreInFragment.extInHandler.sendEmptyMessage(2424);
				}else{
					ExtScoreOutFragment.extOutHandler.sendEmptyMessage(2424);
				}
			}

		}
	}

	@Override
	public void onTabSelected(int position) {
		// Also reached through myHandler message 2436 with position 0.
		pager.setCurrentItem(position); 
	} 
}
