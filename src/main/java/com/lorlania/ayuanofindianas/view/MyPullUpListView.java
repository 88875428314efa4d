/*
 * ListView that measures with a huge AT_MOST height, so it takes the full height of all its rows
 * and leaves scrolling to the outer scroll view.
 */
package com.lorlania.ayuanofindianas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 PullToRefreshScrollView 里的列表：按全部行的高度测量，上拉加载由外层滚动视图触发
 */
public class MyPullUpListView extends ListView {

	public MyPullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
