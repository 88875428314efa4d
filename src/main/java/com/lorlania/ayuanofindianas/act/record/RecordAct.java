/*
 * Shows a user's record lists as swipeable pages, chosen by the "act" extra. onCreate copies the
 * launch extras into fields. initView then builds an Executor from those fields; the Executor
 * creates one RecordFragment per page and also serves as the tab strip's style provider and
 * tab-change listener. The act value picks the page set inside Executor and the title and
 * tab-strip visibility in initView, so the two branch chains have to be kept in step. The stored
 * values are handed back through RecordActInterface, and each fragment receives the activity
 * itself.
 */
package com.lorlania.ayuanofindianas.act.record;

import android.graphics.Color;
import android.os.Bundle;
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

public class RecordAct extends MyActivity implements RecordActInterface {
	
	public interface ClickResultListener {
		boolean clickResult(boolean clickOrNot, String actType, long stageId ,long goodsId);
	}

	/**
	 * These fields hold the launch extras and are set once in onCreate. act must be non-null,
	 * because initView and the Executor constructor both call equals on it.
	 */
	private String act = null;
	private String datatype = null;
	private String current_goods_id = null;
	private String current_user_id = null;
	private TextView actionbar_tv_right;
	private SlidingTabLayoutColor slidingTabsLayout;
	private ViewPager pager;
	/**
	 * 配置参数类
	 */
	Executor executor;
	private String current_stage_id;
	private String source;
	private LinearLayout jsd_card_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every extra is read before initView, because the Executor constructor takes these fields
		// as arguments and would otherwise receive nulls.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record);
		Bundle extras = getIntent().getExtras();
		this.act = extras.getString("act");
		this.datatype = extras.getString("datatype");
		this.current_goods_id = extras.getString("current_goods_id");
		this.current_user_id = extras.getString("current_user_id");
		this.current_stage_id = extras.getString("current_stage_id");
		this.source = extras.getString("source");

