/*
 * Gives every RecyclerView item the same fixed outer spacing in pixels. When a divider drawable is
 * supplied, it paints that divider in the gap below each laid-out child except the last one.
 */
package com.obverix.reunion.job;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing (px) on the left, right, top and bottom of every list item; with a divider, the
 * divider is drawn between neighbouring items.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {
	private int left;
	private int right;
	private int top;
	private int bottom;
	private Drawable divider;

	public SimpleItemDecoration(int left, int right, int top, int bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public SimpleItemDecoration(int left, int right, int top, int bottom, Drawable divider) {
		this(left, right, top, bottom);
		this.divider = divider;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every item gets the same rectangle, so two neighbours are separated by bottom plus top.
		// With AroundMeFragment's values that is 30 + 30 = 60 px.
		outRect.set(left, top, right, bottom);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (divider == null)
			return;
		// The divider's horizontal extent is inset by both the list padding and the left and right
		// spacing.
		int dividerLeft = parent.getPaddingLeft() + left;
		int dividerRight = parent.getWidth() - parent.getPaddingRight() - right;
		int childCount = parent.getChildCount();
		// childCount - 1 skips the last attached child, so no divider is drawn below it.
		for (int i = 0; i < childCount - 1; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Example: a child ending at y=200, with a margin of 0 and bottom 30, gets a divider
			// from 230 to 230 plus the drawable's intrinsic height.
			int dividerTop = child.getBottom() + params.bottomMargin + bottom;
			divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerTop + divider.getIntrinsicHeight());
			divider.draw(c);
		}
	}
}
