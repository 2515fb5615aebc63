/*
 * Fragment pager adapter base that caches page fragments by position and calls the subclass hook
 * only when no live cached fragment exists; a data change drops the whole cache before the base
 * class refreshes.
 */
package com.app.base.indicator;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.indicator.IndicatorViewPager;

import java.lang.ref.SoftReference;

public abstract class CacheFragmentPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Soft references let the garbage collector reclaim cached fragments, and a cleared entry is
     * rebuilt on the next request.
     */
    protected SparseArray<SoftReference<Fragment>> cacheArray = new SparseArray<>();

    public CacheFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        SoftReference<Fragment> softReference = cacheArray.get(position);
        if (softReference != null && softReference.get() != null) {
            return softReference.get();
        }
        Fragment fragment = createFragmentForPage(position);
        cacheArray.put(position, new SoftReference<>(fragment));
        return fragment;
    }

    public abstract Fragment createFragmentForPage(int position);

    public void clearCache() {
        cacheArray.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing first makes the refresh create new fragments; exceptions from the base refresh
        // are printed, not rethrown.
        clearCache();
        try {
            super.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
