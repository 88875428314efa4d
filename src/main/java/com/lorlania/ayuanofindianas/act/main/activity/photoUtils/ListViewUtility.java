/*
 * Sizes a GridView to the full height of its rows, so it can sit inside a scrolling parent.
 */
package com.lorlania.ayuanofindianas.act.main.activity.photoUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class ListViewUtility {

	/**
	 * 把 GridView 的高度设为全部行的高度（行数 × 每行高度 + 行间距），放在滚动视图里时不再自己滚动
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, float itemHeight) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		if (gridView.getNumColumns() <= 0) {
			// 还没测量过时列数未定，先按屏宽测量一次
			gridView.measure(View.MeasureSpec.makeMeasureSpec(gridView.getResources().getDisplayMetrics().widthPixels,
					View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		}
		int columns = Math.max(1, gridView.getNumColumns());
		// Ceiling division: 7 items in 3 columns give 3 rows. An empty adapter gives 0 rows, so
		// the height is just the padding.
		int rows = (adapter.getCount() + columns - 1) / columns;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Spacing counts only between rows: 3 rows of 100 px with 10 px spacing give 320 px plus
		// padding.
		params.height = (int) (rows * itemHeight) + Math.max(0, rows - 1) * gridView.getVerticalSpacing()
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
