// Stand-in for BaseRecyclerViewAdapterHelper's OnItemClickListener (com.chad.library.adapter.base.listener, named h.c_2 in this code): added to a RecyclerView, it reports a tap on a row of a BaseQuickAdapter to e(); taps on the empty view, the load-more footer or a child view registered with BaseViewHolder.c(id) are not row clicks.
package com.chad.library.adapter.base.h;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class c_2 implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;
    private RecyclerView recyclerView;

    /** onSimpleItemClick. */
    public abstract void e(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (detector == null || recyclerView != rv) {
            recyclerView = rv;
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return onTap(event.getX(), event.getY());
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        detector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * This only reports the click, unlike the library's listener, which also marks the tapped row
     * as pressed for touch feedback.
     */
    private boolean onTap(float x, float y) {
        View row = recyclerView.findChildViewUnder(x, y);
        if (row == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(row);
        int viewType = holder.getItemViewType();
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || viewType == BaseQuickAdapter.EMPTY_VIEW || viewType == BaseQuickAdapter.LOADING_VIEW) {
            return false;
        }
        if (holder instanceof BaseViewHolder) {
            for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
                View child = row.findViewById(id);
                if (child != null && child.getVisibility() == View.VISIBLE && contains(row, child, x - row.getLeft(), y - row.getTop())) {
                    return false;
                }
            }
        }
        e((BaseQuickAdapter) recyclerView.getAdapter(), row, position);
        return true;
    }

    private static boolean contains(View row, View child, float x, float y) {
        float left = 0;
        float top = 0;
        for (View v = child; v != row && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            left += v.getLeft();
            top += v.getTop();
        }
        return x >= left && x < left + child.getWidth() && y >= top && y < top + child.getHeight();
    }
}
