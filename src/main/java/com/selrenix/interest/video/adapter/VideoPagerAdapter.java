/*
 * Feeds a ViewPager with one VideoPagerFragment per InterestBean in mDatas. A SparseArray maps
 * each position to its currently instantiated fragment, so getItemFragment can return the live
 * page. instantiateItem pushes the bean and a last-item flag into each fragment, including ones
 * the FragmentManager reuses instead of creating through getItem. mChildCount makes
 * getItemPosition return POSITION_NONE for a set number of calls after the data changes, so
 * existing pages are rebuilt.
 */
package com.selrenix.interest.video.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selrenix.interest.bean.InterestBean;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends FragmentPagerAdapter {
    private List<InterestBean> mDatas;
    private final SparseArray<VideoPagerFragment> mSparseArray
            = new SparseArray<>();
    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public synchronized int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Returns null for a position that has no live fragment.
     */
    public VideoPagerFragment getItemFragment(int position) {
        return mSparseArray.get(position);
    }

    public synchronized List<InterestBean> getDatas() {
        return mDatas;
    }

    /**
     * Keeps the caller's list itself, so later add calls modify that list; the fragment cache and
     * mChildCount are left unchanged.
     */
    public synchronized void setDatas(List<InterestBean> mDatas) {
        this.mDatas = mDatas;
    }
    /**
     * Replaces the contents with the single bean and clears the fragment cache. mChildCount
     * becomes 1, so the next getItemPosition call returns POSITION_NONE.
     */
    public synchronized void setData(InterestBean datas) {
        if (mDatas == null) mDatas = new ArrayList<>();
        mDatas.clear();
        mSparseArray.clear();
        mDatas.add(datas);
        mChildCount = getCount();
    }

    public synchronized void addData(InterestBean datas) {
        if (mDatas == null) mDatas = new ArrayList<>();
        mDatas.add(datas);
    }

    public synchronized void addData(int position, InterestBean datas) {
        if (mDatas == null) mDatas = new ArrayList<>();
        mDatas.add(position, datas);
    }

    /**
     * A null list adopts the given list itself; otherwise the items are inserted at position.
     * Unlike addDatas(List), this overload does not reset mChildCount.
     */
    public synchronized void addDatas(int position, List<InterestBean> datas) {
        if (mDatas == null) {
            mDatas = datas;
        } else {
            mDatas.addAll(position, datas);
        }
    }
    public synchronized void addDatas(List<InterestBean> datas) {
        if (mDatas == null) {
            mDatas = datas;
        } else {
            mDatas.addAll(datas);
        }
        mChildCount = getCount();
    }

    public synchronized InterestBean getData(int position) {
        // A null list yields an empty bean, but an out-of-range position on a non-null list still
        // throws from List.get.
        return mDatas != null ? mDatas.get(position) : new InterestBean();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super returns a fragment the FragmentManager already holds when there is one, so the
        // data is pushed here on every call instead of only in getItem.
        VideoPagerFragment createdFragment = (VideoPagerFragment) super.instantiateItem(container, position);
        createdFragment.onEvent(getData(position), position == getCount() - 1);
        mSparseArray.remove(position);
        mSparseArray.append(position, createdFragment);
        return createdFragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mSparseArray.remove(position);
        super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public synchronized VideoPagerFragment getItem(int position) {
        VideoPagerFragment fragment = new VideoPagerFragment();
        fragment.interestBean = getData(position);
        fragment.isLast = position == getCount() - 1;
        return fragment;
    }

    private int mChildCount = 0;

    @Override
    public synchronized void notifyDataSetChanged() {
        // The count is set before super runs, because super.notifyDataSetChanged is what makes the
        // pager call getItemPosition for its pages.
        mChildCount = getCount();
        mSparseArray.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public synchronized int getItemPosition(@Nullable Object object) {
        // Counts down, so after a data change with 3 items the first 3 calls return POSITION_NONE
        // and later calls fall back to the default POSITION_UNCHANGED.
        if (mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
