// Replaces PullToRefreshBase of the Android-PullToRefresh library: a vertical box holding a
// refreshable view (list or scroll view) between a start and an end indicator. Dragging down while
// the view shows its top, or up while it shows its end, past a threshold and letting go starts a
// refresh: the indicator says so and the listener is called; onRefreshComplete ends it. Children
// given in XML go into the refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A pull can start only while no refresh runs. The listener fires once for each release past the
 * threshold, and it cannot fire again until onRefreshComplete clears refreshing. Unlike the
 * library, the content never moves; only a text indicator shows or hides.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * Only three modes here; the library also has DISABLED and MANUAL_REFRESH_ONLY.
		 */
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this != PULL_FROM_END;
		}

		boolean allowsEnd() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView startIndicator;
	private final TextView endIndicator;
	private final int touchSlop;
	private final int threshold;
	private boolean built;
	/**
	 * Always starts as PULL_FROM_START here, where the library reads its ptrMode XML attribute.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	private float downY;
	/** The indicator being pulled, null when no pull is going on. */
	private TextView pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (48 * getResources().getDisplayMetrics().density);
		startIndicator = newIndicator(context);
		addView(startIndicator);
		refreshableView = createRefreshableView(context, attrs);
		addView(wrapRefreshableView(refreshableView), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		endIndicator = newIndicator(context);
		addView(endIndicator);
		built = true;
	}

	private static TextView newIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		indicator.setPadding(0, pad, 0, pad);
		indicator.setTextColor(0xff666666);
		indicator.setVisibility(GONE);
		return indicator;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The view put in the box for the refreshable view; a subclass may wrap it. */
	View wrapRefreshableView(T view) {
		return view;
	}

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		startIndicator.setVisibility(GONE);
		endIndicator.setVisibility(GONE);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (built && refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				pulling = null;
				break;
			case MotionEvent.ACTION_MOVE:
				startPullIfReady(event.getY() - downY);
				break;
		}
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				return !refreshing;
			case MotionEvent.ACTION_MOVE:
				if (pulling == null) {
					startPullIfReady(dy);
				}
				if (pulling != null) {
					boolean far = Math.abs(dy) >= threshold;
					pulling.setText(pulling == startIndicator ? (far ? "松开立即刷新" : "下拉刷新")
							: (far ? "松开立即加载" : "上拉加载更多"));
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (pulling != null && Math.abs(dy) >= threshold) {
					startRefresh(pulling == startIndicator);
				} else if (pulling != null) {
					pulling.setVisibility(GONE);
				}
				pulling = null;
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (pulling != null) {
					pulling.setVisibility(GONE);
				}
				pulling = null;
				return true;
		}
		return false;
	}

	private void startPullIfReady(float dy) {
		if (refreshing || pulling != null) {
			return;
		}
		if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
			pulling = startIndicator;
		} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
			pulling = endIndicator;
		}
		if (pulling != null) {
			pulling.setVisibility(VISIBLE);
		}
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		TextView indicator = fromStart ? startIndicator : endIndicator;
		indicator.setText(fromStart ? "正在刷新..." : "正在加载...");
		indicator.setVisibility(VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
