/*
 * Shows past invoice applications in a pull-to-refresh RecyclerView, with a loading animation and
 * swappable empty and no-network views. onCreate binds the views, then onRetryLoad sets up the
 * empty-state image and text, the title bar, the swipe listener and the animation. Next,
 * initActionBarViews starts the presenter. The view callbacks (onData, showEmptyView,
 * showNoNetwork, hideAnimationLayout, onError) each reshape the screen around invoiceAdapter,
 * which onData rebuilds for every list it receives.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.ui.view.CustomLoadMoreView;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;
import com.lanlatro.easycharge.adapter2.InvoiceHistoryAdapter;
import com.lanlatro.easycharge.presenter.InvoiceHistoryPresenter;
import com.lanlatro.easycharge.view.ChargeActionView;

import java.util.List;

public class InvoiceHistoryActivity extends BaseListActivity<InvoiceHistoryPresenter>
	implements ChargeActionView, BaseQuickAdapter.l, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Replaced by onData on each delivery; the instance built in initActionBarViews is never set
	 * on the RecyclerView, so only onData's adapter is ever displayed.
	 */
	private InvoiceHistoryAdapter invoiceAdapter;
	private RelativeLayout animationLayout;
	/**
	 * Assigned only in initWidgets; onRefreshData, onLoadMoreData, q0 and initActionBarViews all
	 * dereference it, so initWidgets must have run before any of them.
	 */
	private InvoiceHistoryPresenter invoicePresenter;

	@BindView(R.id.rv_invoice)
	RecyclerView mRecyclerView;

	private void initActionBarViews() {
		// Starts loading first, then wraps whatever getInvoices returns at that moment, so
		// showEmptyView or onError have an adapter even before onData arrives.
		onRefreshData();
		invoiceAdapter = new InvoiceHistoryAdapter(invoicePresenter.getInvoices());
	}

	@Override
	protected void onRefreshData() {
		invoicePresenter.start();
	}

	@Override
	protected void onLoadMoreData() {
		// Delegates to the presenter's stop, the same call q0 makes.
		invoicePresenter.stop();
	}

	@Override
	public void initWidgets() {
		invoicePresenter = new InvoiceHistoryPresenter(this, this);
	}

	@Override
	protected void onRetryLoad() {
		// Customises the shared empty-state layout (image and prompt text) that showEmptyView
		// later reveals.
		ImageView viewWithTag = findViewById(R.id.search_none_data_iv);
		viewWithTag.setImageResource(R.drawable.apply_invoice);
		TextView view = findViewById(R.id.tv_none_data);
		view.setText("还没有申请发票呢!");
		setTitleBarMode(65537, "历史记录", null, 0, 0);
		// swipeLayout is an inherited field; it must be set here before showEmptyView,
		// showNoNetwork or onData touch it.
		swipeLayout = (SwipeToRefreshLayout) findViewById(R.id.llay_public_swipe);
		swipeLayout.setOnRefreshListener(this);
		animationLayout = (RelativeLayout) findViewById(R.id.animload);
		animationLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_animation));
		// AnimationDrawable.start does nothing visible before the view is attached, so the start
		// is posted to run after the current UI-thread work.
		animationLayout.post(new Runnable() {
			@Override
			public void run() {
				((AnimationDrawable) animationLayout.getBackground()).start();
			}
		});
	}

	@Override
	public void stopLoadMore() {
		invoiceAdapter.E();
	}

	@Override
	public void showEmptyView() {
		// INVISIBLE rather than GONE keeps the list's space in the layout while the empty view is
		// shown.
		swipeLayout.setVisibility(View.INVISIBLE);
		handler.sendEmptyMessage(0x00010004);
		invoiceAdapter.D();
		// Inflating with the RecyclerView's parent but attachToRoot false gives the view that
		// parent's layout params without adding it there; the view goes to the adapter instead.
		invoiceAdapter.f(getLayoutInflater().inflate(R.layout.include_list_none_data, (ViewGroup) mRecyclerView.getParent(), false));
	}

	@Override
	public void hideAnimationLayout() {
		animationLayout.setVisibility(View.GONE);
	}

	@Override
	protected MessageHandler createListAdapter() {
		return null;
	}

	@Override
	public void onData(List datas) {
		// A fresh layout manager and adapter are created on every call, so each delivered list
		// replaces the previous one instead of being appended.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		invoiceAdapter = new InvoiceHistoryAdapter(datas);
		// Passes this activity, which implements BaseQuickAdapter.l, to the new adapter.
		invoiceAdapter.a(this);
		invoiceAdapter.k(3);
		invoiceAdapter.a(new CustomLoadMoreView());
		mRecyclerView.setAdapter(invoiceAdapter);
		swipeLayout.setVisibility(View.VISIBLE);
		// Ends any pull-to-refresh spinner and brings the list back after an empty or no-network
		// state hid it.
		swipeLayout.setRefreshing(false);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_invoice_history);
		ButterKnife.bind(this);
		// onRetryLoad must run before initActionBarViews because it assigns swipeLayout and
		// animationLayout, which the presenter's callbacks use.
		onRetryLoad();
		initActionBarViews();
	}

	@Override
	public void q0() {
		// Stops the presenter, as onLoadMoreData does.
		invoicePresenter.stop();
	}

	@Override
	public void showNoNetwork() {
		swipeLayout.setVisibility(View.INVISIBLE);

		animationLayout.setVisibility(View.GONE);

		invoiceAdapter.f(getLayoutInflater().inflate(R.layout.include_no_wifi, (ViewGroup) mRecyclerView.getParent(), false));
		handler.sendEmptyMessage(0x00010005);

	}

	@Override
	public void onError(int code) {
		invoiceAdapter.D();
		invoiceAdapter.d();
	}
}
