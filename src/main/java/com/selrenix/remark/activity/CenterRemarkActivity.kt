/*
 * Builds a three-tab pager screen under a top bar, with the tab labels coming from getPagerTitle.
 * Each label is styled in setTabViewText and filled in setPagerTitle. Positions 0 and 1 both open
 * a product list fragment whose type is the position, and position 2 opens the remark fragment.
 */
package com.selrenix.remark.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.app.base.intface.IIndicatorPager
import com.app.base.router.FontRouter
import com.app.base.ui.TopBarTabActivity
import com.app.base.view.SelectTextView
import com.app.indicator.ScrollIndicatorView
import com.selrenix.remark.fragment.CenterProductFragment
import com.selrenix.remark.fragment.CenterRemarkFragment
import com.google.android.material.appbar.AppBarLayout

class CenterRemarkActivity : TopBarTabActivity<String>(), IIndicatorPager {
    override fun setActivityTitle(): String {
        return "点评"
    }

    override fun setIndicator(indicator: ScrollIndicatorView?) {
        // Shrinks the indicator to its content and centers it in the app bar instead of stretching
        // it across the full width.
        indicator?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        (indicator?.layoutParams as AppBarLayout.LayoutParams).gravity = Gravity.CENTER
    }

    override fun setTabViewText(position: Int, text: SelectTextView) {
        // dp2px already returns pixels, so the text size is set in COMPLEX_UNIT_PX; the 18dp value
        // serves as the font size, not as padding.
        val paddingH = dp2px(18F)
        val paddingMin = dp2px(12.5F)
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, paddingH.toFloat())
        text.setOnSelectStateChangeListener { view, selected -> FontRouter.changeFont(view, selected) }
        text.setPadding(paddingMin, 0, paddingMin, 0)
    }

    override fun getPagerTitle(): Array<String> {
        return arrayOf("想要", "拥有", "点评")
    }

    override fun getFragmentForPage(position: Int, info: String): Fragment {
        // Position 2 matches the third title; positions 0 and 1 share one fragment class and are
        // told apart only by type.
        if (position == 2) {
            return CenterRemarkFragment()
        }
        val fragment = CenterProductFragment()
        fragment.type = position
        return fragment
    }

    override fun setPagerTitle(text: SelectTextView, info: String) {
        text.text = info
    }
}
