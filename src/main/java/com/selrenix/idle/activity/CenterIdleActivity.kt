/*
 * Two-tab screen whose pages are list fragments built through the router. Each tab label comes
 * from getPagerTitle. The page at index 0 or 1 receives that index as its "aid" argument. Labels
 * switch font through FontRouter as their selection changes and are spaced apart by a left margin.
 */
package com.selrenix.idle.activity

import android.util.TypedValue
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.ui.TopBarTabActivity
import com.app.base.view.SelectTextView
import com.app.indicator.ScrollIndicatorView

class CenterIdleActivity : TopBarTabActivity<String>() {

    override fun setIndicator(indicator: ScrollIndicatorView?) {
        // Lets the indicator size itself to its tabs instead of keeping its existing width.
        indicator?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getPagerTitle(): Array<String> {
        return arrayOf("全部", "完成交易")
    }

    /**
     * The first tab opens with aid 0 and the second with aid 1.
     */
    override fun getFragmentForPage(position: Int, info: String): Fragment {
        return ARouter.getInstance()
            .build("/idle/CenterIdleListFragment")
            .withInt("aid", position)
            .navigation() as Fragment
    }

    override fun setPagerTitle(text: SelectTextView, info: String) {
        text.text = info
    }

    override fun setTabViewText(position: Int, text: SelectTextView) {
        val textSize = dp2px(18f)
        val padding = dp2px(36f)
        // dp2px already yields pixels, so the size is set in PX units to avoid scaling it a second
        // time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        text.setOnSelectStateChangeListener { view, selected -> FontRouter.changeFont(view, selected) }
        // New params replace any the view had, and each label gets a 36dp left margin.
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = padding
        text.layoutParams = params
    }

    override fun setActivityTitle(): String {
        return "闲置"
    }
}
