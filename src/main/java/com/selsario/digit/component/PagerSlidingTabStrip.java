/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout, and draws the underline,
 * dividers and indicator on this scroll view's own canvas. setViewPager must come first: it
 * registers the page listener and builds the tabs, and the setters that rebuild or relabel tabs
 * read that pager. Paging drives two separate positions. currentPosition plus currentOffset follow
 * the finger for the indicator, while selectPosition changes only when a page is settled and picks
 * the coloured title. Badges are kept by index and are applied again on every rebuild through
 * updateTabs.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

/**
 * Tab titles of a ViewPager in a scrolling row: the current tab in the select colour with an
 * indicator line under it that follows the paging, an underline and dividers, and an optional
 * count after a title. A tap on a tab pages to it and tells the callback.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Told the index of a tapped tab, after the pager has been asked to go to it.
     */
    public interface TabClickCallback {
        void onTagClick(int index);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private TabClickCallback tabClickCallback;
    private int currentPosition;
    private float currentOffset;
    private int selectPosition;
    private boolean shouldExpand;
    private boolean indicatorMatchTitle;
    private int indicatorColor = Color.rgb(70, 157, 230);
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private int textColor = Color.GRAY;
    private int selectTextColor = Color.rgb(70, 157, 230);
    /**
     * Count per tab index; a zero or negative count is not shown, and entries stay when the tabs
     * are rebuilt.
     */
    private final HashMap<Integer, Integer> badges = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport lets the tab row stretch to the strip's width, which the weighted tabs of
        // shouldExpand need. setWillNotDraw(false) is required because a ViewGroup skips onDraw
        // otherwise, and the lines are drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float d = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * d);
        underlineHeight = (int) (1 * d);
        tabPadding = (int) (12 * d);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                // Keeps the moving indicator about a third of the way in from the left. E.g. a tab
                // at left 400, half-way (0.5) across its 200 px width, in a 900 px strip gives
                // scroll x 400+100-300 = 200; max(0, …) stops a negative scroll for the first
                // tabs.
                if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3), 0);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Only a settled page recolours the titles; the indicator follows the finger
                // separately through currentPosition.
                setSelectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Rebuilds from scratch, so titles, colours and padding are set afterwards by updateTabs
        // through setSelectPosition.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the row is left empty and onDraw draws only the underline.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click listener keeps its own tab's index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                    if (tabClickCallback != null) tabClickCallback.onTagClick(index);
                }
            });
            // With shouldExpand each tab gets zero width and weight 1, so the tabs share the strip
            // evenly; otherwise each tab is as wide as its title plus padding.
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // Starts both the indicator and the highlighted title at the pager's current page.
        currentPosition = pager.getCurrentItem();
        setSelectPosition(currentPosition);
    }

    private void updateTabs() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The cast holds because notifyDataSetChanged only ever adds TextViews.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            CharSequence title = adapter == null ? "" : adapter.getPageTitle(i);
            Integer badge = badges.get(i);
            // A count is appended after a space, e.g. title "News" with badge 3 shows "News 3"; a
            // missing or zero count shows the bare title.
            tab.setText(badge != null && badge > 0 ? title + " " + badge : title);
            tab.setTextColor(i == selectPosition ? selectTextColor : textColor);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the whole tab row, which can be wider than the visible strip; the
        // canvas is in scrolled content coordinates, so the lines move with the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(dividerColor);
        // Dividers go at the right edge of every tab but the last, over the middle half of the
        // height.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight() - 1, height / 4f, tab.getRight(), height * 3 / 4f, paint);
        }
        View current = tabsContainer.getChildAt(currentPosition);
        // Nothing more is drawn when there are no tabs or the position is past the last one.
        if (current == null) return;
        float left = current.getLeft(), right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Blends the edges toward the next tab by the page offset. At offset 0.25, going from a
        // tab at 0–100 to one at 100–300, the indicator runs from 25 to 150.
        if (currentOffset > 0 && next != null) {
            left = left + currentOffset * (next.getLeft() - left);
            right = right + currentOffset * (next.getRight() - right);
        }
        // Trimming by the tab padding makes the line as wide as the title text, since updateTabs
        // pads both sides by that amount.
        if (indicatorMatchTitle) {
            left += tabPadding;
            right -= tabPadding;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    public void setTagClickCallback(TabClickCallback callback) {
        this.tabClickCallback = callback;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
        // Recolours all titles; it does not move the pager.
        updateTabs();
    }

    public void setTabBadgeNum(int index, int num) {
        // Kept per index even when no tab of that index exists yet; it shows once the tabs are
        // built.
        badges.put(index, num);
        updateTabs();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Layout params are chosen only while building tabs, so the tabs are rebuilt; before
        // setViewPager the flag waits for that first build.
        if (pager != null) notifyDataSetChanged();
    }

    public void setIndicatorMatchTitle(boolean match) {
        this.indicatorMatchTitle = match;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        this.indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        this.underlineHeight = px;
        invalidate();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabs();
    }

    public void setSelectTextColor(int color) {
        this.selectTextColor = color;
        updateTabs();
    }

    public void setTabPaddingLeftRight(int px) {
        this.tabPadding = px;
        updateTabs();
    }
}
