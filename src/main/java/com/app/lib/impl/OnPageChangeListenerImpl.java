/*
 * An abstract base that implements all three ViewPager.OnPageChangeListener callbacks as no-ops,
 * so a subclass overrides only the ones it needs, such as onPageSelected.
 */
package com.app.lib.impl;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager page listener with empty methods, to override only what is needed. */
public abstract class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
