// Replaces SwipeMenuItem of the SwipeMenuListView library: one button of a row's swipe menu
// (background, width in pixels, title and/or icon).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	Drawable background;
	int width;
	String title;
	int titleColor = 0xffffffff;
	int titleSize = 15;
	int icon;

	/**
	 * Ignores the context, which the library keeps for resources.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