		initView();
	}

	private void initView() {
		
		jsd_card_info = (LinearLayout) findViewById(R.id.jsd_card_info);
		// The card info block is hidden on every variant of this screen.
		jsd_card_info.setVisibility(View.GONE);
		
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);

		head_left_but.setVisibility(View.VISIBLE);

		actionbar_tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		actionbar_tv_right.setVisibility(View.GONE);

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);

		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter has to exist before the tab strip is given it as style provider and
		// listener. It also holds this pager, which the strip reads back through getViewPager.
		executor = new Executor(getSupportFragmentManager(), pager, this.act, this.datatype,
				this.current_user_id, this.current_goods_id,this.current_stage_id);
		pager.setAdapter(executor);

		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
		slidingTabsLayout.setTabStyleProvider(executor);
		slidingTabsLayout.setTabChangeListener(executor);

		if (this.act.equals("yg_buy_single_record")) {//一元购物可查看两页已经切换的页面
			// With a limit of 2 and four status pages, viewing index 1 or 2 keeps all four
			// fragments alive, and viewing index 0 keeps pages 0 to 2. Switching between nearby
			// tabs therefore does not rebuild them.
			pager.setOffscreenPageLimit(2);
			tv_barname.setText("夺宝记录");
			// When a datatype is given, Executor builds no status pages for this act, so the strip
			// is hidden.
			if (this.datatype != null) {
				slidingTabsLayout.setVisibility(View.GONE);
			}
		} else if (this.act.equals("yg_buy_multi_record")) {
			tv_barname.setText("多期参与");
			slidingTabsLayout.setVisibility(View.GONE);
		} else if (this.act.equals("yg_old_announce_record")) {
			tv_barname.setText("往期揭晓");
			slidingTabsLayout.setVisibility(View.GONE);
		} else if (this.act.equals("yg_share_order_record")) {
			
			try {
				// source only picks the title. "home" gives the shared-orders title, and anything
				// else, including null, gives the user's own title; the catch falls back to that
				// same title.
				if(this.source != null && this.source.equals("home")){
					tv_barname.setText("晒单分享");
				} else {
					tv_barname.setText("我的晒单");
				}
			} catch (Exception e) {
				tv_barname.setText("我的晒单");
			}
			
			slidingTabsLayout.setVisibility(View.GONE);
		} else if(this.act.equals("yg_buy_single_cancel_record")) {
			tv_barname.setText("退购记录");
			slidingTabsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each getter returns the extra as it was received in onCreate, which is null when the extra
	 * was absent.
	 */
	@Override
	public String getAct() {
		return this.act;
	}

	@Override
	public String getSource() {
		return this.source;
	}
	
	@Override
	public String getCurrentGoodsId() {
		return this.current_goods_id;
	}
	
	@Override
	public String getCurrentUserId() {
		return this.current_user_id;
	}
	
	@Override
	public String getCurrentStageId() {
		return this.current_stage_id;
	}


	/**
	 * Pager adapter whose fragments are all built once in the constructor. It also supplies tab
	 * labels and the indicator colour to the tab strip, and it records the selected tab.
	 */
	class Executor extends FragmentPagerAdapter implements
			SlidingTabLayoutColor.TabStyleProvider,
			SlidingTabLayoutColor.TabChangeListener {

		public ArrayList<Fragment> fragments;
		private ViewPager pager;
		public int position;
		/**
		 * Tab labels, indexed the same way as fragments; left null when no pages are built.
		 */
		private String[] titles = null;

		public Executor(FragmentManager fm, ViewPager pager, String act, String datatype,
				String current_user_id, String current_goods_id, String current_stage_id) {
			super(fm);
			this.pager = pager;
			this.fragments = new ArrayList<Fragment>();
			// Single-purchase records with no datatype get four status pages (process, announce,
			// over, refund), each titled at the same index in titles. The other three handled acts
			// get one page with a null status.
			if (act.equals("yg_buy_single_record")) {
				if(datatype == null){
					this.titles = new String[] { "进行中", "待揭晓", "已揭晓", "已退购" };
					fragments.add(new RecordFragment(RecordAct.this, act,
							"process", current_user_id, current_goods_id,
							current_stage_id));
					fragments.add(new RecordFragment(RecordAct.this, act,
							"announce", current_user_id, current_goods_id,
							current_stage_id));
					fragments.add(new RecordFragment(RecordAct.this, act,
							"over", current_user_id, current_goods_id,
							current_stage_id));
					fragments.add(new RecordFragment(RecordAct.this, act,
							"refund", current_user_id, current_goods_id,
							current_stage_id));
				}
			} else if (act.equals("yg_buy_multi_record")) {
				this.titles = new String[] { "多期参与" };
				fragments.add(new RecordFragment(RecordAct.this, act, null,
						current_user_id, current_goods_id, current_stage_id));
			} else if (act.equals("yg_old_announce_record")) {
				this.titles = new String[] { "往期揭晓" };
				fragments.add(new RecordFragment(RecordAct.this, act, null,
						current_user_id, current_goods_id, current_stage_id));
			} else if (act.equals("yg_share_order_record")) {
				this.titles = new String[] { "我的晒单" };
				fragments.add(new RecordFragment(RecordAct.this, act, null,
						current_user_id, current_goods_id, current_stage_id));
			}
		}

		@Override
		public Fragment getItem(int i) {
			// Fragments are created up front, so each position always returns the same instance.
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public View getTabView(int pos) {
			return null;
		}

		@Override
		public int getTabImage(int pos) {
			return 0;
		}

		@Override
		public CharSequence getTabText(int pos) {
			// pos must be below titles.length. That length matches the fragment count in every
			// branch that builds pages: 4 and 4, or 1 and 1.
			return titles[pos];
		}

		@Override
		public ViewPager getViewPager() {
			return pager;
		}

		@Override
		public int getTabIndicatorColor(int pos) {
			//未选中与选中之间的横线颜色
			return Color.parseColor("#dc0e0e");
		}

		@Override
		public void onTabSelected(LinearLayout tabsContainer, int pos) {
			tabsContainer.getChildCount();
			// Only the selected index is kept, in position.
			this.position = pos;
		}

	}
}
