/*
 * Shows the wallet recharge history list, with a frame animation while WalletHistoryPresenter
 * fetches the data. onCreate inflates the layout and runs onRetryLoad, which sets the empty-state
 * views, starts the animation, triggers the first fetch once and prepares the list. The presenter
 * reports back through showHistory, hideLoading, showLoadFailed and postMessage, which drive the
 * adapter, list and handler inherited from BaseListActivity.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BaseListView;
import com.lanlatro.easycharge.mine.entity.WalletHistoryEntity;
import com.lanlatro.easycharge.adapter2.WalletHistoryAdapter;
import com.lanlatro.easycharge.presenter.WalletHistoryPresenter;
import com.lanlatro.easycharge.view.WalletHistoryView;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;

import java.util.List;

/**
 * 钱包充值历史
 */
public class WalletHistoryActivity extends BaseListActivity<WalletHistoryPresenter> implements WalletHistoryView {
	/**
	 * Set only in initWidgets. onRefreshData and stopPresenter both dereference it.
	 */
	private WalletHistoryPresenter historyPresenter;
	private RelativeLayout loadingLayout;//加载

	@Override
	protected void onRefreshData() {
		historyPresenter.start();
	}

	@Override
	protected void onLoadMoreData() {
		// Loading more stops the presenter rather than requesting another page.
		stopPresenter();
	}

	private void stopPresenter() {
		historyPresenter.stop();
	}

	@Override
	public void initWidgets() {
		historyPresenter = new WalletHistoryPresenter(this, this);
	}

	/**
	 * Keeps a repeated onRetryLoad from starting the first fetch again.
	 */
	boolean historyLoaded = false;

	@SuppressLint("ResourceAsColor" )
	@Override
	public void onRetryLoad() {
		setTitleBarMode(65537, "充值订单", null, 0, 0);

		ImageView iv = (ImageView) findViewById(R.id.search_none_data_iv);
		iv.setImageResource(R.drawable.wallet);
		TextView no = (TextView) findViewById(R.id.tv_none_data);
		no.setText("还没去充值呢!");
		swipeLayout = (SwipeToRefreshLayout) findViewById(R.id.llay_public_swipe);
		listView = (BaseListView) findViewById(R.id.lv_wallet_save);
		((TextView) findViewById(R.id.tv_none_data)).setText("钱包羞涩，还没给充值哦 ");
		loadingLayout = (RelativeLayout) findView(R.id.animload);
		loadingLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_animation));
		// Posting defers start() until the view has processed its queue, after the background
		// drawable has been attached.
		loadingLayout.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable drawable = (AnimationDrawable) loadingLayout.getBackground();
				drawable.start();
			}
		});
		if (!historyLoaded) {
			onRefreshData();
			historyLoaded = true;
		}
		// Runs on every onRetryLoad, before any adapter has been built.
		initListView();
	}


	@Override
	public void showLoadFailed() {
		handler.sendEmptyMessage(65542);
	}


	@Override
	public void showHistory(List<WalletHistoryEntity> items) {
        // The first result builds the adapter and reruns initListView so the list picks it up.
        // Later results update the existing adapter in place.
        if (adapter == null) {
            adapter = new WalletHistoryAdapter(this,items);
            initListView();
        } else {
            adapter.updateItems(items);
        }

	}

	@Override
	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void postMessage(int msg) {
		handler.sendEmptyMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wallet_save_history);
		onRetryLoad();
	}

	@Override
	protected MessageHandler createListAdapter() {
		return null;
	}

}
