/*
 * rebuild makes one frame per adapter tab and runs again whenever the adapter reports a change;
 * clicks, setCurrentItem and rebuild all update the single selected index. Selection changes go
 * out through OnItemSelectedListener, while pager scrolling comes in through onPageScrolled and
 * onPageScrollStateChanged, which only move the bar. dispatchDraw places the HomeColorBar under
 * the selected tab, or between two tabs while the pager is mid-scroll, using tabBounds to find its
 * ends in this view's coordinates.
 */
package com.app.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Tabs laid out side by side over the width of the view. Each tab view from the adapter is put in
 * a frame that takes the clicks and carries the selected state down to the tab.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

    /** Every tab gets the same width. */
    public static final int SPLITMETHOD_EQUALS = 0;
    /** Tabs keep their own width and share the space left over. */
    public static final int SPLITMETHOD_WEIGHT = 1;
    /** Tabs keep their own width, packed from the start. */
    public static final int SPLITMETHOD_WRAP = 2;

    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnIndicatorItemClickListener onIndicatorItemClickListener;
    private HomeColorBar scrollBar;
    private int splitMethod = SPLITMETHOD_EQUALS;
    /**
     * -1 means no tab is selected, as when there are no tabs.
     */
    private int currentItem = -1;
    /**
     * -1 means the pager is not scrolling and the bar sits under currentItem; 0 or more is the
     * left-hand page of the scroll in progress.
     */
    private int scrollPosition = -1;
    private float scrollOffset;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    private final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is set on the frames, so v is a frame and its index is the tab
            // position; a frame that rebuild has already dropped gives -1, and the click is
            // ignored.
            int position = indexOfChild(v);
            if (position < 0) {
                return;
            }
            View tab = ((ViewGroup) v).getChildAt(0);
            if (onIndicatorItemClickListener != null && onIndicatorItemClickListener.onItemClick(tab, position)) {
                return;
            }
            // Going through setCurrentItem fires the selection listener, which is how a click
            // turns a bound pager.
            setCurrentItem(position, true);
        }
    };

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setSplitMethod(int splitMethod) {
        this.splitMethod = splitMethod;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(itemParams());
        }
    }

    /**
     * Returns a new object on every call, because rebuild writes each frame's own margins into it.
     */
    private LayoutParams itemParams() {
        if (splitMethod == SPLITMETHOD_EQUALS) {
            return new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                splitMethod == SPLITMETHOD_WEIGHT ? 1 : 0);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            // Stops the old adapter's changes from rebuilding this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    @Override
    public IndicatorAdapter getAdapter() {
        return adapter;
    }

    private void rebuild() {
        int count = adapter == null ? 0 : adapter.getCount();
        // Old tab views are taken out of their frames so the adapter can reuse them as convertView
        // for the same position; any beyond the new count are dropped.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            ViewGroup frame = (ViewGroup) getChildAt(i);
            old[i] = frame.getChildAt(0);
            frame.removeAllViews();
        }
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, i < old.length ? old[i] : null, this);
            // A view that is still in another parent would make addView throw, so it is detached
            // first.
            if (tab.getParent() != null) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(tab);
            // After addView the frame has set or converted the tab's params to FrameLayout params,
            // so the cast holds; a tab that names no gravity is centred in its frame.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tab.getLayoutParams();
            if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                lp.gravity = Gravity.CENTER;
            }
            frame.setOnClickListener(itemClick);
            // a tab's margins keep it apart from the others, so they go on its frame
            LayoutParams frameParams = itemParams();
            frameParams.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            lp.setMargins(0, 0, 0, 0);
            addView(frame, frameParams);
        }
        if (count == 0) {
            currentItem = -1;
        } else {
            // Keeps the selection in range: with three tabs an old value of 4 becomes 2, and -1
            // becomes 0.
            currentItem = Math.max(0, Math.min(currentItem, count - 1));
            for (int i = 0; i < count; i++) {
                getChildAt(i).setSelected(i == currentItem);
            }
        }
        // The bar goes back under the selected tab until the pager scrolls again.
        scrollPosition = -1;
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        this.onIndicatorItemClickListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = getChildCount();
        // The range check uses the frames already built, so a call made before the adapter has
        // tabs is ignored.
        if (item < 0 || item >= count) {
            return;
        }
        int pre = currentItem;
        currentItem = item;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == item);
        }
        scrollPosition = -1;
        invalidate();
        // Fires only on a change, so when a bound pager echoes the same item back through
        // onPageSelected the loop stops here; pre is -1 when nothing was selected before.
        if (pre != item && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(((ViewGroup) getChildAt(item)).getChildAt(0), item, pre);
        }
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setScrollBar(HomeColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public HomeColorBar getScrollBar() {
        return scrollBar;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollPosition = -1;
            invalidate();
        }
    }

    /** Left and right of the tab content at position, in this view's coordinates. */
    float[] tabBounds(int position) {
        ViewGroup frame = (ViewGroup) getChildAt(position);
        View tab = frame.getChildAt(0);
        // The frame's and the tab's offsets are added together, so the bar spans the tab's content
        // and not the frame with its margins.
        return new float[]{frame.getLeft() + tab.getLeft(), frame.getLeft() + tab.getRight()};
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the bar lies over the tabs.
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (scrollBar == null || count == 0 || currentItem < 0) {
            return;
        }
        float[] bounds;
        if (scrollPosition >= 0 && scrollPosition < count) {
            bounds = tabBounds(scrollPosition);
            // Interpolates towards the next tab: bounds 100 to 160, next tab 200 to 300 and offset
            // 0.25 give 125 to 195.
            if (scrollPosition + 1 < count && scrollOffset > 0) {
                float[] next = tabBounds(scrollPosition + 1);
                bounds[0] += (next[0] - bounds[0]) * scrollOffset;
                bounds[1] += (next[1] - bounds[1]) * scrollOffset;
            }
        } else {
            bounds = tabBounds(currentItem);
        }
        scrollBar.draw(canvas, bounds[0], bounds[1], getHeight() - getPaddingBottom());
    }
}
