/*
 * Generic list adapter over a list of items. Subclasses supply a row layout id and bindView, and
 * getView gets a row from ViewHolder.get, binds the item at that position and returns the row. The
 * list is held by reference, not copied, so addData also changes the caller's list.
 */
package com.lanlatro.easycharge.global.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanlatro.easycharge.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;

    protected Context context;

    protected List<T> items;

    /**
     * A null list becomes an empty ArrayList, so getCount returns 0 instead of reading a null
     * list.
     */
    public BaseListAdapter(Context context ,
                           List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    /**
     * Unlike updateItems, this neither replaces null nor notifies the list.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }



    public abstract int getLayoutId();

    public abstract void bindView(ViewHolder holder, T obj);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder = ViewHolder.get(context, convertView, parent, getLayoutId(), position);

        bindView(holder, getItem(position));

        return holder.getConvertView();
    }


    /**
     * Adds rows after the ones shown and redraws.
     */
    public void addData(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void updateItems(List<T> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        this.notifyDataSetChanged();
    }


}
