/*
 * Turns a ListView into a picker: padding above and below lets any row sit in the vertical middle,
 * and the row that spans the middle is the selection. Every scroll callback and every data, style
 * or selection change runs refreshRows, which restyles the visible rows and tells the listener
 * when the middle row changes. When scrolling stops, onScrollStateChanged snaps that row to the
 * middle. The Holo skin draws lines around the middle band.
 */
package com.selrenix.commonview.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selrenix.commonview.wheelview.adapter.BaseWheelAdapter;
import com.selrenix.custom.wheelview.widget.WheelViewStyle;

import java.util.List;

/**
 * A picker wheel: a list whose rows (WheelItem) stop with one row in the middle, the selected one,
 * drawn in the style's selected colour and size; the Holo skin frames it with two lines.
 */
public class WheelView<T> extends ListView implements AbsListView.OnScrollListener {

    public enum Skin {
        Common, Holo, None
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /**
     * Row height in pixels, matched to WheelItem's fixed height; the padding and the Holo lines
     * rely on it.
     */
    private final int itemHeight;
    private final Paint borderPaint = new Paint();
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin = Skin.None;
    private BaseWheelAdapter<T> adapter;
    private OnWheelItemSelectedListener<T> listener;
    /**
     * Stays -1 until refreshRows finds a middle row; setSelection resets it so the listener hears
     * about the next row even when it is unchanged.
     */
    private int current = -1;
    /**
     * A position asked for before the view has a height; onSizeChanged applies it once the padding
     * exists.
     */
    private int pendingSelection = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (WheelItem.HEIGHT_DP * getResources().getDisplayMetrics().density);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Rows must still draw inside the padding above and below the middle.
        setClipToPadding(false);
        setOnScrollListener(this);
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<T> list) {
        if (adapter != null) {
            adapter.setData(list);
            // Posted so the restyle runs after the new rows are laid out; without an adapter the
            // data is dropped.
            post(this::refreshRows);
        }
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        refreshRows();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Puts the row at position in the middle. */
    @Override
    public void setSelection(int position) {
        // Aligning the row's top with the top padding centres it once onSizeChanged has set that
        // padding to (height - itemHeight) / 2.
        setSelectionFromTop(position, getPaddingTop());
        pendingSelection = getHeight() == 0 ? position : -1;
        current = -1;
        post(this::refreshRows);
    }

    public int getCurrentPosition() {
        // Returns 0 before any row has been found.
        return Math.max(0, current);
    }

    public T getSelectionItem() {
        return adapter == null || adapter.getCount() == 0 ? null : adapter.getItem(getCurrentPosition());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The padding lets the first and the last row reach the middle.
        int pad = Math.max(0, (h - itemHeight) / 2);
        setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
        if (pendingSelection >= 0) {
            // Reapplies an early setSelection now that the padding is known.
            setSelectionFromTop(pendingSelection, pad);
            pendingSelection = -1;
        }
    }

    private int middleRow() {
        int middle = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The middle pixel row belongs to exactly one child, since top is inclusive and bottom
            // exclusive.
            if (child.getTop() <= middle && child.getBottom() > middle) {
                return getFirstVisiblePosition() + i;
            }
        }
        // When no child spans the middle, as before layout, the last known row is kept, and it may
        // be -1.
        return current;
    }

    private void refreshRows() {
        int row = middleRow();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WheelItem) {
                boolean selected = getFirstVisiblePosition() + i == row;
                WheelItem item = (WheelItem) child;
                item.getTextView().setTextColor(selected ? style.selectedTextColor : style.textColor);
                // The sizes are applied as pixels, so the style's text sizes must be given in px.
                item.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? style.selectedTextSize : style.textSize);
                item.setAlpha(selected ? 1f : style.textAlpha);
            }
        }
        // The listener fires only when the middle row changes, during a scroll as well, and only
        // for rows the adapter holds.
        if (row != current && row >= 0) {
            current = row;
            if (listener != null && adapter != null && row < adapter.getCount()) {
                listener.onItemSelected(row, adapter.getItem(row));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
            int row = middleRow();
            // With a row of -1 the index is negative and getChildAt returns null, so nothing
            // snaps.
            View child = getChildAt(row - getFirstVisiblePosition());
            if (child != null && child.getTop() != getPaddingTop()) {
                // Snaps in 100 ms. That scroll fires onScroll and ends idle again with the row
                // aligned, so the snapping stops there.
                smoothScrollToPositionFromTop(row, getPaddingTop(), 100);
            }
            refreshRows();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        refreshRows();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the rows, so they sit on top of them.
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo) {
            // A zero or negative width falls back to 1 dp.
            float width = style.holoBorderWidth > 0 ? style.holoBorderWidth : getResources().getDisplayMetrics().density;
            borderPaint.setColor(style.holoBorderColor);
            borderPaint.setStrokeWidth(width);
            // The lines mark the middle band: at a height of 300 and an itemHeight of 90 they lie
            // at 105 and 195.
            float top = (getHeight() - itemHeight) / 2f, bottom = top + itemHeight;
            canvas.drawLine(0, top, getWidth(), top, borderPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, borderPaint);
        }
    }
}
