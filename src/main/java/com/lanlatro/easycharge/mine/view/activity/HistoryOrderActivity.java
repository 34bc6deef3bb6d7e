/*
 * Shows the user's past appointments in a pull-to-refresh list fed by OrderListPresenter. Refresh
 * calls start and load-more calls stop. The presenter answers through the MainPageView methods,
 * and each answer becomes a message to the inherited handler, which decides what the list and
 * empty views show. A loading animation covers the list until hideRefreshing hides it.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.adapter2.OrderHistoryAdapter;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BaseListView;
import com.lanlatro.easycharge.presenter.OrderListPresenter;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;
import com.lanlatro.easycharge.view.MainPageView;

import java.util.List;

/**
 * 历史预约: the past appointments, 20 a page, opened from OrderActivity's title icon.
 */
public class HistoryOrderActivity extends BaseListActivity<OrderListPresenter> implements MainPageView {
	private OrderListPresenter orderListPresenter;
	private RelativeLayout loadingLayout;

	@Override
	protected void onRefreshData() {
		orderListPresenter.start();
	}

	@Override
	protected void onLoadMoreData() {
		// stop() loads the next page.
		orderListPresenter.stop();
	}

	@Override
	public void initWidgets() {
		orderListPresenter = new OrderListPresenter(this, this);
	}

	@Override
	public void onRetryLoad() {
		setTitleBarMode(65537, "历史预约", null, 0, 0);
		((TextView) findViewById(R.id.tv_none_data)).setText("还没有预约记录");
		swipeLayout = (SwipeToRefreshLayout) findViewById(R.id.llay_public_swipe);
		listView = (BaseListView) findViewById(R.id.lv_history_order);
		loadingLayout = (RelativeLayout) findView(R.id.animload);
		loadingLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_animation));
		// Started in a posted task so it runs once the view is attached; an AnimationDrawable
		// started earlier may show only its first frame.
		loadingLayout.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable drawable = (AnimationDrawable) loadingLayout.getBackground();
				drawable.start();
			}
		});
		// The first page is requested here, before initListView; its answer arrives later through
		// onData.
		onRefreshData();
		initListView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_order);
		onRetryLoad();
	}

	@Override
	public void onData(List data) {
		// The first answer creates the adapter with its items; later answers pass their items to
		// updateItems.
		if (adapter == null) {
			adapter = new OrderHistoryAdapter(this, data);
		} else {
			adapter.updateItems(data);
		}
		handler.sendEmptyMessage(0x00010003);
	}

	@Override
	public void onError(int code) {
		handler.sendEmptyMessage(code);
	}

	@Override
	public void showNoMoreData() {
		handler.sendEmptyMessage(0x00010006);
	}

	@Override
	public void showNoData() {
		handler.sendEmptyMessage(0x00010004);
	}

	@Override
	public void showNoNetwork() {
		handler.sendEmptyMessage(0x00010005);
	}

	@Override
	public void hideRefreshing() {
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	protected MessageHandler createListAdapter() {
		return null;
	}
}
