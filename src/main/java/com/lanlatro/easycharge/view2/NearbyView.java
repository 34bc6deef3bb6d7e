/*
 * States NearbyPresenter sets from search messages: loading, a result list with distances filled
 * in, or empty.
 */
package com.lanlatro.easycharge.view2;

import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;

import java.util.List;

/**
 * Nearby展示接口
 */
public interface NearbyView {
    void showLoading();

    void showSearchResults(List<SearchResultEntity> data);

    void showEmpty();
}
