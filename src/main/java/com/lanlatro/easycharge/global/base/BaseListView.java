/*
 * Extends ListView with helpers that keep its adapter in mAdapter for refreshes and that add or
 * remove a footer view without stacking the same view twice.
 */
package com.lanlatro.easycharge.global.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lanlatro.easycharge.R;

public abstract class BaseListView extends ListView {
	protected BaseAdapter mAdapter;

	public BaseListView(Context context) {
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void adapterNotify() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void addFooter(View footView) {
		// If any footer exists, the given view is removed first, so adding the same view again
		// keeps one copy; a different existing footer stays.
		if (getFooterViewsCount() > 0) {
			removeFooterView(footView);
		}
		addFooterView(footView, null, false);
	}

	public void deleteFooter(View footView) {
		if (getFooterViewsCount() > 0) {
			removeFooterView(footView);
		}
	}

	public void setMyAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		// A footer present when setAdapter runs makes ListView wrap the adapter to support
		// footers, so addFooter still works later; the temporary footer is removed right after.
		View footView = LayoutInflater.from(getContext()).inflate(R.layout.include_list_footview, null);
		addFooter(footView);
		super.setAdapter(adapter);
		removeFooterView(footView);
	}
}
