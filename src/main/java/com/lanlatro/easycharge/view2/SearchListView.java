/*
 * Callbacks for a paged search list: ending refresh or load-more, enabling refresh, network-error,
 * no-more and load-more states, and either replacing rows with showResults or adding a page with
 * appendResults.
 */
package com.lanlatro.easycharge.view2;

import com.lanlatro.easycharge.global.base.DataCallback;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;

import java.util.List;

/**
 * SearchList展示接口
 */
public interface SearchListView extends DataCallback {
    void stopLoadMore();

    void stopRefresh();

    void enableRefresh(boolean enable);

    void showNetworkError();

    void showNoMore();

    void showLoadMore();

    void showResults(List<SearchResultEntity> data);

    void appendResults(List<SearchResultEntity> data);

    void showEmpty();
}
