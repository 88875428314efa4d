/*
 * Decides at startup whether to show a swipeable welcome guide or go straight to MainAct, based on
 * the "isfirstNew" preference, which it clears the first time the guide is built. The inner
 * PilotGallay inflates the guide layout and builds one full-size page per background image plus a
 * row of indicator dots. It then installs that layout as this activity's content. Only the last
 * page shows the start and login buttons. Start sends message 11 to the activity's handler, which
 * opens MainAct and finishes. A static handler lets other code close this activity with message
 * 12.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;

import java.util.ArrayList;

public class PilotAct extends MyActivity {

	/**
	 * Defaults to true, so a fresh install with no stored value shows the guide.
	 */
	private boolean isfirstNew=true;

	private Animation alphaAnimation;

	/**
	 * Static so other screens can post to it without a reference to this activity; it is replaced
	 * on every onCreate.
	 */
	public static Handler pilot_handler;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		pilot_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 12:
					finish();
					break;
				}
			}
		};

		// A missing key falls back to the field's true default.
		isfirstNew = myApp.getPreferences().getBoolean("isfirstNew",
				isfirstNew);

		AnimationUtils ampha = new AnimationUtils();
		// Loaded before branching, but used only when the last guide page is selected.
		alphaAnimation = ampha.loadAnimation(this, R.anim.pilot_but_anim);
		if (isfirstNew) {
			// GlobalConfig.imgnow must hold at least two entries, the selected and unselected dot
			// images; 10 is the left margin in pixels between dots.
			PilotGallay sport = new PilotGallay(PilotAct.this,
					GlobalConfig.imgnow, 10);
			// Passes the activity-level handler so the start button's message 11 reaches it
			// instead of PilotGallay's own default handler.
			sport.init(GlobalConfig.welcome_img, handler);

			// 引导页只在首次启动时显示
			SharedPreferences.Editor editor = myApp.getPreferences().edit();
			// The flag is cleared as soon as the guide is built, so the guide is not shown again
			// even if the user leaves without tapping start; commit writes synchronously.
			editor.putBoolean("isfirstNew", false);
			editor.commit();
		} else {
			// Returning users skip the guide, and this activity finishes so it does not remain on
			// the back stack.
			Intent _intent = new Intent(PilotAct.this, MainAct.class);
			startActivity(_intent);
			finish();
		}
	}

	/**
	 * Handles message 11 from the guide's start button; MainAct is opened with an empty "mainAct"
	 * extra.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				myApp.showToastInfo("正在进入应用...");
				
				Intent intent = new Intent(PilotAct.this,MainAct.class);
				intent.putExtra("mainAct", "");
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so none run after the activity is gone; the static pilot_handler
		// is cleared too because it outlives the instance.
		handler.removeCallbacksAndMessages(null);
		pilot_handler.removeCallbacksAndMessages(null);
	}

    /**
     * Construction inflates the layout and wires both buttons; init must then be called, because
     * the page and dot arrays used by the listener and adapter are created there.
     */
    public class PilotGallay {
    	
    	RelativeLayout.LayoutParams relativeLayoutParams;
    	RelativeLayout relative;
    	
    	ImageView textImageView;
    	
    	private ViewPager mviewpager;
    	
    	LinearLayout linearpointview , linearview[];
    	LayoutInflater lir,mInflater;
    	
    	private Button guide_startbtn , guide_loginbtn;
    	Button btn;
    	TextView text;
    	View view;
    	ArrayList<View> views;
    	View[] v;
    	int distance;
    	
    	LinearLayout.LayoutParams layoutParams[];

    	int[] imageshow, imgnow = new int[2] , contente;
    	
    	ImageView[] point;
    	
    	/**
    	 * Replaced in init; before that, start-button messages go to a plain Handler that ignores
    	 * them.
    	 */
    	Handler handler = new Handler();
    	Context mContext;

		public PilotGallay(Context context, int[] img, int distance) {
			this.distance = distance;
			this.mContext = context;
			for (int i = 0; i < 2; i++) {
				// Only the first two images are copied, so img with fewer than two entries throws.
				imgnow[i] = img[i];
			}
			initXml();
		}
    	
    	private void initXml() {
    		mInflater = LayoutInflater.from(mContext);
    		// Inflated without a parent; it becomes the screen's content only at the end of init.
    		view = mInflater.inflate(R.layout.act_main_pilot, null);
    		mviewpager = (ViewPager) view.findViewById(R.id.mviewpaper);
    		linearpointview = (LinearLayout) view.findViewById(R.id.linearpointview);
    		guide_loginbtn = (Button) view.findViewById(R.id.guide_loginbtn);
    		guide_loginbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Login opens UserLoginAct on top of the guide without finishing it.
					Intent _intent = new Intent(PilotAct.this, UserLoginAct.class);
					_intent.putExtra("select", "home");
					startActivity(_intent);
				}
			});
    		guide_startbtn = (Button) view.findViewById(R.id.guide_startbtn);
    		guide_startbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 11;
					// Reads the handler field at click time, so the handler passed to init is the
					// one that receives message 11.
					handler.sendMessage(msg);
				}
			});
    	}
    	/**
    	 * 设置引导页图片和接收“开始”消息的handler，并显示引导页
    	 * @param img
    	 * @param handler
    	 */
    	public void init(int[] img , Handler handler) {
    		this.handler = handler; 
    		imageshow = new int[img.length];
    		for (int i = 0; i < img.length; i++) {
    			imageshow[i] = img[i];
    		}
    		// Order matters: initview allocates the arrays that initdata fills, and the listener
    		// indexes point.
    		initview();
    		initdata();
    		initlistener();
    		((Activity) mContext).setContentView(view);
    	}
    	
    	private void initview() {
    		views = new ArrayList<View>();
    		// One dot per image; point.length also decides which page counts as the last one.
    		point = new ImageView[imageshow.length];
    		linearview = new LinearLayout[imageshow.length];
    		layoutParams = new LinearLayout.LayoutParams[imageshow.length];
    	}
    	
    	/**
    	 * 监听获取到的点位置
    	 */
    	private void initlistener() {
    		mviewpager.setOnPageChangeListener(new MyPageChangeListener());
    	}
    	
    	public class MyPageChangeListener implements ViewPager.OnPageChangeListener{

    		@Override
    		public void onPageScrollStateChanged(int arg0) {
    		}

    		@Override
    		public void onPageScrolled(int arg0, float arg1, int arg2) {
    		}

    		@Override
    		public void onPageSelected(int arg0) {
    			// Marks the selected page's dot with imgnow[0], and the loop below sets all others
    			// to imgnow[1]; with 3 images, selecting page 2 marks dot 2 and shows the buttons
    			// because point.length - 1 == 2.
    			point[arg0].setImageDrawable(mContext.getResources().getDrawable(imgnow[0]));
    			// 滑到最后一页时显示按钮
    			if (point.length - 1 == arg0 ) {
    				guide_startbtn.setAnimation(alphaAnimation);
    				guide_loginbtn.setAnimation(alphaAnimation);
    				guide_startbtn.setVisibility(View.VISIBLE);
    				guide_loginbtn.setVisibility(View.VISIBLE);
    			}else {
    				// INVISIBLE keeps the buttons' layout space, so the dot row does not shift
    				// between pages.
    				guide_startbtn.setVisibility(View.INVISIBLE);
    				guide_loginbtn.setVisibility(View.INVISIBLE);
    			}
    			for (int i = 0; i < point.length; i++) {
    				// 其余指示器设为未选中状态
    				if (arg0 != i) {
    					point[i].setImageDrawable(mContext.getResources().getDrawable(imgnow[1]));
    				}
    			}
    		}
    		
    	}
    	
    	private void initdata() {
    		
    		for (int i = 0; i < imageshow.length; i++) {
    			
    			linearview[i] = new LinearLayout(mContext);
    			layoutParams[i] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
    			linearview[i].setOrientation(LinearLayout.VERTICAL);
    			// The image is a background, so it stretches to the page size.
    			linearview[i].setBackgroundResource(imageshow[i]);
    			views.add(linearview[i]);
    		}
    		
    		for(int i = 0 ; i < imageshow.length; i++ ){
    			
    			point[i] = new ImageView(mContext);
    			point[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    			point[i].setScaleType(ImageView.ScaleType.MATRIX);
    			//第一个导航点为选中状态，其余为未选中状态
    			if (i == 0) {
    				// The first dot starts selected to match page 0, which is shown first.
    				point[i].setImageResource(imgnow[0]);
    			}
    			else {
    				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    				// Only dots after the first get the left margin, so the row starts flush.
    				lp.setMargins(distance, 0, 0, 0);
    				point[i].setLayoutParams(lp);
    				point[i].setImageResource(imgnow[1]);
    			}
    			linearpointview.addView(point[i]);
    		}
    		PagerAdapter mpageadapter = new PagerAdapter() {
    			//这是控制总的View的数量的
    			@Override
    			public int getCount() {
    				// Page count equals the number of images passed to init.
    				return views.size();
    			}
    			//判断源
    			@Override
    			public boolean isViewFromObject(View view, Object object) {
    				// instantiateItem returns the page view itself as its key, so identity
    				// comparison is enough.
    				return view == object;
    			}
    			//移除某个View时回调的方法，
    			//container：容器
    			//position：移除位置
    			//object：移除的对象
    			@Override
    			public void destroyItem(ViewGroup container, int position,
    					Object object) {
    				((ViewPager) container).removeView(views.get(position));
    			}
    			//实例化
    			@Override
    			public Object instantiateItem(View container, int position) {
    				((ViewPager) container).addView(views.get(position));
    				// Page views are created once and reused; destroyItem only detaches them from
    				// the pager.
    				return views.get(position);
    			}
    		};
    		mviewpager.setAdapter(mpageadapter);
    	}
    }

}
