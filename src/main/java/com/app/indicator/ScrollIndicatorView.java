/*
 * Puts a FixedIndicatorView in wrap mode inside a horizontal scroll view and passes every
 * Indicator call on to it. On top of that it scrolls the row after a selection, when the pager
 * goes idle and after a layout change. The tabs keep their own widths, so a row wider than the
 * view can be scrolled by hand or by scrollToItem.
 */
package com.app.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

/**
 * Tabs packed in a row that scrolls sideways; the selected tab is scrolled towards the middle.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final FixedIndicatorView tabs;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the tab row at least as wide as this view, so it spans the full width even when
        // there are few tabs.
        setFillViewport(true);
        tabs = new FixedIndicatorView(context);
        tabs.setSplitMethod(FixedIndicatorView.SPLITMETHOD_WRAP);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        tabs.setAdapter(adapter);
    }

    @Override
    public IndicatorAdapter getAdapter() {
        return tabs.getAdapter();
    }

    @Override
    public void setOnItemSelectListener(final OnItemSelectedListener listener) {
        tabs.setOnItemSelectListener(listener);
    }

    @Override
    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        tabs.setOnIndicatorItemClickListener(listener);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        tabs.setCurrentItem(item, anim);
        // The scroll comes after the tab state changes, so it centres the new selection.
        scrollToItem(anim);
    }

    @Override
    public int getCurrentItem() {
        return tabs.getCurrentItem();
    }

    @Override
    public void setScrollBar(HomeColorBar scrollBar) {
        tabs.setScrollBar(scrollBar);
    }

    @Override
    public HomeColorBar getScrollBar() {
        return tabs.getScrollBar();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabs.onPageScrollStateChanged(state);
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Once the pager settles, the row jumps to centre the selected tab without animation.
            scrollToItem(false);
        }
    }

    /** Scrolls so the selected tab sits in the middle, as far as the row allows; not animated before the row is laid out, as its layout scrolls then. */
    private void scrollToItem(boolean anim) {
        int item = tabs.getCurrentItem();
        if (item < 0 || item >= tabs.getChildCount()) {
            return;
        }
        View tab = tabs.getChildAt(item);
        // Centres the tab: left 300, width 100 and view width 400 give x = 150;
        // HorizontalScrollView clamps x to its scroll range, so the first and last tabs stop at
        // the edges.
        int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
        if (anim && isLaidOut()) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A new size or position moves the centre, so the selected tab is centred again.
        if (changed) {
            scrollToItem(false);
        }
    }
}
