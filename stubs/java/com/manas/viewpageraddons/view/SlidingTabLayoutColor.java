// Replaces SlidingTabLayoutColor of the ViewPagerAddons library: a strip of tabs over a support
// ViewPager, one per page, with a bar in the provider's indicator colour under the selected tab.
// The provider gives each tab's view, or else its text and image. Tapping a tab shows its page and
// then tells the click listener; a page change tells the change listener. The change listener's
// first call, for the page shown at the start, comes after the first layout of the window (the
// pager has then added its fragments), never from inside the setters.
package com.manas.viewpageraddons.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.R;

public class SlidingTabLayoutColor extends HorizontalScrollView {

	public interface TabStyleProvider {
		ViewPager getViewPager();

		/** The tab's own view, or null for a text tab. */
		View getTabView(int position);

		/** Image shown above a text tab's text, 0 for none. */
		int getTabImage(int position);

		CharSequence getTabText(int position);

		int getTabIndicatorColor(int position);
	}

	public interface TabChangeListener {
		void onTabSelected(LinearLayout tabsContainer, int position);
	}

	public interface TabChangeClickListener {
		void onTabClickSelected(int position);
	}

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final float textSize;
	private final int textColor;
	private TabStyleProvider provider;
	private TabChangeListener tabChangeListener;
	private TabChangeClickListener tabClickChangeListener;
	private int selected;

	public SlidingTabLayoutColor(Context context) {
		this(context, null);
	}

	public SlidingTabLayoutColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayoutColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.SlidingTabLayoutColor_sbc_indicatorHeight,
				(int) (3 * density));
		textSize = a.getDimension(R.styleable.SlidingTabLayoutColor_sbc_textSize, 15 * density);
		textColor = a.getColor(R.styleable.SlidingTabLayoutColor_sbc_textColor, 0xff666666);
		a.recycle();
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTabStyleProvider(TabStyleProvider provider) {
		this.provider = provider;
		ViewPager pager = provider.getViewPager();
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		tabsContainer.removeAllViews();
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			View tab = provider.getTabView(i);
			if (tab == null) {
				TextView text = new TextView(getContext());
				text.setGravity(Gravity.CENTER);
				text.setText(provider.getTabText(i));
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				text.setCompoundDrawablesWithIntrinsicBounds(0, provider.getTabImage(i), 0, 0);
				tab = text;
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SlidingTabLayoutColor.this.provider.getViewPager().setCurrentItem(position);
					if (tabClickChangeListener != null) {
						tabClickChangeListener.onTabClickSelected(position);
					}
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		selected = pager.getCurrentItem();
		styleTextTabs();
	}

	public void setTabChangeListener(TabChangeListener listener) {
		tabChangeListener = listener;
		if (listener == null) {
			return;
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				post(new Runnable() {
					@Override
					public void run() {
						if (tabChangeListener != null && selected < tabsContainer.getChildCount()) {
							tabChangeListener.onTabSelected(tabsContainer, selected);
						}
					}
				});
			}
		});
	}

	public void setTabClickChangeListener(TabChangeClickListener listener) {
		tabClickChangeListener = listener;
	}

	private void select(int position) {
		selected = position;
		styleTextTabs();
		invalidate();
		if (tabChangeListener != null) {
			tabChangeListener.onTabSelected(tabsContainer, position);
		}
	}

	/** Text tabs made here show the selected one in its indicator colour. */
	private void styleTextTabs() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(i == selected ? provider.getTabIndicatorColor(i) : textColor);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = tabsContainer.getChildAt(selected);
		if (tab != null && provider != null) {
			indicatorPaint.setColor(provider.getTabIndicatorColor(selected));
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
