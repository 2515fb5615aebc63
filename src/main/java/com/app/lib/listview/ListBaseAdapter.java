/*
 * Subclasses create a holder in onCreateViewHolder and fill it in onBindData. getView reuses the
 * holder stored in a recycled row's tag, so a row is inflated only when no reusable one exists.
 */
package com.app.lib.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list, with rows held in ListViewHolders that are reused.
 */
public abstract class ListBaseAdapter<T, VH extends ListViewHolder> extends BaseAdapter {
    protected List<T> mData;

    /**
     * The list is kept rather than copied, and the ListView is told to redraw; changing the list
     * later needs another notifyDataSetChanged.
     */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        // Only positions below getCount are valid; with no list set the count is 0, so the
        // ListView never asks.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // ListViewHolder sets itself as its root view's tag, so any other tag means the view was
        // not made here.
        if (convertView == null || !(convertView.getTag() instanceof ListViewHolder)) {
            holder = onCreateViewHolder(parent, getItemViewType(position));
        } else {
            holder = (VH) convertView.getTag();
        }
        onBindData(holder, position);
        return holder.getRootView();
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindData(VH holder, int position);
}
