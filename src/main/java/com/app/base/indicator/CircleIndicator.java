/*
 * Keeps its dots in step with a ViewPager through two listeners. The page listener recolors the
 * dots on each selection, and the data observer rebuilds them when the adapter reports a change.
 * No dots appear until setViewPager is called. setViewPager first detaches both listeners from the
 * previous pager and adapter, so a reused indicator stops reacting to the old one. Each dot is a
 * plain View with a fresh oval drawable as its background.
 */
package com.app.base.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.lib.viewpager.LoopViewPagerAdapter;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot highlighted. For a looping
 * adapter the dots count the real pages.
 */
public class CircleIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = Color.WHITE;
    /**
     * Half-transparent white: alpha 0x80 over white.
     */
    private static final int COLOR_NORMAL = 0x80FFFFFF;

    private ViewPager viewPager;
    /**
     * The adapter the observer was registered on. It is kept so the observer is unregistered from
     * that same adapter even if the pager's adapter has since been swapped.
     */
    private PagerAdapter observedAdapter;
    private final int dotSize;
    private final int dotMargin;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createDots();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Dot size and margins are in dp: on a density-3 screen a dot is 18px wide with 9px on
        // each side.
        float density = getResources().getDisplayMetrics().density;
        dotSize = (int) (6 * density);
        dotMargin = (int) (3 * density);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
            observedAdapter = null;
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        // Only the adapter present now is observed. An adapter set on the pager later is not
        // watched until setViewPager is called again.
        observedAdapter = viewPager.getAdapter();
        if (observedAdapter != null) {
            observedAdapter.registerDataSetObserver(dataObserver);
        }
        createDots();
    }

    private int pageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) return 0;
        if (adapter instanceof LoopViewPagerAdapter) {
            // A looping adapter reports more pages than it holds, so its real count is used to
            // give one dot per real page.
            return ((LoopViewPagerAdapter<?, ?>) adapter).getRealCount();
        }
        return adapter.getCount();
    }

    private void createDots() {
        removeAllViews();
        int count = pageCount();
        // With zero or one page no dots are added; select then finds no children and does nothing.
        if (count <= 1) return;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.leftMargin = dotMargin;
            params.rightMargin = dotMargin;
            addView(dot, params);
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        int count = getChildCount();
        if (count == 0) return;
        // The modulo maps a looping pager's position onto a dot: with 4 real pages, position 9
        // highlights dot 1.
        int current = position % count;
        for (int i = 0; i < count; i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == current ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(drawable);
        }
    }
}
