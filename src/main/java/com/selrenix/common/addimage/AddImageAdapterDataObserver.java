/*
 * Sends data-change callbacks to a single onReset hook. Insertions are not overridden, so
 * RecyclerView.AdapterDataObserver's default no-op leaves them silent.
 */
package com.selrenix.common.addimage;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AddImageAdapterDataObserver extends RecyclerView.AdapterDataObserver {
    @Override
    public void onChanged() {
        onReset();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onReset();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onReset();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onReset();
    }

    public abstract void onReset();
}
