/*
 * Lists the user's favourite stations. SearchResultPresenter loads the data and calls back through
 * SearchResultView; each callback changes visibility and posts a message code to the base class
 * handler. onRetryLoad builds FavoriteAdapter over the presenter's result list and loads data only
 * for a logged-in user. A logged-out user is sent to LoginActivity under REQUEST_CODE_DETAIL.
 * onActivityResult then reloads or closes the screen, and onStop cancels the adapter's refresh.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BaseListView;
import com.lanlatro.easycharge.adapter2.FavoriteAdapter;
import com.lanlatro.easycharge.presenter.SearchResultPresenter;
import com.lanlatro.easycharge.view.SearchResultView;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;
import com.lanlatro.easycharge.util.HandlerUtils;

import java.util.List;

/**
 * Description: 我的收藏
 */
public class MyFavoritesActivity extends BaseListActivity<SearchResultPresenter> implements SearchResultView {
    private RelativeLayout loadingLayout;
    private SearchResultPresenter presenter;

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    protected void onRefreshData() {
        // The first load in onRetryLoad and the reload in onActivityResult both go through
        // presenter.start.
        presenter.start();
    }

    @Override
    protected void onLoadMoreData() {
        presenter.stop();
    }

    @Override
    public void onError(int resultCode) {
        // Forwards the result code unchanged to the handler held by the base class.
        HandlerUtils.sendMessage(handler, resultCode);
    }

    @Override
    public void showLoadingMore() {
        swipeLayout.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessage(65541);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMoreEnd() {
        handler.sendEmptyMessage(65542);
    }

    @Override
    public void onData(List data) {
        // New items replace the adapter's contents. The list is then shown and scrolled back to
        // the top before the handler is told.
        adapter.updateItems(data);
        swipeLayout.setVisibility(View.VISIBLE);
        listView.setSelection(0);
        HandlerUtils.sendMessage(handler, 65539);

    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        swipeLayout.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessage(65540);
    }

    @Override
    public void showRefreshing() {

    }

    @Override
    public void initWidgets() {
        // onRetryLoad needs this presenter: the adapter is built from its results list, and item
        // clicks read from it.
        presenter = new SearchResultPresenter(this, this);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onRetryLoad() {
        setTitleBarMode(65537, "我的收藏", null, 0, 0);

        ImageView ivNoDataPile = (ImageView) findViewById(R.id.search_none_data_iv);
        ivNoDataPile.setImageResource(R.drawable.charge_empty);
        TextView tvEmptyPile = (TextView) findViewById(R.id.tv_none_data);
        tvEmptyPile.setText("还没有收藏站点哦!");
        listView = (BaseListView) findViewById(R.id.main_sample_lv);
        swipeLayout = (SwipeToRefreshLayout) findViewById(R.id.llay_public_swipe);
        loadingLayout = (RelativeLayout) findViewById(R.id.animload);
        // The animation is started in a posted Runnable, so it runs after the view is attached
        // rather than while onCreate is still running.
        loadingLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_animation));
        loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) loadingLayout.getBackground()).start();
            }
        });
        initActionBarViews();
        initListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null entry for the tapped position opens nothing.
                SearchResultEntity benth = presenter.getResultAt(position);
                if (benth == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MyFavoritesActivity.this, ParkBenthDetailActivity.class);
                // The entity goes to ParkBenthDetailActivity as extra "benth", with "isnet" set to
                // true. The result comes back under REQUEST_CODE_DETAIL.
                intent.putExtra("benth", benth);
                intent.putExtra("isnet", true);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        });
        // Logged-out users get no request here; the list is loaded after login returns through
        // onActivityResult.
        if (AppManager.getInstance().application.loggedIn) {
            onRefreshData();
        }
    }

    /**
     * REQUEST_CODE_DETAIL is shared by the detail screen and the login screen, so one branch in
     * onActivityResult handles both returns.
     */
    public static final int REQUEST_CODE_DETAIL = 1000, REQUEST_CODE_RELOAD = 1001;

    private void initActionBarViews() {
        adapter = new FavoriteAdapter(this, presenter.getResults(), this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETAIL) {
            // 用户登录信息为空，关闭activity
            if (!AppManager.getInstance().application.loggedIn) {
                finish();
            } else {
                // A logged-in return from either screen reloads the whole list.
                onRefreshData();
            }
        } else if (requestCode == REQUEST_CODE_RELOAD) {
            // For REQUEST_CODE_RELOAD, the adapter's reserveSpot runs only while the user is
            // logged in.
            if (AppManager.getInstance().application.loggedIn) {
                ((FavoriteAdapter) adapter).reserveSpot();
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_pile);
        onRetryLoad();

        if (!AppManager.getInstance().application.loggedIn) {
            // As in MyAdviceActivity, an existing LoginActivity on the stack makes this screen
            // close rather than open a second login.
            if (AppManager.getInstance().findActivity(LoginActivity.class) != null) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        }
    }

    @Override
    public void onStop() {
        // The adapter's refresh is cancelled after the base onStop, each time the screen stops.
        super.onStop();
        ((FavoriteAdapter) adapter).cancelRefresh();
    }
}
