/*
 * Callback for a tap on a whole list item. It receives the clicked view, its holder and the data
 * index.
 */
package com.evil.recycler.inface;

import android.view.View;

import com.evil.recycler.holder.RecyclerViewHolder;

/**
 * Click on a list item; {@code position} is the item's index in the adapter's data.
 */
public interface OnAdapterItemClickListener<T> {
    void onItemClick(View view, RecyclerViewHolder<T> holder, int position);
}
