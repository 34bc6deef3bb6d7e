package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.charge.entity.ChargePileSize;
import com.lanlatro.easycharge.global.base.DataCallback;
import com.lanlatro.easycharge.nearby.entity.SearchResultEntity;

/**
 *终端选择视图回调
 */
public interface ChargePileView extends DataCallback {
    /**
     * showNoPile, showEmpty and showNoNetwork are separate states; getPileId supplies the selected
     * pile's identifier, and setPileCount takes a count.
     */
    void showPileSize(ChargePileSize chargePileSizeInfo);
    void showNoPile();
    void showLoading();
    void hideLoading();
    void showPileSelect();
    void showPileDetail(SearchResultEntity mStationEntity);
    void hidePileSelect();
    void setPileCount(int size);
    String getPileId();
    void showEmpty();
    void onPileSelected();
    void showNoNetwork();
    void hideDialog();

}
