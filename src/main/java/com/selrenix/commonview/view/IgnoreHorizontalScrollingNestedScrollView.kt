/*
 * A NestedScrollView that declines to intercept touch streams whose movement leans horizontal, so
 * children that scroll sideways keep those gestures. The touch-down position is stored in two
 * fields on ACTION_DOWN and compared with each later ACTION_MOVE; every other action goes straight
 * to the parent's interception logic.
 */
package com.selrenix.commonview.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.core.widget.NestedScrollView

class IgnoreHorizontalScrollingNestedScrollView : NestedScrollView {
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var mStartX = 0f
    private var mStartY = 0f

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = ev.x
                mStartY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Example with a slop of 8: moving 20px in x and 25px in y gives 20 * 1.5 = 30 >
                // 25, so the event is not intercepted.
                val distanceX = Math.abs(ev.x - mStartX)
                val distanceY = Math.abs(ev.y - mStartY)
                // Mostly horizontal drags are left to the children
                if ((distanceX > touchSlop || distanceY > touchSlop)
                        && distanceX * 1.5f > distanceY) {
                    return false
                }
            }
        }
        // Down events, moves still inside the slop and mostly vertical moves all reach
        // NestedScrollView's own interception here.
        return super.onInterceptTouchEvent(ev)
    }
}
