/*
 * Marks a holder as belonging to a single-type list; it adds nothing to RecyclerViewHolder.
 */
package com.evil.recycler.holder;

import android.view.View;

/**
 * Holder of one item of a single-type list.
 */
public abstract class SimpleRecyclerViewHolder<T> extends RecyclerViewHolder<T> {

    public SimpleRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
