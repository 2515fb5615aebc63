/*
 * Abstract fragment pager adapter that makes ViewPager discard and rebuild its pages after each
 * data change.
 */
package com.app.indicator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

public abstract class BaseFragmentPageAdapter extends PagerAdapter {

    /** 计算notifyDataSetChanged时是否需要抛弃一些Fragment */
    protected int mChildCount = 0;

    /**
     * 根据位置获取Fragment
     * @param position 位置
     * @return Fragment子类
     */
    public abstract Fragment getItem(int position);

    public abstract Fragment getCurrentFragment();

    @Override
    public int getItemPosition(Object object) {

        if(mChildCount > 0){
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Records the page count so that the next that many getItemPosition calls return
        // POSITION_NONE; with 3 pages, three calls drop their pages and later calls use the
        // default.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    public abstract Fragment getExitFragment(int position);

}
