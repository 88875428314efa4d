/*
 * Flow layout that places children left to right and starts a new line when the next one does not
 * fit. onMeasure and onLayout walk the non-GONE children in the same order with the same wrap
 * rule, so the lines found while measuring match the positions given at layout. A child moves to a
 * new line when it is not first on its line and its width plus margins would pass the right
 * padding edge. Each line is as tall as its tallest child plus margins, and children must carry
 * MarginLayoutParams, which the generate methods supply.
 */
package com.lorlania.ayuanofindianas.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorlania.ayuanofindianas.R;

/**
 * 自动换行布局：子视图从左到右排列，一行放不下时换到下一行。
 * 属性：paddingLeft/Top/Right/Bottom（内边距，未设时用 View 的 padding）、
 * horizontalSpacing/verticalSpacing（子视图间距）、debug（画出每个子视图的边框）。
 * 子视图的 margin（如 LinearLayout.LayoutParams）也算在内。
 */
public class AutoLineFeedLayout extends ViewGroup {
	/**
	 * The layout's own padding values, taken from the custom attributes with the View padding as
	 * fallback; measure and layout read only these.
	 */
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private int horizontalSpacing, verticalSpacing;
	private boolean debug;
	private final Paint debugPaint = new Paint();

	public AutoLineFeedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoLineFeedLayout);
		debug = a.getBoolean(R.styleable.AutoLineFeedLayout_debug, false);
		paddingLeft = a.getDimensionPixelSize(R.styleable.AutoLineFeedLayout_paddingLeft, getPaddingLeft());
		paddingTop = a.getDimensionPixelSize(R.styleable.AutoLineFeedLayout_paddingTop, getPaddingTop());
		paddingRight = a.getDimensionPixelSize(R.styleable.AutoLineFeedLayout_paddingRight, getPaddingRight());
		paddingBottom = a.getDimensionPixelSize(R.styleable.AutoLineFeedLayout_paddingBottom, getPaddingBottom());
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.AutoLineFeedLayout_horizontalSpacing, 0);
		verticalSpacing = a.getDimensionPixelSize(R.styleable.AutoLineFeedLayout_verticalSpacing, 0);
		a.recycle();
		debugPaint.setColor(Color.RED);
		debugPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, lineRight sits near Integer.MAX_VALUE, so every child stays on one
		// line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		int lineRight = maxWidth - paddingRight;
		int x = paddingLeft, y = paddingTop, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Height is unconstrained, so each child reports its natural height. Width is limited
			// by the parent spec less the View padding and the child's margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
			int h = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
			// The x > paddingLeft test lets an over-wide child take a line of its own instead of
			// wrapping again and again. Example: with paddingLeft 0, lineRight 300, spacing 10 and
			// children 120 wide, they sit at x 0 and 130, and the third wraps since 260 + 120 >
			// 300.
			if (x > paddingLeft && x + w > lineRight) {
				x = paddingLeft;
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			x += w;
			// usedWidth is taken before the spacing is added, so the trailing gap does not widen
			// the layout.
			usedWidth = Math.max(usedWidth, x);
			x += horizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
		// For AT_MOST or UNSPECIFIED, the width shrinks to the widest line plus right padding,
		// capped at the limit. The height is the last line's bottom plus bottom padding, resolved
		// against the height spec.
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(maxWidth, usedWidth + paddingRight);
		setMeasuredDimension(width, resolveSize(y + lineHeight + paddingBottom, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The wrap edge here comes from the width actually assigned, r - l. The steps below mirror
		// onMeasure, so a change to one must also go into the other.
		int lineRight = r - l - paddingRight;
		int x = paddingLeft, y = paddingTop, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
			int h = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
			if (x > paddingLeft && x + w > lineRight) {
				x = paddingLeft;
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			// The child's box sits inside its margins, while x moves on by the full margin width
			// plus spacing.
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
					y + lp.topMargin + child.getMeasuredHeight());
			x += w + horizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Outlines are drawn after the children, so they stay on top.
		if (debug) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), debugPaint);
			}
		}
	}

	/**
	 * Measure and layout cast every child's params to MarginLayoutParams, so other types are
	 * rejected here and rebuilt through generateLayoutParams.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Reads the layout_margin attributes from XML, so margins set on a child take effect.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
