/*
 * Shows a two-page prize-record screen for the user id passed in the intent. Executor is both the
 * ViewPager adapter and the tab style provider, so the tabs and the pages come from the same two
 * PrizeFragment instances, built with the same user id but different record keys. Tab selection
 * and tab clicks both keep the public position field current and post message codes to the static
 * PrizeFragment.myHandler. The right action-bar view appears only while page 1 is selected.
 */
package com.lorlania.ayuanofindianas.act.record;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.activity.PrizeFragment;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;

import java.util.ArrayList;

public class RecordPrizeAct extends MyActivity implements
		SlidingTabLayoutColor.TabChangeListener {
	private Context context;
	/**
	 * Last selected tab index; the click listener compares it with the clicked index to detect a
	 * repeat click on tab 1.
	 */
	public int position = 0;
	/**
	 * Set up in initBarView and shown or hidden in onTabSelected, so initBarView must run before
	 * any tab callback can fire.
	 */
	public TextView actionbar_tv_right;
	private SlidingTabLayoutColor slidingTabLayoutColor;
	private ViewPager pager;
	private Executor executor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_prize_fragment);
		context = RecordPrizeAct.this;
		// May be null if the extra is absent; it is passed unchanged to both fragments.
		String userID = getIntent().getStringExtra("current_user_id");
		initBarView();
		slidingTabLayoutColor = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor_prize);
		pager = (ViewPager) findViewById(R.id.pager_prize);
		executor = new Executor(context, getSupportFragmentManager(), pager,
				userID);
		pager.setAdapter(executor);
		// Because one object serves both roles, tab count and page count both follow the fragments
		// list.
		slidingTabLayoutColor.setTabStyleProvider(executor);

		slidingTabLayoutColor.setTabChangeListener(this);

		slidingTabLayoutColor
				.setTabClickChangeListener(new SlidingTabLayoutColor.TabChangeClickListener() {

					@Override
					public void onTabClickSelected(int position) {
						// A second click on tab 1 while already on tab 1 sends 2457 and keeps
						// position. Any other click records the new index and sends 2456. Example:
						// position 0, click tab 1 sets position to 1 and sends 2456; clicking tab
						// 1 again sends 2457.
						if (RecordPrizeAct.this.position == 1 && position == 1) {
							PrizeFragment.myHandler.sendEmptyMessage(2457);
						} else {
							RecordPrizeAct.this.position = position;
							PrizeFragment.myHandler.sendEmptyMessage(2456);

						}
					}
				});
	}

	public void initBarView() {
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("中奖记录");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordPrizeAct.this.finish();
			}
		});
		actionbar_tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		// These sizes and the right margin below are raw pixels, not dp.
		actionbar_tv_right.setWidth(25);
		actionbar_tv_right.setHeight(25);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionbar_tv_right
				.getLayoutParams();
		params.setMargins(0, 0, 10, 0);
		actionbar_tv_right.setLayoutParams(params);
		actionbar_tv_right.setBackgroundResource(R.drawable.jsd_card_seek);
	}

	private class Executor extends FragmentPagerAdapter implements
			SlidingTabLayoutColor.TabStyleProvider {
		/**
		 * Titles are indexed like fragments: index 0 (physical goods) pairs with "yg_win_record",
		 * index 1 (virtual goods) with "yg_win_card_record".
		 */
		final String[] titles = { "实物商品", "虚拟商品" };
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		ViewPager pager;

		public Executor(Context context, FragmentManager fm, ViewPager pager,
				String userID) {
			super(fm);
			// Both fragments are created once here, and getItem hands back these same instances
			// rather than building new ones.
			Fragment prizeFragment = new PrizeFragment(context, userID,
					"yg_win_record");
			fragments.add(prizeFragment);

			Fragment scoreFragment = new PrizeFragment(context, userID,
					"yg_win_card_record");
			fragments.add(scoreFragment);

			this.pager = pager;

		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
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
		public android.support.v4.view.ViewPager getViewPager() {
			return pager;
		}

		@Override
		public int getTabIndicatorColor(int position) {
			// Every tab uses the same orange indicator regardless of position.
			return Color.parseColor("#ff9224");
		}
	}

	@Override
	public void onTabSelected(LinearLayout tabsContainer, int position) {
		// Calls the page fragment's onResume directly, so whatever that fragment does there runs
		// again on every tab change, not only on lifecycle resume.
		PrizeFragment.myHandler.sendEmptyMessage(2456);
		this.position = position;
		if (position == 1) {
			actionbar_tv_right.setVisibility(View.VISIBLE);
		} else {
			actionbar_tv_right.setVisibility(View.GONE);
		}
		executor.getItem(position).onResume();
	}

}
