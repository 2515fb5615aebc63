/*
 * A RoundFrameLayout that measures itself as a square whose side is the smaller of the width and
 * height offered by its parent, and forces every child to exactly that square.
 */
package com.app.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.evil.rlayout.RoundFrameLayout

/**
 * @intro: 一个正方形
 */
open class SquareLayout : RoundFrameLayout {

    constructor(context: Context) : super(context) {
        // Each constructor sets MATCH_PARENT in both directions on the view itself.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Spec modes are ignored and only the sizes compared: width 300 and height 500 give a
        // 300x300 square.
        val size = widthSize.coerceAtMost(heightSize)
        val spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            // Children get EXACTLY specs in both dimensions, so their own layout params cannot
            // make them smaller or larger than the square.
            getChildAt(i).measure(spec, spec)
        }
        setMeasuredDimension(size, size)
    }
}
