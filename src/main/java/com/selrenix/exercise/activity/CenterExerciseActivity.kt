/*
 * A tab activity with three fixed page titles, where each page is a CenterExerciseListFragment
 * given its tab index as position. The TopBarTabActivity base drives these callbacks. The titles
 * array supplies the info string for each page. The indicator is made to wrap its content and is
 * centred in the app bar. Each tab label is 18dp text with 15dp side padding and changes font when
 * selected.
 */
package com.selrenix.exercise.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.app.base.router.FontRouter
import com.app.base.ui.TopBarTabActivity
import com.app.base.view.SelectTextView
import com.app.indicator.ScrollIndicatorView
import com.selrenix.exercise.fragment.CenterExerciseListFragment
import com.google.android.material.appbar.AppBarLayout

class CenterExerciseActivity : TopBarTabActivity<String>() {
    override fun setIndicator(indicator: ScrollIndicatorView?) {
        indicator?.layoutParams?.let { it.width = ViewGroup.LayoutParams.WRAP_CONTENT }
        // The cast assumes the indicator's layout params are AppBarLayout.LayoutParams; any other
        // parent would throw ClassCastException.
        indicator?.let { (it.layoutParams as AppBarLayout.LayoutParams).gravity = Gravity.CENTER }
    }

    override fun getPagerTitle(): Array<String> {
        return arrayOf("专题活动", "线上活动", "线下活动")
    }

    override fun getFragmentForPage(position: Int, info: String): Fragment {
        val fragment = CenterExerciseListFragment()
        fragment.position = position
        return fragment
    }

    override fun setPagerTitle(text: SelectTextView, info: String) {
        text.text = info
    }

    override fun setTabViewText(position: Int, text: SelectTextView) {
        val top = dp2px(18f)
        val padding = dp2px(15f)
        // dp2px already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid scaling
        // it twice.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, top.toFloat())
        text.setOnSelectStateChangeListener { textView: TextView, selected: Boolean -> FontRouter.changeFont(textView, selected) }
        text.setPadding(padding, 0, padding, 0)
    }

    override fun setActivityTitle(): String {
        return "活动"
    }
}
