package com.evil.recycler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evil.recycler.holder.BaseRecyclerHolder;
import com.evil.recycler.holder.RecyclerViewHolder;
import com.evil.recycler.inface.IRecyclerData;
import com.evil.recycler.inface.OnAdapterItemClickListener;
import com.evil.recycler.inface.OnItemChildLongClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter over a list of items: a subclass names the layout of a view type
 * ({@link #onCreateLayoutRes(int)}) and makes its holder ({@link #createViewHolder(View, int)}).
 * Positions given to the data methods are indexes into the data; headers, if a subclass has
 * them, come before the data ({@link #getHeaderCount()}).
 */
@SuppressWarnings("rawtypes")
public abstract class RecyclerViewAdapter<T, V extends RecyclerViewHolder<T>> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    protected final List<T> mDatas = new ArrayList<>();
    private OnAdapterItemClickListener<T> onItemClickListener;
    private OnItemChildLongClickListener<T> onItemChildLongClickListener;
    private CharSequence keyword;

    public abstract int onCreateLayoutRes(int viewType);

    public abstract V createViewHolder(View view, int viewType);

    /**
     * True (the default): the item layout is inflated with the list as parent, keeping its
     * layout params; false inflates it without a parent, and a vertical list's row then spans the list's width.
     */
    public boolean attachParent() {
        return true;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(onCreateLayoutRes(viewType), attachParent() ? parent : null, false);
        RecyclerView.LayoutManager manager = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        if (!attachParent() && manager != null && manager.canScrollVertically()) {
            // A row inflated without its list still spans the list's width, as the swipe rows do.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        V holder = createViewHolder(view, viewType);
        holder.selfAdapter = this;
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        holder.selfAdapter = this;
        if (keyword != null) {
            holder.setKeyword(keyword);
        }
        holder.onBindData(this, position);
        if (onItemClickListener != null && holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder<T> itemHolder = (RecyclerViewHolder<T>) holder;
            holder.itemView.setOnClickListener(v -> {
                int dataPosition = itemHolder.getDataPosition();
                OnAdapterItemClickListener<T> listener = onItemClickListener;
                if (listener != null && dataPosition >= 0 && dataPosition < getDataCount()) {
                    listener.onItemClick(v, itemHolder, dataPosition);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseRecyclerHolder holder) {
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseRecyclerHolder holder) {
        holder.onViewDetachedFromWindow();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mDatas.size();
    }

    /** View type of one data item: its {@link IRecyclerData#recycleType()}, else 0. */
    protected int getDataViewType(int dataPosition) {
        T data = getData(dataPosition);
        return data instanceof IRecyclerData ? ((IRecyclerData) data).recycleType() : 0;
    }

    public int getHeaderCount() {
        return 0;
    }

    // ---- data ----

    public List<T> getDatas() {
        return mDatas;
    }

    public int getDataCount() {
        return mDatas.size();
    }

    public T getData(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    public T getFirstData() {
        return getData(0);
    }

    public T getLastData() {
        return getData(mDatas.size() - 1);
    }

    public boolean isNotRealEmpty() {
        return !mDatas.isEmpty();
    }

    public void setDatas(List<T> datas) {
        replace(datas);
    }

    @SuppressWarnings("unchecked")
    public void setDatas(T... datas) {
        setDatas(Arrays.asList(datas));
    }

    public void setDatasAndNotify(List<T> datas) {
        replace(datas);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void setDatasAndNotify(T... datas) {
        setDatasAndNotify(Arrays.asList(datas));
    }

    private void replace(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void addDatasAndNotify(List<T> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        int start = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(getHeaderCount() + start, datas.size());
    }

    public void addData(T data) {
        mDatas.add(data);
    }

    public void addDataAndNotify(T data) {
        mDatas.add(data);
        notifyItemInserted(getHeaderCount() + mDatas.size() - 1);
    }

    public void insertDataAndNotify(int position, T data) {
        position = Math.max(0, Math.min(position, mDatas.size()));
        mDatas.add(position, data);
        notifyItemInserted(getHeaderCount() + position);
    }

    public void insertDatas(int position, List<T> datas) {
        if (datas != null) {
            mDatas.addAll(Math.max(0, Math.min(position, mDatas.size())), datas);
        }
    }

    public void removeAndNotify(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        mDatas.remove(position);
        notifyItemRemoved(getHeaderCount() + position);
        notifyItemRangeChanged(getHeaderCount() + position, mDatas.size() - position);
    }

    /** Takes the data item at {@code position} out without notifying; returns it. */
    public T remove(int position) {
        return mDatas.remove(position);
    }

    /** Adapter rows before the first data item (the header rows). */
    public int itemOffset() {
        return getHeaderCount();
    }

    public void removeAndNotify(T data) {
        removeAndNotify(mDatas.indexOf(data));
    }

    public void clear() {
        mDatas.clear();
    }

    public void clearAndNotify() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /** A search term the holders get (as their keyword) before they bind, e.g. to highlight it. */
    public void setKeyword(CharSequence keyword) {
        this.keyword = keyword;
    }

    public CharSequence getKeyword() {
        return keyword;
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnAdapterItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener<T> listener) {
        this.onItemChildLongClickListener = listener;
    }

    /** Called by a holder for a long click on a child it registered. */
    public boolean dispatchChildLongClick(View view, RecyclerViewHolder<T> holder) {
        int position = holder.getDataPosition();
        return onItemChildLongClickListener != null && position >= 0 && position < getDataCount()
                && onItemChildLongClickListener.onItemChildLongClick(view, getData(position), position);
    }
}
