/*
 * Builds a three-tab screen in which every page is a CenterExerciseListFragment that is told its
 * tab index. The base TopBarTabActivity drives all the calls. It takes the titles from
 * getPagerTitle, asks for one fragment per page, and asks this class to style the indicator and
 * each tab view. Each tab gets 18dp text converted to pixels, 15dp of horizontal padding, and a
 * font swap whenever its selection state changes.
 */
package com.selrenix.exercise.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.app.base.AdapterUtils
import com.app.base.ui.TopBarTabActivity
import com.app.base.view.SelectTextView
import com.app.base.router.FontRouter
import com.app.indicator.ScrollIndicatorView
import com.selrenix.exercise.fragment.CenterExerciseListFragment
import com.google.android.material.appbar.AppBarLayout

class CenterExercisekActivity : TopBarTabActivity<String>() {
    override fun setIndicator(indicator: ScrollIndicatorView?) {
        if (indicator != null) {
            val layoutParams = indicator.layoutParams
            layoutParams?.width = WindowManager.LayoutParams.WRAP_CONTENT
            // The cast assumes the indicator sits directly inside an AppBarLayout, so centering it
            // with gravity only works for that parent.
            val param = indicator.layoutParams as AppBarLayout.LayoutParams
            param.gravity = Gravity.CENTER
        }
    }

    override fun getPagerTitle(): Array<String> {
        return arrayOf("专题活动","线上活动","线下活动")
    }

    override fun getFragmentForPage(position: Int, info: String): Fragment? {
        // The page index is the only thing that tells the fragments apart, because every tab uses
        // the same fragment class.
        return CenterExerciseListFragment().apply {
            setPosition(position)
        }
    }

    override fun setPagerTitle(text: SelectTextView, info: String) {
        text.text = info
    }

    override fun setTabViewText(position: Int, text: SelectTextView) {
        val textSize = AdapterUtils.dp2px(context, 18f)
        val space = AdapterUtils.dp2px(context, 15f)
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize.toFloat())
        text.setOnSelectStateChangeListener { view, select ->
            FontRouter.changeFont(view, select)
        }
        text.setPadding(space, 0, space, 0)
    }

    override fun setActivityTitle(): String {
        return "活动"
    }
}
