/*
 * Pages are fragments made on demand by getFragment from the item at each position.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the shown page's fragment resumed and holds the
 * others at started.
 */
package com.app.lib.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment pager over a list of page data; getFragment makes the page for each item.
 */
public abstract class FragmentViewPagerAdapter<T> extends FragmentPagerAdapter {
    private final List<T> mData = new ArrayList<>();

    public FragmentViewPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addData(T data) {
        mData.add(data);
        // Added pages go at the end; FragmentPagerAdapter reuses fragments it has already made, so
        // getItem runs only for positions that have none yet.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return getFragment(position, mData.get(position));
    }

    public abstract Fragment getFragment(int position, T data);
}
