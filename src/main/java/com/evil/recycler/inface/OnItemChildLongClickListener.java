/*
 * Callback for long clicks that RecyclerViewHolder routes through its adapter. It receives the
 * item's data and its index.
 */
package com.evil.recycler.inface;

import android.view.View;

/**
 * Long click on a child view a holder registered with {@code addOnLongClickListener(View)};
 * {@code position} is the item's index in the adapter's data.
 */
public interface OnItemChildLongClickListener<T> {
    /**
     * Its return value becomes the long-click listener's result, so true consumes the long click.
     */
    boolean onItemChildLongClick(View view, T data, int position);
}
