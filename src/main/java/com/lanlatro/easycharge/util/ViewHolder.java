/*
 * Wraps one inflated list row with a cache of its child views, so an adapter calls get with the
 * recycled row and then the chained setters. A new row is inflated and tagged with its holder; a
 * recycled one gives back the holder from its tag, with the new position. findView looks each id
 * up once per row, and every setter goes through it.
 */
package com.lanlatro.easycharge.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A list row and the views looked up in it; the row is inflated once and reused through its tag.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // With attachToRoot false the parent only supplies layout params; the list adds the row
        // itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled row must have come from this class, since its tag is cast to ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // An id the row lacks caches null, so it is looked up again on each call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides, and a mismatch fails with
        // ClassCastException at the caller.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setText2(int viewId, String text) {
        return setText(viewId, text);
    }

    public ViewHolder setTextAndColor(int viewId, String text, int color) {
        TextView view = findView(viewId);
        view.setText(text);
        view.setTextColor(color);
        return this;
    }

    /** Shows text with every occurrence of keyword in the given colour. */
    public ViewHolder setTextWithStyle(int viewId, String text, String keyword, int color) {
        TextView view = findView(viewId);
        if (text == null || TextUtils.isEmpty(keyword)) {
            view.setText(text);
            return this;
        }
        SpannableString styled = new SpannableString(text);
        int start = text.indexOf(keyword);
        while (start >= 0) {
            styled.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so matches never overlap: "abcab" with "ab"
            // colours 0–2 and 3–5, while "aaa" with "aa" colours only 0–2.
            start = text.indexOf(keyword, start + keyword.length());
        }
        view.setText(styled);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageResource2(int viewId, int resId) {
        return setImageResource(viewId, resId);
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view gives up its space.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
