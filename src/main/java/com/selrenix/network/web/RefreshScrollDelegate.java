/*
 * Adds an elastic over-scroll to a scrollable view. Touch drags past the top or bottom edge move a
 * shared vertical offset, and flings that hit an edge start a bounce animation. The host view
 * forwards its intercept, touch, overScrollBy and draw calls here, and reaches its own superclass
 * behaviour back through IOverScrollable. A small state machine (none, drag top, drag bottom,
 * spring back, fling) tells each call what to do with mOffsetY. Touch handling writes the offset,
 * and draw reads it and advances the PathScroller each frame. The style draws the header or footer
 * and decides, on release, whether a refresh or load-more is triggered.
 */
package com.selrenix.network.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 实现Over-Scroll效果代理类
 */
public class RefreshScrollDelegate {

    /**
     * Values of mState. The drag states come from touch moves, spring back comes from release, and
     * fling comes from an absorbed edge hit; draw returns the state to OS_NONE when the scroller
     * finishes.
     */
    public static final int OS_NONE = 0; // 正常
    public static final int OS_DRAG_TOP = 1; // 向下过度滚动（准备刷新）
    public static final int OS_DRAG_BOTTOM = 2; // 向上过度滚动（准备加载更多）
    public static final int OS_SPRING_BACK = 3; // 释放回弹
    public static final int OS_FLING = 4; // 惯性回弹

    /**
     * Values of mLoadState. The style's threshold checks set it on every drag move, it is handed
     * to the style once on release, and it is then reset to LOAD_NONE.
     */
    public static final int LOAD_NONE = 11; // 正常
    public static final int LOAD_REFRESH = 12; // 触发刷新
    public static final int LOAD_MORE = 13; // 触发加载

    /**
     * 拖起回弹动画时长
     */
    private static final int DRAG_BACK_DURATION = 420; //ms
    /**
     * 惯性抛起回弹动画时长
     */
    private static final int FLING_BACK_DURATION = 550; //ms

    /**
     * 拖拽回弹的Position Points Holder
     */
    private static final PathScroller.PathPointsHolder sDragBackPathPointsHolder = buildDragBackPathPointsHolder();
    /**
     * The fling curve's y starts at 0, rises to 0.88 by x 0.21 and returns to 0 at x 1. Its
     * control point goes up to 1.2, so an absorbed fling pushes the content out and brings it
     * back.
     */
    private static final PathScroller.PathPointsHolder sFlingBackPathPointsHolder = buildFlingBackPathPointsHolder();

    /**
     * Means no pointer is tracked. It is set on up or cancel, so later moves are ignored until the
     * next down.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * 构建拖拽回弹的Position Points Holder
     *
     * @return Position Points Holder
     */
    private static PathScroller.PathPointsHolder buildDragBackPathPointsHolder() {
        Path path = new Path();
        // The drag-back curve runs from y 1 to y 0. The released offset therefore falls from its
        // full value to zero, and the low control points make most of the fall happen early.
        path.moveTo(0, 1);
        path.cubicTo(0.11f, 0.11f, 0.36f, 0.05f, 1f, 0f);
        return new PathScroller.PathPointsHolder(path);
    }

