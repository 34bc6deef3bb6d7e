// Stand-in for BaseRecyclerViewAdapterHelper's LoadMoreView (com.chad.library.adapter.base.loadmore): the footer row a BaseQuickAdapter shows while it loads more; a subclass names its layout and the views of its states.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

public abstract class LoadMoreView {
    /** Layout of the footer row. */
    public abstract int getLayoutId();

    /** View shown while loading. */
    protected abstract int getLoadingViewId();

    /** View shown when loading failed. */
    protected abstract int getLoadFailViewId();

    /** View shown when there is nothing more. */
    protected abstract int getLoadEndViewId();

    /** Shows the view of one state: 1 loading, 2 failed, 3 the end. */
    public void showState(View footer, int state) {
        show(footer, getLoadingViewId(), state == 1);
        show(footer, getLoadFailViewId(), state == 2);
        show(footer, getLoadEndViewId(), state == 3);
    }

    private static void show(View footer, int id, boolean visible) {
        View view = id == 0 ? null : footer.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
