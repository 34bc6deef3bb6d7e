/*
 * Loading, empty and end-of-list states that the search result presenter toggles while paging.
 */
package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

public interface SearchResultView extends DataCallback {

    void showLoadingMore();
    void hideLoading();
    void showEmpty();
    void showRefreshing();
    void showLoadMoreEnd();
}