    /**
     * 构建惯性滚动的回弹的Position Points Holder
     *
     * @return Position Points Holder
     */
    private static PathScroller.PathPointsHolder buildFlingBackPathPointsHolder() {
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.05f, 0.8f, 0.09f, 1.2f, 0.21f, 0.88f);
        path.cubicTo(0.48f, 0.10f, 0.72f, 0.02f, 1f, 0f);
        return new PathScroller.PathPointsHolder(path);
    }

    /**
     * 滚动控制器
     */
    private final PathScroller mScroller;
    /**
     * Only setState writes this field, and it triggers no redraw, so every caller that changes it
     * invalidates the view itself.
     */
    private int mState = OS_NONE;
    private int mLoadState = LOAD_NONE;
    /**
     * 上一次点击的Y坐标
     */
    private float mLastMotionY;
    /**
     * Half the platform touch slop. The intercept path needs a move larger than this before it
     * takes the gesture, while the touch path needs only 1 px.
     */
    private final int mTouchSlop;
    /**
     * 当前滚动位移
     */
    private float mOffsetY;

    /**
     * Bridge to the host view's own superclass methods. The delegate uses it to draw, scroll,
     * measure the scroll range and feed synthetic cancel and down events to the host.
     */
    private IOverScrollable mIOverScrollable;

    private final View mView;

    private BaseRefreshStyle mStyle;

    /**
     * 多手指滑动
     */
    private int mActivePointerId = INVALID_POINTER;

    /**
     * The drag flag gates both touch entry points. The fling flag only gates the edge absorb in
     * overScrollBy.
     */
    private boolean mEnableDragOverScroll = true;
    private boolean mEnableFlingOverScroll = true;

    public void setOverScrollType(boolean enableDrag, boolean enableFling) {
        this.mEnableDragOverScroll = enableDrag;
        this.mEnableFlingOverScroll = enableFling;
    }

    /**
     * Only a RecyclerView keeps the platform over-scroll mode on; every other view has it turned
     * off. WebViewRefreshStyle is the style until setOverRefreshStyle replaces it.
     */
    public RefreshScrollDelegate(IOverScrollable overScrollable) {
        this.mView = overScrollable.getOverScrollableView();
        if (mView instanceof RecyclerView) {
            mView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }else{
            mView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mIOverScrollable = overScrollable;
        Context context = mView.getContext();
        mScroller = new PathScroller();
        // For example, a scaled slop of 16 px gives 8, so a move of 9 px is enough.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
        mStyle = new WebViewRefreshStyle();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mEnableDragOverScroll) {
            return onInterceptTouchEventInternal(ev);
        }
        return false;
    }


    public boolean onTouchEvent(MotionEvent event) {
        if (mEnableDragOverScroll) {
            return onTouchEventInternal(event);
        }
        return false;
    }

    public boolean overScrollBy(int deltaX, int deltaY,int scrollX, int scrollY,
                                int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent){
        // The host's own over-scroll runs with both maximum over-scroll distances forced to 0, so
        // the platform never scrolls past an edge itself.
        boolean move = mIOverScrollable.superOverScrollBy(
                deltaX, deltaY,
                scrollX,  scrollY,
                scrollRangeX, scrollRangeY,
                0,0,
                isTouchEvent);
        if(!mEnableFlingOverScroll){
            return move;
        }
        // A bounce starts only for a non-touch scroll (a fling) that the host reports as clamped,
        // and never while a fling bounce is already running.
        if(!move || isTouchEvent || mState == OS_FLING){
            return move;
        }
        // Turns deltaY into a velocity of the opposite sign. For example, deltaY -10 gives -10 /
        // 0.0166666 ≈ -600.0, truncated to -600 and negated to 600.
        onAbsorb(-(int) (deltaY / 0.0166666F));
        return move;
    }

    /**
     * The unit offset of opposite sign keeps mOffsetY non-zero until the first animated frame
     * replaces it. The scroller starts at 7% of the velocity, so 600 becomes 42.
     */
    private void onAbsorb(int velocityY) {
        mOffsetY = velocityY > 0 ? -1 : 1;
        mScroller.start(velocityY * 0.07f, FLING_BACK_DURATION, sFlingBackPathPointsHolder);
        setState(OS_FLING);
        mView.invalidate();
    }

    /**
     * With no over-scroll the host draws as usual. In spring back or fling, each frame takes the
     * next offset from the scroller and schedules another frame. When the scroller ends, the
     * offset snaps to 0 and the state returns to none, but that final frame is still drawn through
     * the transform path.
     */
    public void draw(Canvas canvas) {
        if(mState == OS_NONE){
            mIOverScrollable.superDraw(canvas);
            return;
        }
        if(mState == OS_SPRING_BACK || mState == OS_FLING){
            if (mScroller.computeScrollOffsetY()) {
                mOffsetY = mScroller.getCurrY();
            } else {
                mOffsetY = 0;
                setState(OS_NONE);
            }

            ViewCompat.postInvalidateOnAnimation(mView);
        }

        {
            // The style's transform stays inside this save/restore, so it does not carry over into
            // the header or footer drawing below.
            int count = canvas.save();

            //move canvas
            mStyle.transformOverScrollCanvasY(mOffsetY, canvas, mView);
            //draw super
            mIOverScrollable.superDraw(canvas);

            canvas.restoreToCount(count);
        }
        {
            // The second save isolates the clip and colours the style sets. An offset of exactly 0
            // draws nothing here.
            int countB = canvas.save();

            //draw over-scroll canvas
            if (mOffsetY > 0) {
                mStyle.drawOverScrollTop(mOffsetY, canvas, mView);
            } else if (mOffsetY < 0){
                mStyle.drawOverScrollBottom(mOffsetY, canvas, mView);
            }

            canvas.restoreToCount(countB);
        }

    }

    /**
     * 设置Refresh Style
     *
     * @param style BaseRefreshStyle
     */
    public void setOverRefreshStyle(BaseRefreshStyle style) {
        // Draw and touch handling call the style without a null check, so null is refused.
        // Listeners are passed to whichever style is current when they are set, so set the style
        // first.
        if (style == null) {
            throw new IllegalArgumentException("BaseRefreshStyle should NOT be NULL!");
        }
        this.mStyle = style;
    }

    private boolean onInterceptTouchEventInternal(MotionEvent ev) {
        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onTouchEvent will be called and we do the actual
         * scrolling there.
         */

        final int action = MotionEventCompat.getActionMasked(ev);

        if (action == MotionEvent.ACTION_DOWN) {
            mLastMotionY = ev.getY();
            mActivePointerId = ev.getPointerId(0);
            // A down during spring back freezes the animation at its current offset and resumes
            // dragging from there, so the user can catch the moving content. A fling bounce is not
            // caught this way.
            if (mState == OS_SPRING_BACK && mScroller.computeScrollOffsetY()) {
                mOffsetY = mScroller.getCurrY();
                mScroller.abortAnimation();
                if (mOffsetY == 0) {
                    setState(OS_NONE);
                } else {
                    setState((mOffsetY > 0) ? OS_DRAG_TOP : OS_DRAG_BOTTOM);
                }

                mView.invalidate();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (mActivePointerId == INVALID_POINTER) {
                // No valid pointer, nothing to track
                return isOsDrag();
            }

            final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);

            if (pointerIndex == -1) {
                return isOsDrag();
            }

            final float y = MotionEventCompat.getY(ev, pointerIndex);
            final float yDiff = y - mLastMotionY;
            mLastMotionY = y;
            if (!isOsDrag()) {
                // Range is content range minus extent. At offset 0 the top edge is reached, and
                // within 1 px of the range end the bottom edge is reached: with range 1000, offset
                // 999 gives 999 < 999, which is false. Content that fits the view has range 0 and
                // counts as being at both edges.
                final int scrollOffset = mIOverScrollable.superComputeVerticalScrollOffset();
                final int scrollRange = mIOverScrollable.superComputeVerticalScrollRange()
                        - mIOverScrollable.superComputeVerticalScrollExtent();
                boolean canOverScrollTop;
                boolean canOverScrollBottom;
                if (scrollRange == 0) {
                    canOverScrollTop = false;
                    canOverScrollBottom = false;
                } else {
                    canOverScrollTop = scrollOffset > 0;
                    canOverScrollBottom = scrollOffset < scrollRange - 1;
                }

                // A drag starts only when the finger moves beyond half the slop toward an edge
                // that is already reached. Moving away from the edge leaves the gesture with the
                // host.
                if ((!canOverScrollTop || !canOverScrollBottom) && Math.abs(yDiff) > mTouchSlop) {
                    if (!canOverScrollTop && yDiff > 0) {
                        setState(OS_DRAG_TOP);
                    } else if (!canOverScrollBottom && yDiff < 0) {
                        setState(OS_DRAG_BOTTOM);
                    } else {
                        return isOsDrag();
                    }

                    // Simulation touch cancel event
                    MotionEvent e = MotionEvent.obtain(ev);
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    mIOverScrollable.superOnTouchEvent(e);

                    e.recycle();

                    mIOverScrollable.superAwakenScrollBars();

                    ViewParent parent = mView.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        } else if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            // Release the touch
            mActivePointerId = INVALID_POINTER;
        } else if (action == MotionEventCompat.ACTION_POINTER_UP) {
            // Keeps tracking on a finger that is still down, so the next move does not read a
            // lifted pointer.
            onSecondaryPointerUp(ev);
        }

        return isOsDrag();
    }

    /**
     * Runs the drag itself. A move may still start a drag, here with only a 1 px threshold. Later
     * moves add finger travel to mOffsetY and refresh the load state, and release starts the
     * spring back from the current offset.
     */
    private boolean onTouchEventInternal(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mActivePointerId == INVALID_POINTER) {
                    break;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);

                if (pointerIndex < 0) {
                    break;
                }

                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float yDiff = y - mLastMotionY;
                mLastMotionY = y;

                if (!isOsDrag()) {
                    final int scrollOffset = mIOverScrollable.superComputeVerticalScrollOffset();
                    final int scrollRange = mIOverScrollable.superComputeVerticalScrollRange()
                            - mIOverScrollable.superComputeVerticalScrollExtent();
                    boolean canOverScrollTop;
                    boolean canOverScrollBottom;
                    if (scrollRange == 0) {
                        canOverScrollTop = false;
                        canOverScrollBottom = false;
                    } else {
                        canOverScrollTop = scrollOffset > 0;
                        canOverScrollBottom = scrollOffset < scrollRange - 1;
                    }

                    if (canOverScrollTop && canOverScrollBottom) {
                        break;
                    }

                    // Sub-pixel moves are ignored so that jitter does not start a drag.
                    if (Math.abs(yDiff) < 1) {
                        break;
                    }
                    if (!canOverScrollTop && yDiff > 0) {
                        setState(OS_DRAG_TOP);
                    } else if (!canOverScrollBottom && yDiff < 0) {
                        setState(OS_DRAG_BOTTOM);
                    } else {
                        break;
                    }

                    // Simulation touch cancel event
                    MotionEvent e = MotionEvent.obtain(ev);
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    mIOverScrollable.superOnTouchEvent(e);

                    e.recycle();

                    mIOverScrollable.superAwakenScrollBars();

                    ViewParent parent = mView.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (isOsDrag()) {

                    // The offset follows the finger one to one. For example, a pull-down at the
                    // top of 30, 40 and 50 px gives 120.
                    mOffsetY += yDiff;

                    if (isOsTop()) { // over-scrolling top
                        // Dragging back past the start edge ends the over-scroll. The offset is
                        // cleared, and the host gets a synthetic down so it scrolls normally from
                        // this point.
                        if (mOffsetY <= 0) {
                            setState(OS_NONE);
                            mOffsetY = 0;
                            MotionEvent e = MotionEvent.obtain(ev);
                            e.setAction(MotionEvent.ACTION_DOWN);
                            mIOverScrollable.superOnTouchEvent(e);

                            e.recycle();
                        }

                        // The load state is recomputed on every move, so pulling back under the
                        // threshold before release cancels a pending refresh.
                        if (mStyle.overScrollToTop(mOffsetY)) {
                            mLoadState = LOAD_REFRESH;
                        } else {
                            mLoadState = LOAD_NONE;
                        }
                    } else if (isOsBottom()) { // over-scrolling bottom
                        // This is the bottom-edge mirror of the top case: crossing back to zero or
                        // above hands the gesture to the host.
                        if (mOffsetY >= 0) {
                            setState(OS_NONE);
                            mOffsetY = 0;
                            MotionEvent e = MotionEvent.obtain(ev);
                            e.setAction(MotionEvent.ACTION_DOWN);
                            mIOverScrollable.superOnTouchEvent(e);

                            e.recycle();
                        }

                        if (mStyle.overScrollToBottom(mOffsetY)) {
                            mLoadState = LOAD_MORE;
                        } else {
                            mLoadState = LOAD_NONE;
                        }
                    }

                    mView.invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                // A release at offset 0 starts nothing. Otherwise the rounded offset is the
                // scroller's start value (123.6 starts at 124). The style receives the load state
                // once before it is reset.
                if (mOffsetY != 0) {
                    int startVelocityY = Math.round(mOffsetY);

                    mScroller.start(startVelocityY, DRAG_BACK_DURATION, sDragBackPathPointsHolder);
                    setState(OS_SPRING_BACK);
                    mStyle.overScrollTouchUp(mView,mLoadState);
                    mLoadState = LOAD_NONE;

                    mView.invalidate();
                }

                mActivePointerId = INVALID_POINTER;
                break;
            }

            // The new finger becomes the active pointer, and its y becomes the reference. The next
            // move then measures from it instead of jumping by the distance between fingers.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);

                mLastMotionY = MotionEventCompat.getY(ev, index);
                mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            // After a possible pointer switch, the reference y moves to the remaining active
            // pointer for the same reason.
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex != -1) {
                    mLastMotionY = MotionEventCompat.getY(ev, pointerIndex);
                }
                break;
        }
        return isOsDrag();
    }

    /**
     * When the active finger lifts, tracking moves to index 0, or to index 1 if the lifting finger
     * was at index 0. Any other finger lifting changes nothing.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    public void setOnWebRefreshListener(OnWebRefreshListener listener) {
        mStyle.setOnWebRefreshListener(listener);
    }

    public void setOnWebLoadMoreListener(OnWebLoadMoreListener listener) {
        mStyle.setOnWebLoadMoreListener(listener);
    }

    /**
     * Call when a refresh or load-more started by a release has completed. The style then clears
     * its loading indicator.
     */
    public void finishLoading() {
        mStyle.finishLoading();
    }

    private boolean isOsBottom() {
        return mState == OS_DRAG_BOTTOM;
    }

    private boolean isOsDrag() {
        return mState == OS_DRAG_TOP || mState == OS_DRAG_BOTTOM;
    }

    private boolean isOsTop() {
        return mState == OS_DRAG_TOP;
    }

    private void setState(int state) {
        if (this.mState != state) {
            this.mState = state;
        }
    }
}
