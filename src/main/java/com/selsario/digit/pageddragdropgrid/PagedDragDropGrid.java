/*
 * Lays out the adapter's page-0 items as square cells and handles a long-press drag-and-swap.
 * setAdapter rebuilds every child and wires its listeners. A long press records the dragged view
 * and its index. From then on, onInterceptTouchEvent takes over the gesture so onTouchEvent can
 * move the view. On release it finds the cell under the finger, asks the adapter to swap, then
 * rebuilds all children. dragged and draggedIndex are the shared drag state, and endDrag clears
 * them.
 */
package com.selsario.digit.pageddragdropgrid;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of square cells from a PagedDragDropGridAdapter (its columnCount, its first page). A tap
 * on a cell goes to the click listener (the cell's tag is its item); a long press lifts the cell,
 * which follows the finger and, dropped on another cell, swaps with it through the adapter.
 */
public class PagedDragDropGrid extends ViewGroup {
    private PagedDragDropGridAdapter adapter;
    private OnClickListener clickListener;
    private OnPageChangedListener onPageChangedListener;
    /**
     * Non-null only between a long press and the following up or cancel event. It decides whether
     * touches are intercepted.
     */
    private View dragged;
    private int draggedIndex = -1;
    /**
     * Where the last down event landed, in grid coordinates. The drag translation is measured from
     * this point.
     */
    private float downX, downY;

    public PagedDragDropGrid(Context context) {
        super(context);
    }

    public void setAdapter(PagedDragDropGridAdapter adapter) {
        this.adapter = adapter;
        // All children are rebuilt from the adapter, so this call also refreshes the grid after a
        // swap. Each listener captures the cell's index at build time.
        removeAllViews();
        for (int i = 0; i < adapter.itemCountInPage(0); i++) {
            final int index = i;
            View cell = adapter.view(0, i);
            cell.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onClick(v);
            });
            cell.setOnLongClickListener(v -> {
                // This only marks the drag. The cell moves once move events arrive through
                // onTouchEvent.
                dragged = v;
                draggedIndex = index;
                v.setAlpha(0.7f);
                // bringToFront moves the cell to the end of the child list so it draws above the
                // others. That is why onLayout places cells by their Item, not by child index.
                v.bringToFront();
                return true;
            });
            addView(cell);
        }
        // The listener always hears page 0, since only one page is built.
        if (onPageChangedListener != null) onPageChangedListener.onPageChanged(this, 0);
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.onPageChangedListener = listener;
    }

    private int columns() {
        // Falls back to 4 without an adapter or when the count is zero or less. This keeps the
        // divisions in measuring, layout and drop handling from dividing by zero.
        return adapter == null || adapter.columnCount() <= 0 ? 4 : adapter.columnCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 400 with 4 columns gives side 100, and 5 children need 2 rows, so the
        // height is 200. The height spec from the parent is ignored.
        int side = width / columns();
        int rows = (getChildCount() + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(spec, spec);
        setMeasuredDimension(width, rows * side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int side = (r - l) / columns();
        // Each cell is inset by a twentieth of its side on every edge, for example 5 px in a 100
        // px slot.
        int pad = side / 20;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Item item = (Item) child.getTag();
            // A tagged Item is placed by its id, and the add cell always goes in the last slot. An
            // untagged child falls back to its child index. For example, id 5 with 4 columns sits
            // at column 1, row 1.
            int pos = item == null ? i : (int) (item.isAddType() ? getChildCount() - 1 : item.getId());
            int x = (pos % columns()) * side, y = (pos / columns()) * side;
            child.layout(x + pad, y + pad, x + side - pad, y + side - pad);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // When this method returns true, the child gets a cancel and the current event is not
        // delivered to this view's onTouchEvent. An intercepted up event would therefore never be
        // handled, so it is passed to onTouchEvent directly.
        if (dragged != null && ev.getAction() == MotionEvent.ACTION_UP) {
            onTouchEvent(ev);
            return true;
        }
        // From the long press on, every event is intercepted, so the grid, not the pressed cell,
        // receives the drag.
        return dragged != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragged == null) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragged.setTranslationX(ev.getX() - downX);
                dragged.setTranslationY(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                int side = getWidth() / columns();
                // The target is the row times the column count, plus the column. With 100 px cells
                // and 4 columns, a drop at (250, 130) is row 1, column 2, so the target is 6. A
                // drop past the last item, or back on the dragged cell, swaps nothing.
                int target = ((int) ev.getY() / side) * columns() + (int) ev.getX() / side;
                if (target >= 0 && target < adapter.itemCountInPage(0) && target != draggedIndex) {
                    adapter.swapItems(0, draggedIndex, target);
                }
                endDrag();
                // Rebuilding after endDrag gives every cell a fresh view and listener in the
                // adapter's new order.
                setAdapter(adapter);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps the cell back without asking the adapter for anything.
                endDrag();
                return true;
            default:
                return true;
        }
    }

    /**
     * Restores the dragged view's offset and alpha, clears the drag state, and requests a layout
     * so the cell returns to its slot.
     */
    private void endDrag() {
        if (dragged != null) {
            dragged.setTranslationX(0);
            dragged.setTranslationY(0);
            dragged.setAlpha(1f);
        }
        dragged = null;
        draggedIndex = -1;
        requestLayout();
    }
}
