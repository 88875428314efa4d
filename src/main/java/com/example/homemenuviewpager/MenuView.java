/*
 * Splits a list of menu entries into GridView pages of at most two rows of numColumns cells each.
 * It shows them in a ViewPager sized from the first page and keeps a row of dot indicators in step
 * with the selected page. setMenuViewPager does all the building, so setGridViewNumColumns must be
 * called before it. MenuAdapter binds each cell and hands text styling and icon loading to
 * ConfigItemListener and clicks to UrlSkipListener, reading both when it binds or is clicked.
 */
package com.example.homemenuviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页菜单：菜单项按网格分页（每页两行，列数由 setGridViewNumColumns 定），左右翻页，下方圆点指示当前页
 * （只有一页时不显示圆点）。点一项时以 (url, title) 调用 UrlSkipListener。
 * 文字样式和图标加载交给 ConfigItemListener。
 */
public class MenuView extends LinearLayout {
	private static final int ROWS = 2;
	private final ViewPager menuViewPager;
	private final LinearLayout dotMenuPagerGroupButtons;
	private int numColumns = 4;
	private ConfigItemListener configItemListener;
	private UrlSkipListener urlSkipListener;

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.menu_layout, this);
		menuViewPager = (ViewPager) findViewById(R.id.menuViewPager);
		dotMenuPagerGroupButtons = (LinearLayout) findViewById(R.id.dotMenuPagerGroupButtons);
		// Selects exactly the dot whose index equals the new page and clears the rest. The dot
		// count matches the page count because setMenuViewPager rebuilds both together.
		menuViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotMenuPagerGroupButtons.getChildCount(); i++) {
					dotMenuPagerGroupButtons.getChildAt(i).setSelected(i == position);
				}
			}
		});
	}

	/**
	 * Only affects later calls to setMenuViewPager; pages already built keep their old column
	 * count.
	 */
	public void setGridViewNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public void setOnConfigItemListener(ConfigItemListener configItemListener) {
		this.configItemListener = configItemListener;
	}

	public void setOnUrlSkipListener(UrlSkipListener urlSkipListener) {
		this.urlSkipListener = urlSkipListener;
	}

	/**
	 * Rebuilds pages, pager height and dots on every call. Example with 4 columns: pageSize is 8,
	 * so 11 entries give two pages, holding entries 0 to 7 and 8 to 10. An empty list yields no
	 * pages, a zero height and a hidden dot row.
	 */
	public void setMenuViewPager(List<HomeMenuBean> menuList) {
		final List<View> pages = new ArrayList<View>();
		int pageSize = numColumns * ROWS;
		int cellHeight = 0;
		for (int from = 0; from < menuList.size(); from += pageSize) {
			GridView grid = new GridView(getContext());
			grid.setNumColumns(numColumns);
			MenuAdapter adapter = new MenuAdapter(menuList.subList(from, Math.min(menuList.size(), from + pageSize)));
			grid.setAdapter(adapter);
			pages.add(grid);
			// Only the first cell of the first page is measured, with unbounded specs, and that
			// height is used for every row.
			if (cellHeight == 0) {
				View cell = adapter.getView(0, null, grid);
				cell.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				cellHeight = cell.getMeasuredHeight();
			}
		}
		// ViewPager 不按内容定高：取第一页的行数 × 格子高度
		int rows = Math.min(ROWS, (menuList.size() + numColumns - 1) / numColumns);
		menuViewPager.getLayoutParams().height = rows * cellHeight;
		// Pages are built eagerly and held in the pages list. instantiateItem re-adds the same
		// view object and destroyItem removes it, so each grid keeps its adapter across swipes.
		menuViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Old dots are removed first so repeated calls do not stack indicators; the first dot
		// starts selected to match page 0.
		dotMenuPagerGroupButtons.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.home_menu_pager_dot_bgs);
			dot.setPadding(4, 4, 4, 4);
			dot.setSelected(i == 0);
			dotMenuPagerGroupButtons.addView(dot);
		}
		// A single page, or none, hides the dot row.
		dotMenuPagerGroupButtons.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
		requestLayout();
	}

	/**
	 * Binds one page's slice of entries. The slice is a subList view backed by the list given to
	 * setMenuViewPager, so that list must not be structurally changed afterwards.
	 */
	private class MenuAdapter extends BaseAdapter {
		private final List<HomeMenuBean> items;

		MenuAdapter(List<HomeMenuBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given. The click listener is set again on each bind so a
			// recycled cell reports its current entry.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.act_intro_menu_item, parent, false);
			}
			final HomeMenuBean bean = items.get(position);
			TextView text = (TextView) convertView.findViewById(R.id.menu_item_text);
			ImageView image = (ImageView) convertView.findViewById(R.id.menu_item_image);
			text.setText(bean.getTitle());
			// Without a ConfigItemListener the cell shows only the title; the icon stays as the
			// layout defines it.
			if (configItemListener != null) {
				configItemListener.configItemText(text);
				configItemListener.configItemImage(image, bean.getImage());
			}
			convertView.findViewById(R.id.menu_item).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read when the click happens, so it may be set after the
					// pages are built. The arguments are url first, then title.
					if (urlSkipListener != null) {
						urlSkipListener.UrlSkip(bean.getUrl(), bean.getTitle());
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Called on every cell bind, including the measuring bind in setMenuViewPager, so styling
	 * applied here affects the measured row height.
	 */
	public interface ConfigItemListener {
		void configItemText(TextView itemTextView);

		void configItemImage(ImageView itemImageView, String imageUrl);
	}

	/**
	 * Receives the entry's url and title as a two-element varargs array.
	 */
	public interface UrlSkipListener {
		void UrlSkip(String... urlInfo);
	}
}
