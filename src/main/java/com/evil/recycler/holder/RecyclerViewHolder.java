/*
 * Adds one bound item to the base holder. The adapter-level onBindData turns the adapter position
 * into a data index by subtracting the adapter's header count. It then reads that item into data
 * and calls the typed onBindData(T) that subclasses override. The position helpers and
 * removeAndNotifySelf go through selfAdapter, so they rely on it being set.
 */
package com.evil.recycler.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evil.recycler.adapter.RecyclerViewAdapter;

import java.util.List;

/**
 * Holder of one data item: the adapter's bind looks up the item for the position and passes it
 * to {@link #onBindData(Object)}.
 */
public abstract class RecyclerViewHolder<T> extends BaseRecyclerHolder<T> {

    /**
     * Package-private so ViewHolderHepler can set it when an adapter binds without going through
     * onBindData(adapter, position).
     */
    T data;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View rootView) {
    }

    public void onBindData(T data) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindData(RecyclerView.Adapter<?> adapter, int position) {
        if (adapter instanceof RecyclerViewAdapter) {
            RecyclerViewAdapter<T, ?> owner = (RecyclerViewAdapter<T, ?>) adapter;
            // With 2 headers, adapter position 5 is data index 3.
            int dataPosition = position - owner.getHeaderCount();
            // Positions outside the data, such as header or footer rows, bind nothing and leave
            // the previous data in place.
            if (dataPosition >= 0 && dataPosition < owner.getDataCount()) {
                data = owner.getData(dataPosition);
                onBindData(data);
            }
        }
    }

    /** The item last bound. */
    public T getData() {
        return data;
    }

    /** The adapter's whole data list. */
    @SuppressWarnings("unchecked")
    public List<T> getAdapterDatas() {
        // Null while the holder has no adapter.
        return selfAdapter == null ? null : (List<T>) selfAdapter.getDatas();
    }

    /** This item's index in the adapter's data (-1 while not bound). */
    public int getDataPosition() {
        int position = getBindingAdapterPosition();
        // NO_POSITION while the holder has no bound position; otherwise headers are subtracted, so
        // a header row gives a negative index.
        if (position == RecyclerView.NO_POSITION || selfAdapter == null) {
            return RecyclerView.NO_POSITION;
        }
        return position - selfAdapter.getHeaderCount();
    }

    /** Removes this holder's item from the adapter. */
    public void removeAndNotifySelf() {
        int position = getDataPosition();
        // getDataPosition returns NO_POSITION when selfAdapter is null, so the first check stops
        // before selfAdapter is used; header rows and stale positions are skipped as well.
        if (position >= 0 && position < selfAdapter.getDataCount()) {
            selfAdapter.removeAndNotify(position);
        }
    }

    /** Long clicks on {@code view} go to the adapter's OnItemChildLongClickListener. */
    public void addOnLongClickListener(View view) {
        // With no adapter the listener returns false, so the long click is not consumed.
        view.setOnLongClickListener(v -> selfAdapter != null && selfAdapter.dispatchChildLongClick(v, this));
    }
}
