/*
 * Adds load-more to the pull-to-refresh layout. Touches are watched on their way down. When a
 * finger lifts after dragging up by at least the touch slop, while the first ListView found inside
 * shows its last row, the listener's onLoad runs. The caller clears the flag with
 * setLoading(false) once the page arrives and marks the end with setIsGetedFullData(true).
 * addFooter and deleteFooter keep at most one footer under that list.
 */
package com.lanlatro.easycharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull down to refresh (SwipeRefreshLayout) and pull up at the end of the list inside to load the
 * next page, with a footer view under the list while it loads.
 */
public class SwipeToRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private ListView listView;
    private View footer;
    private boolean loading;
    private boolean fullData;
    private final int touchSlop;
    private float downY;
    private float lastY;

    public SwipeToRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Smallest drag, in pixels, that counts as a pull up.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /** true while a page is loading: no further load starts. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** true when every page has been loaded: pulling up loads nothing more. */
    public void setIsGetedFullData(boolean fullData) {
        this.fullData = fullData;
    }

    public void addFooter(View view) {
        ListView list = findListView();
        if (list == null) {
            return;
        }
        // Dropping the old footer first keeps only one footer on the list.
        deleteFooter();
        footer = view;
        list.addFooterView(view, null, false);
    }

    public void deleteFooter() {
        ListView list = findListView();
        if (list != null && footer != null) {
            list.removeFooterView(footer);
        }
        footer = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // downY - lastY is positive when the finger moved up: with a slop of 16 px, going
                // down at 800 and lifting at 780 gives 20, so a load may start.
                if (downY - lastY >= touchSlop && canLoad()) {
                    // Set before calling the listener, so a second pull cannot start another load
                    // before the caller resets the flag.
                    loading = true;
                    onLoadListener.onLoad();
                }
                break;
        }
        // Every event still reaches the superclass, so pull-down refresh keeps working.
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        ListView list = findListView();
        // A load also waits while a refresh runs, and it needs a non-empty list whose last
        // position is on screen.
        return onLoadListener != null && !loading && !fullData && !isRefreshing() && list != null
                && list.getAdapter() != null && list.getCount() > 0
                && list.getLastVisiblePosition() == list.getCount() - 1;
    }

    private ListView findListView() {
        if (listView == null) {
            // The first ListView found is cached, and later calls reuse it.
            listView = findList(this);
        }
        return listView;
    }

    /**
     * Searches depth-first in child order and returns the first ListView met, or null when there
     * is none.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
