/*
 * Makes the page list look endless by reporting many copies of the data and mapping each pager
 * position back to an item.
 */
package com.app.lib.viewpager;

import java.util.List;

/**
 * A ViewPagerAdapter whose pages repeat without end: with more than one item the pager holds
 * many rounds of the list (start in the middle, e.g. at realCount * 100) and position % realCount
 * picks the item.
 */
public abstract class LoopViewPagerAdapter<T, VH extends ViewPagerViewHolder<T>> extends ViewPagerAdapter<T, VH> {
    private static final int ROUNDS = 10000;

    public void setData(List<T> list) {
        setDataList(list);
    }

    public int getRealCount() {
        return getData().size();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return real > 1 ? real * ROUNDS : real;
    }

    @Override
    protected int dataPosition(int position) {
        // For example, 3 items give 30000 positions, and position 301 shows item 301 % 3 = 2. With
        // no items getCount is 0, so the pager never calls this.
        return position % getRealCount();
    }
}
