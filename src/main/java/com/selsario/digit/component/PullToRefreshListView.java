/*
 * Registers itself as its own scroll listener and watches touches. A press that starts with the
 * first row fully shown and is released more than 80 dp lower calls onRefresh. Reaching the end of
 * a list longer than the screen calls onLoadMore once. The loadingMore flag blocks repeat page
 * requests; it is cleared when the adapter's data changes, when onRefreshComplete is called, or
 * when a new drag begins.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The old app's list: asks for the next page when the last row comes into view (once per data
 * change or drag), for a refresh when pulled down from the top, and hides its floating button while
 * the user scrolls down.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private FloatingActionButton fab;
    private boolean loadingMore;
    private float downY = -1;
    private int lastFirst;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list registers itself as its scroll listener; an outside call to setOnScrollListener
        // would replace it and stop both paging and the button hiding.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setFloatingActionButton(FloatingActionButton fab) {
        this.fab = fab;
    }

    /** The refresh or page load has ended: the list may ask again. */
    public void onRefreshComplete() {
        loadingMore = false;
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // New data is taken as the end of a page load, so the next end-of-list scroll may ask
        // again.
        loadingMore = false;
    }

    /** Back to the first row, ready for a new first page. */
    public void initLoading() {
        onRefreshComplete();
        setSelection(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is measured only from presses that start at the top; -1 marks a press
                // that started elsewhere.
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // E.g. down at y 100 and up at y 400 is a 300 px pull, over the 240 px limit at
                // density 3, so refresh runs if the list is still at the top.
                float pull = downY < 0 ? 0 : ev.getY() - downY;
                downY = -1;
                if (pull > 80 * getResources().getDisplayMetrics().density && atTop() && onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // At the top means the first row is visible and not scrolled under the top padding; an
        // empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // a new drag may ask for the page again (after a failed load, say)
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) loadingMore = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Moving down the list (a larger first row) hides the button and moving back up shows it;
        // an unchanged first row leaves it alone.
        if (fab != null && firstVisibleItem != lastFirst) {
            if (firstVisibleItem > lastFirst) fab.hide();
            else fab.show();
        }
        lastFirst = firstVisibleItem;
        // Asks only when the last row is in view, the list overflows the screen (so a short list
        // never pages itself) and no request is pending. The flag is set before the call, so a
        // scroll during the callback cannot ask twice.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loadingMore
                && onLoadMoreListener != null && visibleItemCount < totalItemCount) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
