/*
 * Shows the signed-in user's charge history in a pull-to-refresh list backed by
 * ChargeHistoryPresenter. onCreate sets the layout and calls onRetryLoad, which either sends a
 * logged-out user to LoginActivity with request code 1000 or refreshes through the presenter, then
 * wires up the list, action bar, adapter and a looping load animation. The presenter is built with
 * this activity as its view and reports back through onData, hideLoading, setRefreshVisible and
 * the error methods, which forward event codes to the base class handler. The login result and
 * onRestart both close the screen while the user is still logged out.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.adapter2.ChargeHistoryAdapter;
import com.lanlatro.easycharge.presenter.ChargeHistoryPresenter;
import com.lanlatro.easycharge.view.WalletView;
import com.lanlatro.easycharge.util.ActivityUtils;

import java.util.List;

/**
 * 过往充值页面
 */
public class RechargeHistoryActivity extends BaseListActivity<ChargeHistoryPresenter> implements
		WalletView, View.OnClickListener {
	private ImageView rightImage;
	private ChargeHistoryPresenter historyPresenter;

	private RelativeLayout loadLayout;

	/**
	 * 首次进入时显示开票引导
	 */
	private void initActionBarViews() {
		j.a.a.a.c.o osp = new j.a.a.a.c.o(this, "parkbees_sp");
		if ((Boolean) osp.a("invoice_guide", Boolean.class, true)) {
			ViewStub view = (ViewStub) findView(R.id.vs_invoice_guide);
			if (view != null) {
				view.inflate();
			}
			findView(R.id.vs_invoice_guide).setOnClickListener(v -> findView(R.id.vs_invoice_guide).setVisibility(View.GONE));
			osp.a("invoice_guide", false);
		}
	}

	@Override
	protected void onRefreshData() {
		// Pull-to-refresh reloads by starting the presenter; onActivityResult reuses this after a
		// successful login.
		historyPresenter.start();
	}

	@Override
	protected void onLoadMoreData() {
		historyPresenter.stop();
	}

	@Override
	public void initWidgets() {
		historyPresenter = new ChargeHistoryPresenter(this, this);
	}

	/**
	 * Runs once from onCreate after setContentView, because every view lookup here depends on that
	 * layout. The empty-state image and text are set first, so they are in place whichever login
	 * branch runs.
	 */
	@Override
	protected void onRetryLoad() {
		((ImageView) findViewById(R.id.search_none_data_iv)).setImageResource(R.drawable.nocharging);
		((TextView) findViewById(R.id.tv_none_data)).setText("还没去充电呢!");
		if (!AppManager.getInstance().application.loggedIn) {
			// If a LoginActivity is already open, this screen closes instead of stacking a second
			// login screen.
			if (AppManager.getInstance().findActivity(LoginActivity.class) != null) {
				finish();
				return;
			}
			// Request code 1000 is matched in onActivityResult, which refreshes on success and
			// finishes otherwise.
			ActivityUtils.startActivityForResult(this, LoginActivity.class, 1000);
		} else {
			onRefreshData();
		}
		listView = findViewById(R.id.lv_charge);
		swipeLayout = findViewById(R.id.llay_public_swipe);
		initListView();
		findViewById(R.id.iv_actionbar_back_left).setOnClickListener(this);

		rightImage = findViewById(R.id.iv_actionbar_right1);
		rightImage.setOnClickListener(this);
		initActionBarViews();

		// The adapter is given the presenter's history list; onData later pushes new items into it
		// through updateItems.
		adapter = new ChargeHistoryAdapter(this, historyPresenter.getHistory());
		listView.setAdapter((ChargeHistoryAdapter) adapter);
		loadLayout = findViewById(R.id.animload);
		loadLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_animation));
		// The animation is started through post so it begins once the layout is attached to a
		// window; if started directly inside onCreate, the frames might not play.
		loadLayout.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable animationDrawable = (AnimationDrawable) loadLayout
						.getBackground();
				animationDrawable.start();
			}
		});
	}

	@Override
	protected MessageHandler createListAdapter() {
		// No base-class list adapter is used; the ChargeHistoryAdapter is created in onRetryLoad.
		return null;
	}

	@Override
	public void setRefreshVisible(boolean idVisible) {
		swipeLayout.setVisibility(idVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(int eventCode) {
		handler.sendEmptyMessage(eventCode);
	}

	@Override
	public void hideLoading() {
		loadLayout.setVisibility(View.GONE);
	}

	@Override
	public void onData(List obj) {
		adapter.updateItems(obj);
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		if (request == 1000) {
			if (!AppManager.getInstance().application.loggedIn) {
				finish();
			} else {
				onRefreshData();
				// The empty-state view is hidden so the "no data" content does not show while the
				// refreshed list loads.
				if (noneDataView != null)
					noneDataView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showLoadError() {
		handler.sendEmptyMessage(65542);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back_left:
				finish();
				break;

			case R.id.iv_actionbar_right1:
				ActivityUtils.startActivity(this, InvoiceApplyActivity.class);
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_history);
		onRetryLoad();
	}

	@Override
	protected void onRestart() {
		// Returning to this screen after the user has logged out elsewhere closes it.
		if (!AppManager.getInstance().application.loggedIn)
			finish();
		super.onRestart();
	}
}
