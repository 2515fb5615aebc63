/*
 * Builds each page on demand. instantiateItem maps the pager position to a data index, has the
 * subclass make a holder, runs its findViewById and initData, and returns the holder as the page's
 * key. mPrimary tracks the shown holder so that it can be told when it stops being shown.
 */
package com.app.lib.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter over a list; each page is a ViewPagerViewHolder made by createViewHolder.
 */
public abstract class ViewPagerAdapter<T, VH extends ViewPagerViewHolder<T>> extends PagerAdapter {
    private final List<T> mData = new ArrayList<>();
    private OnViewPagerItemClickListener<T> mOnItemClickListener;
    private VH mPrimary;

    public void setDataList(List<T> list) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not show; a null list just empties the adapter.
        mData.clear();
        if (list != null) mData.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mData;
    }

    /**
     * Both getters return the live list; changing it directly needs notifyDataSetChanged.
     */
    public List<T> getData() {
        return mData;
    }

    public void addData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addDataList(List<T> list) {
        if (list != null) mData.addAll(list);
        notifyDataSetChanged();
    }

    public T getItemData(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnViewPagerItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /** Index into the data for a pager position (the same here; loops map many positions to one). */
    protected int dataPosition(int position) {
        return position;
    }

    public abstract VH createViewHolder(ViewGroup container, T data, int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The holder, initData and the click listener all get index, not the raw pager position.
        final int index = dataPosition(position);
        final T data = mData.get(index);
        VH holder = createViewHolder(container, data, index);
        holder.findViewById(holder.itemView);
        holder.initData(data, index);
        // The listener is read when a page is built, so pages built before setOnItemClickListener
        // get no click handler until they are rebuilt.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(data, index);
                }
            });
        }
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((ViewPagerViewHolder<?>) object).itemView);
        // Dropping the reference keeps a destroyed page from receiving a later false hint.
        if (object == mPrimary) mPrimary = null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((ViewPagerViewHolder<?>) object).itemView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls setPrimaryItem repeatedly during layout and scrolling. Comparing with
        // mPrimary gives each page one true when it becomes current and one false when it is
        // replaced.
        if (object != mPrimary) {
            if (mPrimary != null) mPrimary.onPagerVisibleHint(false);
            mPrimary = (VH) object;
            mPrimary.onPagerVisibleHint(true);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live pages, so
        // their holders run initData again with the new data.
        return POSITION_NONE;
    }
}
