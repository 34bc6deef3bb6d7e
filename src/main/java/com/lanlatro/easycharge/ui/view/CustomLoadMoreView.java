package com.lanlatro.easycharge.ui.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lanlatro.easycharge.R;

/**
 * Load-more footer of the RecyclerView lists: the lists' own "loading" footer row while a page
 * loads; nothing once loading failed or ended.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.include_swipe_listview_footer_loading;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.rl_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return 0;
    }

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
