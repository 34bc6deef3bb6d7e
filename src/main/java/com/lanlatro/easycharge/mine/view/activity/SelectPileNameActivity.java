/*
 * Lists stations in a pull-to-refresh list and returns the station the user taps to the calling
 * screen. onCreate finds the views, starts the loading animation and asks the presenter for a
 * first load. The presenter answers through onData, showEmpty, showNoNetwork, setNoMoreData and
 * onError. Each onData call builds a new adapter and replaces the item-touch listener, so only one
 * tap handler is ever attached. A load is requested only while StationMapPresenter's static
 * current location is set; otherwise the no-network state is shown.
 */
package com.lanlatro.easycharge.mine.view.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.nearby.presenter.StationMapPresenter;
import com.lanlatro.easycharge.adapter2.SearchResultAdapter;
import com.lanlatro.easycharge.presenter.NearbyPresenter;
import com.lanlatro.easycharge.view.OrderView;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.ui.view.CustomLoadMoreView;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;

import java.util.List;

public class SelectPileNameActivity extends BaseListActivity<NearbyPresenter> implements OrderView, BaseQuickAdapter.l,
        SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout loadingLayout;
    private SearchResultAdapter pileNameAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.OnItemTouchListener itemClickListener;
    private NearbyPresenter presenter;
    /**
     * Requests a load first, then builds an adapter over the presenter's current stations so that
     * pileNameAdapter is set before any presenter callback reads it. onData later replaces this
     * adapter with one over the delivered list.
     */
    private void initActionBarViews() {
        onRefreshData();
        pileNameAdapter = new SearchResultAdapter(R.layout.activity_select_pile_name_item, presenter.getStations());
    }

    /**
     * Sets the title bar and finds the list, swipe and loading views, so it must run before
     * initActionBarViews and before any presenter callback. swipeLayout is inherited and assigned
     * here.
     */
    private void hideActionBarViews() {
        setTitleBarMode(65537, "选择站点名称", null, 0, 0);
        recyclerView = (RecyclerView) findViewById(R.id.main_sample_lv);
        swipeLayout = (SwipeToRefreshLayout) findViewById(R.id.llay_public_swipe);
        swipeLayout.setOnRefreshListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.animload);
        loadingLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_animation));
        // The animation start is posted so it runs once the layout is attached to a window, where
        // starting an AnimationDrawable takes effect.
        loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable mAnimation = (AnimationDrawable) loadingLayout.getBackground();
                mAnimation.start();
            }
        });
    }

    /**
     * Serves both the first load and pull-to-refresh, through onRefresh. With no location it never
     * calls the presenter.
     */
    @Override
    protected void onRefreshData() {
        if (StationMapPresenter.currentLocation != null) {
            presenter.start();
        } else {
            showNoNetwork();
        }
    }

    /**
     * Uses the same location guard as onRefreshData but calls presenter.stop(). q0 repeats this
     * logic.
     */
    @Override
    protected void onLoadMoreData() {
        if (StationMapPresenter.currentLocation != null) {
            presenter.stop();
        } else {
            showNoNetwork();
        }
    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    protected void onRetryLoad() {

    }

    @Override
    public void initWidgets() {
        // initActionBarViews reads presenter, so this must have run before onCreate reaches it.
        presenter = new NearbyPresenter(this, this);
    }

    @Override
    public void setNoMoreData() {
        pileNameAdapter.E();
    }

    @Override
    public void onError(int errorType) {
        pileNameAdapter.D();
        pileNameAdapter.d();
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a new layout manager and a new adapter for every delivery, so the list shows only the
     * list passed in this call.
     */
    @Override
    public void onData(List datas) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pileNameAdapter = new SearchResultAdapter(R.layout.activity_select_pile_name_item, datas);
        BaseQuickAdapter.l onScrollListener = this;
        pileNameAdapter.a(onScrollListener);
        pileNameAdapter.k(3);
        pileNameAdapter.a(new CustomLoadMoreView());
        recyclerView.setAdapter(pileNameAdapter);
        // The old listener is removed before the new one is added. Without this, each refresh
        // would stack another listener, and one tap would call setResult and finish several times.
        if (itemClickListener != null) {
            recyclerView.removeOnItemTouchListener(itemClickListener);
        }
        itemClickListener = new com.chad.library.adapter.base.h.c_2() {
            @Override
            public void e(BaseQuickAdapter adapter, View view, int position) {
                // The tap returns the station name under "pile_name" and its id under "staid",
                // with result code 10002, and then closes the screen.
                SearchResultEntity sre = (SearchResultEntity) adapter.i(position);
                Intent intent = new Intent();
                intent.putExtra("pile_name", sre.staname);
                intent.putExtra("staid", sre.staid);
                SelectPileNameActivity.this.setResult(10002, intent);
                SelectPileNameActivity.this.finish();
            }
        };
        recyclerView.addOnItemTouchListener(itemClickListener);
        rightIcon1.setVisibility(View.VISIBLE);
        swipeLayout.setVisibility(View.VISIBLE);
        // Stops the pull-to-refresh spinner once data has arrived.
        swipeLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pile_name);
        hideActionBarViews();
        initActionBarViews();
    }

    @Override
    public void onRefresh() {
        onRefreshData();
    }

    @Override
    public void q0() {
        if (StationMapPresenter.currentLocation != null) {
            presenter.stop();
        } else {
            showNoNetwork();
        }
    }

    @Override
    public void showNoNetwork() {
        // Hides both the list and the loading animation before the inherited handler is sent
        // message 65541.
        swipeLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.GONE);
        // The adapter is not created yet when the first load finds no location
        if (pileNameAdapter != null) {
            pileNameAdapter.f(getLayoutInflater().inflate(R.layout.include_no_wifi, ((ViewGroup) recyclerView.getParent()), false));
        }
        handler.sendEmptyMessage(65541);
    }

    /**
     * Unlike showNoNetwork, this uses pileNameAdapter without a null check, so it relies on the
     * adapter built in initActionBarViews or onData. Here the loading view is left as it is.
     */
    @Override
    public void showEmpty() {
        swipeLayout.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessage(65540);
        pileNameAdapter.D();
        pileNameAdapter.f(getLayoutInflater().inflate(R.layout.include_list_none_data, ((ViewGroup) recyclerView.getParent()), false));
    }

}
