/*
 * Sends each change callback, insertions included, to a single onDataChange hook. Adding,
 * removing, moving or refreshing items therefore all reach the same handler, e.g. one registered
 * through AddImageAdapter.onDataChange.
 */
package com.selrenix.common.addimage;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ImageAdapterDataObserver extends RecyclerView.AdapterDataObserver {

    @Override
    public void onChanged() {
        onDataChange();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onDataChange();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onDataChange();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onDataChange();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onDataChange();
    }

    public abstract void onDataChange();
}
