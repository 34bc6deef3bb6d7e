package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.charge.entity.ChargePileSize;
import com.lanlatro.easycharge.global.base.DataCallback;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;

/**
 *终端选择视图回调
 */
public interface ChargePileView extends DataCallback {
    /**
     * onData delivers the first comment page, onError(int) a list message code; onError() shows
     * the no-comment page.
     */
    void showPileSize(ChargePileSize chargePileSizeInfo);
    String getStaid();
    void refreshDetail();
    void enableFavoriteButton();
    void finishCommentLoading();
    void onError();
    void showSearchResult(SearchResultEntity mData);
    void setFavoriteIcon();
    void setUnfavoriteIcon();
    void setCommentCount(int commentCount);
    void startCommentLoading();
    void clearComment();
    void hideKeyboard();

}
