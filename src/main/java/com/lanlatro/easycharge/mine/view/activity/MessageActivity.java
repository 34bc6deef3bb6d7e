/*
 * Shows the message centre as a ListView behind a loading animation. Before loading, it makes sure
 * the user is logged in: if not, it either finishes (when a LoginActivity is already open) or
 * opens LoginActivity for result 1000. onActivityResult then finishes or refreshes depending on
 * the login state. onData, showNoData, showNetworkError and onError update the adapter, empty view
 * and swipe layout, and onRestart and the back key leave the screen. initWidgets must create
 * messagePresenter before onRetryLoad, which reads its messages.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.nearby.view.activity.MainActivity;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;
import com.lanlatro.easycharge.adapter2.MessageAdapter;
import com.lanlatro.easycharge.presenter.MessagePresenter;
import com.lanlatro.easycharge.view.SettingsView;
import com.lanlatro.easycharge.util.ActivityUtils;

import java.util.List;

public class MessageActivity extends BaseListActivity<MessagePresenter> implements SettingsView {
	private MessagePresenter messagePresenter;
	private ListView messageList;
	/**
	 * Inside onActivityResult the parameter of the same name hides this field; the login request
	 * there is made with 1000.
	 */
	public static int requestCode = 103;
	private RelativeLayout animationLayout;
	private View emptyView;

	/**
	 * Sets the title bar and finds the ListView and empty view, which later steps in onRetryLoad
	 * and onError depend on.
	 */
	private void initActionBarViews() {
		setTitleBarMode(65537, "消息中心", null, 0, 0);
		messageList = (ListView) findView(R.id.lv_message);
		emptyView = findView(R.id.message_none_data);

	}

	@Override
	protected MessageHandler createListAdapter() {
		return null;
	}

	@Override
	protected void onRefreshData() {
		messagePresenter.start();
	}

	@Override
	protected void onLoadMoreData() {
		messagePresenter.stop();
	}


	@Override
	public void initWidgets() {
		this.messagePresenter = new MessagePresenter(this, this);
	}

	@Override
	public void onRetryLoad() {
		// The ListView must be found before the adapter is attached at the end of this method.
		initActionBarViews();
		swipeLayout = (SwipeToRefreshLayout) findView(R.id.llay_public_swipe);
		initListView();
		animationLayout = (RelativeLayout) findViewById(R.id.animload);
		animationLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_animation));
		// Starting the AnimationDrawable is posted so it runs once the view is attached to the
		// window.
		animationLayout.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable animationDrawable = (AnimationDrawable) animationLayout.getBackground();
				animationDrawable.start();
			}
		});
		// adapter is the inherited field, built over the presenter's current message list before
		// any login check.
		adapter = new MessageAdapter(this, messagePresenter.getMessages());
		messageList.setAdapter((MessageAdapter) adapter);
		if (!AppManager.getInstance().application.loggedIn) {
			//不为空，表示已经有相关页面，不用跳转。
			if (AppManager.getInstance().findActivity(LoginActivity.class) != null) {
				//直接销毁当前Activity即可
				this.finish();
				return;
			}
			ActivityUtils.startActivityForResult(this, LoginActivity.class, 1000);
		} else {
			onRefreshData();
		}


	}

	@Override
	public void showLoadingMore() {
		handler.sendEmptyMessage(0x00010006);
	}

	@Override
	public void onError(int code) {
		// Only code 0x00010004 reveals the empty view; any other code hides it.
		if(0x00010004  == code) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void hideAnimationLayout() {
		animationLayout.setVisibility(View.GONE);
	}

	@Override
	public void onData(List datas) {
		// Ignores the datas argument and reloads the adapter from the presenter's current list.
		adapter.updateItems(messagePresenter.getMessages());
		handler.sendEmptyMessage(0x00010003);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			// Returning from login while still logged out closes this screen; otherwise messages
			// are reloaded and the empty view hidden. emptyView is checked for null first.
			if (!AppManager.getInstance().application.loggedIn) {
				finish();
			} else {
				onRefreshData();
				if(emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		onRetryLoad();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens MainActivity and finishes. super still receives the event afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.startActivity(this, MainActivity.class);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// Finishes when the user is no longer logged in; super.onRestart is still called
		// afterwards, as Activity requires.
		if (!AppManager.getInstance().application.loggedIn) {
			finish();
		}
		super.onRestart();
	}


	@Override
	public void showNetworkError() {
		// INVISIBLE keeps the list's layout space while the network-error state is shown.
		swipeLayout.setVisibility(View.INVISIBLE);
		animationLayout.setVisibility(View.GONE);
		handler.sendEmptyMessage(0x00010005);
	}

	@Override
	public void showNoData() {
		swipeLayout.setVisibility(View.INVISIBLE);
		handler.sendEmptyMessage(0x00010004);
	}
}
