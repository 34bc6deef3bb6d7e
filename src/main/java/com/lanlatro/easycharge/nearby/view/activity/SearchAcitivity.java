/*
 * Runs the park search screen: stored history shows until the user types, then keywords go to
 * NearbyPresenter2 and its results are listed, and a tapped result is either opened in a detail
 * screen or handed back before finishing. The presenter calls back into the SearchListView methods
 * here, each of which rebuilds or toggles the list, the no-result layout, the no-network layout
 * and the history footer. The presenter's canRefresh flag records which list is showing:
 * showResults sets it, onRefreshData clears it, and onItemClick reads it to pick the list a tap
 * indexes. The current keyword is kept in the static NearbyPresenter2.keyword, shared by all
 * instances.
 */
package com.lanlatro.easycharge.nearby.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.storage.ParkDatabaseManager;
import com.lanlatro.easycharge.global.base.BaseListActivity;
import com.lanlatro.easycharge.global.base.BaseListView;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;
import com.lanlatro.easycharge.adapter3.SearchResultAdapter;
import com.lanlatro.easycharge.nearby.presenter.NearbyPresenter2;
import com.lanlatro.easycharge.view2.SearchListView;
import com.lanlatro.easycharge.ui.fragment.ParkFragment;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;
import com.lanlatro.easycharge.util.HandlerUtils;
import com.lanlatro.easycharge.util.KeyboardUtils;
import com.lanlatro.easycharge.util.NetworkUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import d.i.b.b.a_2;

import java.util.List;

public class SearchAcitivity extends BaseListActivity<NearbyPresenter2> implements AdapterView.OnItemClickListener, SearchListView {
    /**
     * Public and mutable; searchWithHint shows it as a toast when the keyword is empty.
     */
    public static String emptyKeywordTip = "请输入关键词";

    private RelativeLayout noWifiLayout;
    private NearbyPresenter2 searchPresenter;
    /**
     * The no-result layout (rlay_none_search); shown when a list is empty, hidden while results
     * are visible.
     */
    private LinearLayout rl;
    /**
     * Read from the launching intent's "tag" extra; onItemClick compares it with
     * "NearChangeActivity.class" to decide whether to broadcast the finish action.
     */
    private String sourceTag;

    private TextView tv;
    /**
     * Footer inflated in onRetryLoad and shown under the history list; tapping it clears stored
     * history.
     */
    private View view;
    private LayoutInflater inflater = null;
    private SearchNetworkReceiver receiver = null;

    private void hideActionBarViews() {
        // Hides the soft keyboard attached to searchEdit's window before leaving via onItemClick.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
    }

