/*
 * ListView that measures itself tall enough to show all rows and swallows drag moves, so it can
 * sit inside a scrolling parent; it records the row under each touch-down.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewForScroll extends ListView {
	private int mPosition;

	public ListViewForScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScroll(Context context) {
		super(context);
	}

	public ListViewForScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_MOVE returns true without dispatching, so the list neither scrolls nor passes
		// moves to children, while down and up still reach it so row taps work.
		int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;

		if (action == MotionEvent.ACTION_DOWN) {
			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			return super.dispatchTouchEvent(ev);

		} else if (action == MotionEvent.ACTION_MOVE) {
			return true;
		} else {

			return super.dispatchTouchEvent(ev);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，使列表全部展开
		int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MeasureSpec keeps its mode in the top two bits, so the shifted maximum is the largest
		// usable size; AT_MOST with it lets the list report every row's height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
	}
}
