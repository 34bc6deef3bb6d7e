/*
 * Not a DataCallback: history arrives as a list through showHistory, and state changes arrive as
 * an int code.
 */
package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.mine.entity.WalletHistoryEntity;

import java.util.List;

public interface WalletHistoryView {
    void showHistory(List<WalletHistoryEntity> datas);

    void showLoadFailed();

    void hideLoading();

    void postMessage(int state);
}
