/*
 * BaseListView subclass adding no behavior; its three constructors pass their arguments to the
 * matching BaseListView constructors.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanlatro.easycharge.global.base.BaseListView;

public class ListViewPublic extends BaseListView {

	public ListViewPublic(Context context) {
		super(context);
	}

	public ListViewPublic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewPublic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
