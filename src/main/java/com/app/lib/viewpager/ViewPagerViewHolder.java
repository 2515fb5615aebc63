/*
 * The inflating constructor gives the page view the container's layout params but does not attach
 * it; ViewPagerAdapter.instantiateItem adds it to the container.
 */
package com.app.lib.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the view of one ViewPager page. The adapter calls findViewById once, after the holder is
 * made (so subclass fields are ready), then initData.
 */
public abstract class ViewPagerViewHolder<T> {
    public final View itemView;
    protected final int position;

    public ViewPagerViewHolder(ViewGroup parent, int layoutRes, int position) {
        this.itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        this.position = position;
    }

    public ViewPagerViewHolder(View itemView) {
        this.itemView = itemView;
        // A view passed in has no position, so the field is -1; initData still receives the data
        // index.
        this.position = -1;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View getRootView() {
        return itemView;
    }

    /** Looks up the page's child views. */
    public void findViewById(View rootView) {
    }

    /**
     * Receives the data index, which in a looping adapter differs from the pager position.
     */
    public abstract void initData(T data, int position);

    /** Called when the page becomes (true) or stops being (false) the shown one. */
    public void onPagerVisibleHint(boolean visibleToUser) {
    }
}
