/*
 * Holds exactly two children, added in the constructor: the content, sized to the full width, and
 * the menu, laid out just past the right edge at its own width. The menu opens by scrolling this
 * view, so getScrollX() alone tells how far it shows, from 0 (closed) to the menu width (open).
 * Touches pass through onInterceptTouchEvent, which decides whether to take the gesture from the
 * children. They then reach onTouchEvent, which follows the finger and settles open or closed on
 * release. Settling is animated by an OverScroller that computeScroll advances.
 */
package com.evil.recycler.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * A list row whose content can be dragged left to show a menu laid out to its right. Released
 * past half the menu width it opens, else it closes.
 * A tap that does not drag clicks the row. A drag past the slop keeps the touch from the parent only
 * when it opens the menu (leftward) or while the menu is open, so a rightward one still turns a pager.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final View contentView;
    private final View menuView;
    private final OverScroller scroller;
    private final int touchSlop;
    /**
     * Where the gesture started; the slop checks measure against it.
     */
    private float downX;
    /**
     * X of the previous event; each move scrolls by the difference from it, not from downX.
     */
    private float lastX;
    /**
     * Set once a move passes the slop; it decides whether a release counts as a click and whether
     * intercept takes the touch.
     */
    private boolean dragging;

    public SwipeMenuLayout(Context context, View contentView, View menuView) {
        super(context);
        this.contentView = contentView;
        this.menuView = menuView;
        this.scroller = new OverScroller(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(contentView);
        addView(menuView);
    }

    public View getContentView() {
        return contentView;
    }

    public View getMenuView() {
        return menuView;
    }

    public boolean isMenuOpen() {
        // Any partial reveal counts as open, not only the fully open position.
        return getScrollX() > 0;
    }

    public void openMenu() {
        smoothTo(menuView.getMeasuredWidth());
    }

    public void closeMenu() {
        smoothTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Content gets exactly the row width; the menu is measured unconstrained in width but
        // forced to the content's height, so it spans the whole row.
        measureChild(contentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        measureChild(menuView, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // Placed from x = width to width + menu width, outside the visible area until the view
        // scrolls.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running settle animation, so the finger continues from the
                // current offset.
                downX = lastX = ev.getX();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With slop 8 and the down at 100, a move to 90 starts a drag; a move to 110 with
                // the menu closed does not, so the parent keeps the gesture.
                if (Math.abs(ev.getX() - downX) > touchSlop && (ev.getX() < downX || isMenuOpen())) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child views and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Claiming the down is what lets the later moves and the up arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (ev.getX() < downX || isMenuOpen()) getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The view moves opposite to the finger: scrollX 0, lastX 100 and x 70 give 30,
                // which is then clamped to the range 0 to the menu width.
                int target = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(target, menuView.getMeasuredWidth())), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never clicks, and neither does an up after a drag.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && !dragging) {
                    performClick();
                }
                dragging = false;
                // Integer half: with a 200px menu, scrollX 101 opens and 100 closes.
                if (getScrollX() > menuView.getMeasuredWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothTo(int x) {
        // Animates from the current offset to x over 200 ms; the invalidate makes computeScroll
        // run.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current x and asks for another frame until the
        // animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
