/*
 * A full-frame overlay that starts hidden, paints the skin's white page background and centres a
 * 16dp indeterminate spinner. show and hide only switch visibility between VISIBLE and GONE.
 */
package com.selrenix.commonview.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.core.content.res.ResourcesCompat

import com.app.base.AdapterUtils
import com.selrenix.commonview.R
import com.skin.libs.SkinManager

class LoadingView(context: Context) : FrameLayout(context) {
    /**
     * Although lazy, it is first read in init, so it is created during construction.
     */
    private val mProgressBar by lazy { ProgressBar(context) }

    init {
        visibility = View.GONE
        setBackgroundColor(SkinManager.getInstance()!!.getColor(R.color.colorPageBgWhite))
        mProgressBar.indeterminateDrawable =  ResourcesCompat.getDrawable(resources, R.drawable.drawable_loading, null)
        val dp2 = AdapterUtils.dp2px(16f)
        addView(mProgressBar, LayoutParams(dp2, dp2, Gravity.CENTER))
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
