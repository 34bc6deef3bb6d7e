// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base): a RecyclerView adapter over a list that inflates one row layout and binds it in convert(), shows an empty view for an empty list, and with a load-more listener and LoadMoreView shows a footer and asks for more near the end of the list.
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_END = 3;

    /** Asked for the next page when the list is scrolled near its end (RequestLoadMoreListener). */
    public interface l {
        /** onLoadMoreRequested. */
        void q0();
    }

    protected final int layoutResId;
    protected final List<T> data;
    private l loadMoreListener;
    private LoadMoreView loadMoreView;
    private int loadState = LOAD_IDLE;
    private int preLoadNumber = 1;
    private View emptyView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** setOnLoadMoreListener. */
    public void a(l listener) {
        loadMoreListener = listener;
        loadState = LOAD_IDLE;
    }

    /** setLoadMoreView. */
    public void a(LoadMoreView view) {
        loadMoreView = view;
    }

    /** setPreLoadNumber: ask for more when this many rows are left. */
    public void k(int count) {
        preLoadNumber = Math.max(1, count);
    }

    /** loadMoreEnd: there is nothing more. */
    public void E() {
        loadState = LOAD_END;
        notifyFooterChanged();
    }

    /** loadMoreComplete: this page is in, more may follow. */
    public void D() {
        loadState = LOAD_IDLE;
        notifyFooterChanged();
    }

    /** notifyDataSetChanged. */
    public void d() {
        notifyDataSetChanged();
    }

    /** setEmptyView: shown instead of the rows while the list is empty. */
    public void f(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /** getItem. */
    public T i(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    private boolean hasFooter() {
        return loadMoreListener != null && loadMoreView != null && !data.isEmpty();
    }

    private void notifyFooterChanged() {
        if (hasFooter()) {
            notifyItemChanged(data.size());
        }
    }

    @Override
    public int getItemCount() {
        if (data.isEmpty()) {
            return emptyView != null ? 1 : 0;
        }
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (data.isEmpty()) {
            return EMPTY_VIEW;
        }
        return position < data.size() ? getDefItemViewType(position) : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            holder.addView(emptyView);
            return createHolder(holder);
        }
        if (viewType == LOADING_VIEW) {
            return createHolder(inflate(parent, loadMoreView.getLayoutId()));
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createHolder(inflate(parent, layoutResId));
    }

    protected View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @SuppressWarnings("unchecked")
    protected K createHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == EMPTY_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            loadMoreView.showState(holder.itemView, loadState == LOAD_END ? 3 : 1);
        } else {
            convert(holder, data.get(position));
        }
        if (hasFooter() && loadState == LOAD_IDLE && position >= getItemCount() - 1 - preLoadNumber) {
            loadState = LOAD_LOADING;
            final l listener = loadMoreListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.q0();
                }
            });
        }
    }
}
