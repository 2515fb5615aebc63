/*
 * Gives each adapter position the view type of its data item, first subtracting the header rows:
 * with one header row, position 1 reads data index 0.
 */
package com.evil.recycler.adapter;

import com.evil.recycler.holder.RecyclerViewHolder;

/**
 * Adapter of items of several view types: each item's type is its
 * {@link com.evil.recycler.inface.IRecyclerData#recycleType()}.
 */
public abstract class MultipleRecyclerViewAdapter<T, V extends RecyclerViewHolder<T>> extends RecyclerViewAdapter<T, V> {

    @Override
    public int getItemViewType(int position) {
        return getDataViewType(position - getHeaderCount());
    }
}