    /**
     * Needs onRetryLoad to have found the views and initWidgets to have created searchPresenter,
     * because showResults touches swipeLayout, listView, rl and the footer.
     */
    private void initActionBar() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.sourceTag = (String) bundle.get("tag");
        }
        // The screen opens on history, which also sets canRefresh so taps index the history list.
        showResults(this.searchPresenter.getHistory());
    }

    private void loadHistory() {
        // Reached from onLoadMoreData through initActionBarViews, after the progress view is made
        // visible.
        this.searchPresenter.loadNextPage();
    }

    private void doSearch(String keyword) {
        requestSearch(keyword, true);
    }

    // Shows or hides the no-network view whenever connectivity changes.
    private class SearchNetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isConnected(SearchAcitivity.this)) {
                SearchAcitivity.this.noWifiLayout.setVisibility(View.GONE);
                SearchAcitivity.this.listView.setVisibility(View.VISIBLE);
            } else {
                SearchAcitivity.this.noWifiLayout.setVisibility(View.VISIBLE);
                SearchAcitivity.this.listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void stopRefresh() {
        // Makes the search progress view visible; showNetworkError is what hides it again.
        this.searchProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoadMore() {
        this.rl.setVisibility(View.GONE);
        this.swipeLayout.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.VISIBLE);
    }

    /**
     * Searches only when the presenter is not loading more; otherwise the keystroke is dropped and
     * no search is queued. Both paths return false.
     */
    public boolean handleSearchText(String keyword) {
        if (!this.searchPresenter.isLoadingMore()) {
            doSearch(keyword);
            return false;
        }
        this.searchPresenter.setLoadingMore(true);
        return false;
    }

    @Override
    protected void onRefreshData() {
        // Switches to result mode so onItemClick indexes the nearby list, then reruns the stored
        // keyword from its first page.
        this.searchPresenter.setCanRefresh(false);
        requestSearch(NearbyPresenter2.keyword, true);
    }

    @Override
    protected void onLoadMoreData() {
        initActionBarViews();
    }

    @Override
    public void initWidgets() {
        this.searchPresenter = new NearbyPresenter2(this, this);
        this.searchPresenter.setAttached(true);
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void onRetryLoad() {
        // Must run after setContentView, since every view here is looked up in the content layout.
        this.inflater = (LayoutInflater) getSystemService("layout_inflater");
        this.swipeLayout = (SwipeToRefreshLayout) findViewById(R.id.llay_public_swipe);
        this.listView = (BaseListView) findViewById(R.id.lv_search);
        this.tv = (TextView) findViewById(R.id.tv_none_data);
        this.rl = (LinearLayout) findView(R.id.rlay_none_search);
        this.noWifiLayout = (RelativeLayout) findViewById(R.id.include_no_wifi);
        if (this.listView == null) {
            // Without a list view none of the listeners below are attached.
            return;
        }
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(SearchAcitivity.this.searchEdit, SearchAcitivity.this);
                SearchAcitivity.this.finish();
            }
        });
        this.listView.setOnItemClickListener(this);
        this.view = this.inflater.inflate(R.layout.include_list_footview_searchkey, null);
        this.listView.addFooter(this.view);
        enableRefresh(false);
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes SearchResultEntity.class to the database object, then reloads history
                // from the presenter; the footer and list content are then removed and the
                // no-result layout shown.
                a_2 dao = ParkDatabaseManager.getInstance(SearchAcitivity.this.getApplicationContext()).getDatabase();
                dao.b(SearchResultEntity.class);
                SearchAcitivity.this.showResults(SearchAcitivity.this.searchPresenter.getHistory());
                HandlerUtils.sendMessage(SearchAcitivity.this.handler, 65539);
                SearchAcitivity.this.listView.deleteFooter(SearchAcitivity.this.view);
                SearchAcitivity.this.swipeLayout.removeAllViews();
                SearchAcitivity.this.rl.setVisibility(View.VISIBLE);
            }
        });
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            // True when the last edit inserted characters.
            boolean hasNewInput;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 0) {
                    this.hasNewInput = true;
                } else {
                    this.hasNewInput = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = SearchAcitivity.this.searchEdit.getText().length();
                // Only insertions search. Deleting characters that leaves text, for example "abc"
                // becoming "ab", triggers nothing.
                if (this.hasNewInput) {
                    SearchAcitivity.this.searchPresenter.setSearching(true);
                    if (length > 0) {
                        SearchAcitivity.this.clearSearchButton.setVisibility(View.VISIBLE);
                        SearchAcitivity.this.handleSearchText(SearchAcitivity.this.searchEdit.getText().toString().trim());
                        return;
                    } else {
                        SearchAcitivity.this.clearSearchButton.setVisibility(View.GONE);
                        SearchAcitivity.this.showResults(SearchAcitivity.this.searchPresenter.getHistory());
                        SearchAcitivity.this.enableRefresh(false);
                        return;
                    }
                }
                // Reached when a deletion empties the box: leaves search mode, clears the shared
                // keyword and returns to history with refresh off.
                if (length == 0) {
                    SearchAcitivity.this.searchPresenter.setSearching(false);
                    SearchAcitivity.this.clearSearchButton.setVisibility(View.GONE);
                    NearbyPresenter2.keyword = "";
                    SearchAcitivity.this.showResults(SearchAcitivity.this.searchPresenter.getHistory());
                    SearchAcitivity.this.enableRefresh(false);
                }
            }
        });
        this.clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text counts as a deletion in the watcher, so the length-0 branch
                // restores history.
                SearchAcitivity.this.searchEdit.setText("");
            }
        });
        this.searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is the IME search action
                if (actionId == 3) {
                    String keyword = SearchAcitivity.this.searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.show("请输入关键词...", SearchAcitivity.this.getApplicationContext());
                        // Returning false leaves the action unconsumed, so the default IME
                        // handling still runs.
                        return false;
                    }
                    SearchAcitivity.this.searchWithHint(keyword, true);
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Makes progress visible, then asks the presenter for its next page.
     */
    public void initActionBarViews() {
        stopRefresh();
        loadHistory();
    }

    @Override
    public void showEmpty() {
        // Shows the presenter's nearby results; showSearchResults removes the clear-history
        // footer, which belongs only to the history list.
        List<SearchResultEntity> results = this.searchPresenter.getNearbyList();
        showSearchResults(results);
        HandlerUtils.sendMessage(this.handler, 65539);
        enableRefresh(true);
        // The no-network layout follows connectivity, while the no-result layout is always hidden
        // here.
        if (!NetworkUtils.isConnected(this)) {
            this.noWifiLayout.setVisibility(View.VISIBLE);
        } else {
            this.noWifiLayout.setVisibility(View.GONE);
        }
        this.rl.setVisibility(View.GONE);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, so base back handling is skipped.
        finish();
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_park);
        setTitleBarMode(65543, null, null, 0, 0);
        // Registered before the views exist; a failed registration is only printed, and the screen
        // still loads.
        this.receiver = new SearchNetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            registerReceiver(this.receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: views and listeners first, then history through initActionBar, then
        // initListView.
        onRetryLoad();
        initActionBar();
        initListView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyword is static, so it is cleared here to keep the next search screen from reusing
        // it.
        NearbyPresenter2.keyword = "";
        this.searchPresenter.setAttached(false);
        unregisterReceiver(this.receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        hideActionBarViews();
        a_2 dao = ParkDatabaseManager.getInstance(this).getDatabase();
        SearchResultEntity model;
        // Picks the list the tap indexes: history when canRefresh is true, the nearby list
        // otherwise. Example: canRefresh true, history of 3 and position 5 falls to the second
        // test, which returns because canRefresh is true; a tap at or past the list's size, such
        // as on the footer, also returns.
        if (this.searchPresenter.getCanRefresh() && this.searchPresenter.getHistory().size() > position) {
            model = (SearchResultEntity) this.searchPresenter.getHistory().get(position);
        } else {
            if (this.searchPresenter.getCanRefresh() || this.searchPresenter.getNearbyList().size() <= position) {
                return;
            }
            model = (SearchResultEntity) this.searchPresenter.getNearbyList().get(position);
        }
        // Done for every chosen result, before either path below.
        dao.d(model);
        // Stations open their detail screen and this activity stays open; other results are posted
        // back and the screen finishes.
        if (TextUtils.equals(model.isstation, "1")) {
            Intent intent = new Intent();
            intent.setClass(this, ParkBenthDetailActivity.class);
            intent.putExtra("benth", model);
            intent.putExtra("isnet", false);
            startActivity(intent);
            return;
        }
        if (TextUtils.equals(this.sourceTag, "NearChangeActivity.class")) {
            // Lets the launching screen close itself when the search was started from it.
            sendBroadcast(new Intent("com.action.finishNearChangeActivity"));
        }
        // Posts the chosen result under the "changeview" tag and sets ParkFragment.isNoneMove
        // before finishing.
        rxbus.ecaray.com.rxbuslib.rxbus2.RxBus.getDefault().post(model, "changeview");
        ParkFragment.isNoneMove = true;
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected MessageHandler createListAdapter() {
        return null;
    }

    @Override
    public void onData(List dataList) {
        // Replaces the adapter outright; appendResults relies on whichever adapter was set last.
        this.adapter = new SearchResultAdapter(this, dataList);
        this.listView.setMyAdapter((SearchResultAdapter) this.adapter);
        this.listView.adapterNotify();
    }

    @Override
    public void showNetworkError() {
        this.searchProgress.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMore() {
        // No-result state: the footer and list are removed and the empty image and text swapped
        // in; connectivity then decides between the no-network and no-result layouts.
        this.listView.deleteFooter(this.view);
        this.swipeLayout.removeAllViews();
        ((ImageView) findViewById(R.id.search_none_data_iv)).setImageResource(R.drawable.nosite);
        ((TextView) findViewById(R.id.tv_none_data)).setText("没有搜索到充电站点呢!");
        if (!NetworkUtils.isConnected(this)) {
            this.noWifiLayout.setVisibility(View.VISIBLE);
            this.rl.setVisibility(View.GONE);
        } else {
            this.noWifiLayout.setVisibility(View.GONE);
            this.rl.setVisibility(View.VISIBLE);
        }
    }

    private void showSearchResults(List<SearchResultEntity> results) {
        // Rebuilds the list from scratch: removing all children before re-adding listView keeps it
        // from being added twice.
        this.swipeLayout.removeAllViews();
        this.swipeLayout.addView(this.listView);
        this.adapter = new SearchResultAdapter(this, results);
        this.listView.setMyAdapter((SearchResultAdapter) this.adapter);
        this.listView.adapterNotify();
        this.listView.deleteFooter(this.view);
    }

    @Override
    public void showResults(List<SearchResultEntity> results) {
        // Marks history mode; onItemClick reads this flag to index the history list.
        this.searchPresenter.setCanRefresh(true);
        if (this.searchPresenter.getCanRefresh()) {
            this.refreshEnabled = true;
            this.swipeLayout.setEnabled(false);
            this.loadingMore = true;
            this.handler.sendEmptyMessage(65542);
        }
        this.swipeLayout.setIsGetedFullData(false);
        this.swipeLayout.deleteFooter();
        this.swipeLayout.removeAllViews();
        this.swipeLayout.addView(this.listView);
        this.adapter = new SearchResultAdapter(this, results);
        this.listView.setMyAdapter((SearchResultAdapter) this.adapter);
        this.listView.adapterNotify();
        if (results.isEmpty()) {
            this.rl.setVisibility(View.VISIBLE);
            this.listView.removeFooterView(this.view);
        } else {
            this.rl.setVisibility(View.GONE);
            // Adding only when no footer exists keeps repeated calls from stacking footers.
            if (this.listView.getFooterViewsCount() == 0) {
                this.listView.addFooter(this.view);
            }
        }
        // Clears the loading flag so handleSearchText searches on the next keystroke.
        this.searchPresenter.setLoadingMore(false);
    }

    @Override
    public void appendResults(List<SearchResultEntity> results) {
        // Adds to the current adapter, so showResults, showSearchResults or onData must have
        // created one first.
        this.adapter.addData(results);
        onError(65538);
    }

    @Override
    public void onError(int errCode) {
        // Clears the loading-more flag and posts message 65542 to the handler; appendResults also
        // calls this after each successful page.
        this.loadingMore = false;
        this.handler.sendEmptyMessage(65542);
    }

    public void requestSearch(String keyword, boolean isClear) {
        // Makes progress visible, marks whether this is a first page, then searches and stores the
        // keyword for onRefreshData.
        stopRefresh();
        this.searchPresenter.setFirstPage(isClear);
        ToastUtils.log("搜索关键词 = " + keyword);
        this.searchPresenter.search(keyword);
        NearbyPresenter2.keyword = keyword;
    }

    @Override
    public void showNoMore() {
        // Hides the list and shows the no-result layout; stopLoadMore reverses it.
        this.rl.setVisibility(View.VISIBLE);
        this.swipeLayout.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
    }

    protected void searchWithHint(String hintStr, boolean isNoHistory) {
        // The no-result layout is hidden before the empty-keyword check, so it stays hidden when
        // only the toast appears.
        this.rl.setVisibility(View.GONE);
        String keyword = hintStr;
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(emptyKeywordTip, this);
        } else {
            requestSearch(keyword, isNoHistory);
            NearbyPresenter2.keyword = keyword;
        }
    }
}
