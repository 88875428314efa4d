// Replaces SwipeMenuListView of the SwipeMenuListView library: a ListView whose rows, swiped to the
// left, show the menu the SwipeMenuCreator made for them. Tapping a menu item calls the listener
// with the row's position and the item's index; the menu closes unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Tracks one swipe at a time. ACTION_DOWN picks the touched row and closes any other open row. A
 * move that goes more sideways than up or down, past the touch slop, takes the gesture from the
 * list. On release, the row snaps open if more than half its menu shows. Menu rows are built once
 * per new MenuRow, and the adapter reuses them through convertView.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private float downX;
	private float downY;
	private int startScroll;
	private boolean swiping;
	private MenuRow touchedRow;
	private MenuRow openRow;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touchedRow = child instanceof MenuRow ? (MenuRow) child : null;
			if (openRow != null && openRow != touchedRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			startScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipeIfHorizontal(event)) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!swiping && !(event.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipeIfHorizontal(event))) {
			return super.onTouchEvent(event);
		}
		int scroll = Math.max(0, Math.min(touchedRow.menuWidth, startScroll - (int) (event.getX() - downX)));
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				touchedRow.scrollTo(scroll, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean open = scroll > touchedRow.menuWidth / 2;
				// The row jumps straight to open or closed, while the library's rows slide there
				// with a scroller.
				touchedRow.scrollTo(open ? touchedRow.menuWidth : 0, 0);
				openRow = open ? touchedRow : null;
				swiping = false;
				break;
		}
		return true;
	}

	/** Starts a swipe when the finger moved sideways more than up or down; the list's own gesture is cancelled. */
	private boolean startSwipeIfHorizontal(MotionEvent event) {
		float dx = event.getX() - downX;
		if (swiping || touchedRow == null || touchedRow.menuWidth == 0 || Math.abs(dx) <= touchSlop
				|| Math.abs(dx) <= Math.abs(event.getY() - downY)) {
			return swiping;
		}
		swiping = true;
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	/** A row: the adapter's view over the full width, the menu items to its right. */
	private class MenuRow extends ViewGroup {
		final SwipeMenu menu = new SwipeMenu();
		View content;
		int position;
		int menuWidth;

		MenuRow(Context context) {
			super(context);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				addView(newItemView(context, menu.getMenuItems().get(i), i));
			}
		}

		private View newItemView(Context context, SwipeMenuItem item, final int index) {
			TextView view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setBackground(item.background);
			view.setText(item.title);
			view.setTextColor(item.titleColor);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
			view.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
			view.setLayoutParams(new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			menuWidth += item.width;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMenuItemClickListener == null
							|| !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
						scrollTo(0, 0);
					}
				}
			});
			return view;
		}

		void setContent(View view) {
			if (content != view) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				addView(view, 0);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = content.getMeasuredHeight();
			for (int i = 1; i < getChildCount(); i++) {
				View item = getChildAt(i);
				item.measure(MeasureSpec.makeMeasureSpec(item.getLayoutParams().width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int x = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
				x += child.getMeasuredWidth();
			}
		}
	}

	/** Hands out the adapter's rows wrapped in MenuRows; everything else is the adapter's. */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			row.setContent(adapter.getView(position, row.content, parent));
			row.position = position;
			row.scrollTo(0, 0);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
