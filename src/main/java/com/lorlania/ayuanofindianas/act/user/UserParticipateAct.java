/*
 * Shows another user's home page, with the nickname and avatar taken from the launching intent's
 * extras and a ViewPager of three record lists under a colored sliding tab strip. onCreate sets up
 * the back button and calls show, which builds one Executor for the given userId. Executor holds
 * the three fragments and also gives the tab strip its titles, indicator color and pager. When a
 * new intent reaches a running instance, the screen is relaunched rather than refreshed in place.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 他人主页：头像、昵称，以及夺宝记录、中奖记录、晒单记录三个列表。
 * Extras: userId, userImage, userNickName, userDegree, userMobile.
 */
public class UserParticipateAct extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_participate);
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		show(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 换一个用户：以新的界面打开，列表不复用上一个用户的页面
		Intent again = new Intent(intent);
		// The copy keeps the extras but none of the incoming intent's flags; finish then drops the
		// current instance.
		again.setFlags(0);
		startActivity(again);
		finish();
	}

	private void show(Intent intent) {
		String userId = intent.getStringExtra("userId");
		String nickName = intent.getStringExtra("userNickName");
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("TA的主页");
		((TextView) findViewById(R.id.user_participate_nickName)).setText(nickName);
		ImageView icon = (ImageView) findViewById(R.id.user_participate_icon);
		ImageLoader.getInstance().displayImage(intent.getStringExtra("userImage"), icon);

		ViewPager pager = (ViewPager) findViewById(R.id.pager1);
		Executor executor = new Executor(getSupportFragmentManager(), pager, userId);
		// The same Executor is both the page adapter and, below, the tab style provider, so tabs
		// and pages share one index order.
		pager.setAdapter(executor);
		// 中奖和晒单两页读同一个 yg_record_info.do 应答，默认只预载相邻一页，两页不会同时加载
		SlidingTabLayoutColor tabs = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor1);
		tabs.setTabStyleProvider(executor);
	}

	class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider {
		private final String[] titles = { "夺宝记录", "中奖记录", "晒单记录" };
		private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		private final ViewPager pager;

		Executor(FragmentManager fm, ViewPager pager, String userId) {
			super(fm);
			this.pager = pager;
			// Page order fixes tab order: indexes 0, 1 and 2 pair with 夺宝记录, 中奖记录 and 晒单记录 in
			// titles.
			fragments.add(new UserParticipateFragmentRecord(UserParticipateAct.this, "", userId));
			fragments.add(new UserParticipateFragment(UserParticipateAct.this, "yg_win_record", userId));
			fragments.add(new UserParticipateFragment(UserParticipateAct.this, "yg_share_order_record", userId));
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the prebuilt fragment rather than creating one; the list is filled once, so
			// an index outside 0..2 throws IndexOutOfBoundsException.
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public View getTabView(int position) {
			// Returning null here and 0 from getTabImage supplies no custom view or image for any
			// tab.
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
			return pager;
		}

		@Override
		public int getTabIndicatorColor(int position) {
			// Every tab gets the same red indicator, and the color string is parsed again on each
			// call.
			return Color.parseColor("#dc0e0e");
		}
	}
}
