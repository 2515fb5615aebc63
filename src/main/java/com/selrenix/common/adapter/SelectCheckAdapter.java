/*
 * Single-choice list adapter. `selectIndex` is a data index that excludes headers. Binding checks
 * the row whose adapter position matches it, and tapping a row moves the selection. Changes
 * repaint the old and new rows and report the new data item to the listener.
 */
package com.selrenix.common.adapter;

import android.view.ViewGroup;

import com.selrenix.common.holder.SelectCheckHolder;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.BaseRecyclerHolder;
import com.evil.recycler.inface.IRecyclerData;

public abstract class SelectCheckAdapter<T extends IRecyclerData, V extends SelectCheckHolder<T>> extends ComRecyclerViewAdapter<T, V> {
    private boolean isCancelSelect = false;
    private OnSelectChangeListener<T> tOnSelectChangeListener;
    /**
     * Any negative value means nothing is selected. It starts at -2, so even `setSelect(-1)`
     * differs from it and runs the update path.
     */
    private int selectIndex = -2;

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // The adapter position includes headers, so `selectIndex` is shifted before comparing.
        // With one header and `selectIndex` 2, position 3 is checked.
        if (holder instanceof SelectCheckHolder) {
            ((SelectCheckHolder) holder).setCheck(selectIndex + getHeaderCount() == position);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder instanceof SelectCheckHolder) {
            SelectCheckHolder checkHolder = ((SelectCheckHolder) holder);
            checkHolder.itemView.setOnClickListener(v -> {
                // Converts the holder's adapter position back to a data index, the same space as
                // `selectIndex`.
                int index = checkHolder.getAdapterPosition() - getHeaderCount();

                // With cancel-select enabled, tapping the selected item again clears the
                // selection, and the listener is told with a null item.
                if (isCancelSelect && selectIndex == index) {
                    selectNone();
                    if (tOnSelectChangeListener != null) {
                        tOnSelectChangeListener.onSelectChange(-1, null);
                    }
                } else
                    setSelect(index);
            });
        }
        return holder;
    }

    public T getSelectData() {
        // The bounds check returns null when nothing is selected, or when the data has shrunk
        // below the stored index.
        if (selectIndex >= 0 && selectIndex < getDataCount()) {
            return getData(selectIndex);
        }
        return null;
    }

    public void selectNone() {
        final int index = selectIndex;
        // -1 marks "nothing selected", the same as setSelect(-1)
        selectIndex = -1;
        // Only a real previous selection has a row to repaint.
        if (index >= 0) {
            notifyItemChanged(index + getHeaderCount());
        }

    }

    public void setSelect(int index) {
        // Selecting the current index does nothing and does not call the listener. Without
        // cancel-select, tapping the selected row again therefore has no effect.
        if (selectIndex != index) {
            final int preIndex = selectIndex;
            selectIndex = index;
            if (preIndex >= 0) {
                notifyItemChanged(preIndex + getHeaderCount());
            }
            notifyItemChanged(selectIndex + getHeaderCount());
            // The listener hears only real selections. Clearing through `setSelect(-1)` is silent,
            // while a cancel tap reports -1 with a null item.
            if (selectIndex >= 0 && tOnSelectChangeListener != null) {
                tOnSelectChangeListener.onSelectChange(selectIndex, getData(selectIndex));
            }
        }

    }

    /**
     * Selects the first item the filter accepts and stops. If none match, or the data is empty, it
     * clears the selection with `setSelect(-1)`.
     */
    public void onSelectFilter(OnSelectCheckFilter<T> filter){
        for (int i = 0; isNotRealEmpty() && i < getDatas().size(); i++) {
            final T data = getData(i);
            if (filter.isSelectCheck(data)) {
                setSelect(i);
                return;
            }
        }
        setSelect(-1);
    }

    @Override
    public boolean attachParent() {
        return true;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setCancelSelect(boolean cancelSelect) {
        isCancelSelect = cancelSelect;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener<T> onSelectChangeListener) {
        this.tOnSelectChangeListener = onSelectChangeListener;
    }

    public interface OnSelectChangeListener<T> {
        void onSelectChange(int select, T t);
    }
    public interface OnSelectCheckFilter<T> {
        boolean isSelectCheck(T t);
    }
}
