/*
 * Shows two tabs, owned and wanted, each a RemarkListFragment built from aid and the tab position.
 * aid and title come from routing extras through the injector. The toolbar title adds a suffix to
 * title, and each tab's padding depends on whether it is the last tab.
 */
package com.selrenix.remark.activity

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.app.base.intface.IIndicatorPager
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.selrenix.remark.R
import com.selrenix.remark.fragment.RemarkListFragment

/**
 * Desc: 点评喜欢 的入口
 * <p>
 */
class RemarkLikeActivity : ToolbarActivity(), IIndicatorPager, InitTitle {

    /**
     * Set by the ARouter injector; it defaults to 0 when the "aid" extra is missing.
     */
    @JvmField
    var aid = 0
    @JvmField
    var title = "点评"

    private var mIvSearch: ImageView? = null
    private var mScrollIndicatorView: ScrollIndicatorView? = null
    private var mViewPager: ViewPager? = null

    override fun initTitle(): String {
        // For example, title "X" gives "X 的点评", with a space before the suffix.
        return "$title 的点评"
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_remark_like
    }

    override fun initView() {
        mIvSearch = findViewById(R.id.iv_search)
        mScrollIndicatorView = findViewById(R.id.indicator)
        mViewPager = findViewById(R.id.view_pager)

    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return PagerAdapter()
    }

    override fun bindIndicator(): ScrollIndicatorView? {
        return mScrollIndicatorView
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    override fun initData() {}

    private inner class PagerAdapter : IndicatorViewPager.IndicatorFragmentPagerAdapter(supportFragmentManager) {
        private val mTitle = arrayListOf("拥有", "想要")
        override fun getFragmentForPage(position: Int): Fragment {
            // Position 0 is the "拥有" tab and position 1 is "想要"; the position goes to the fragment
            // unchanged.
            return RemarkListFragment.newConstructor(aid, position)
        }

        override fun getCount(): Int {
            return mTitle.size
        }

        override fun getViewForTab(position: Int, convertViews: View?, container: ViewGroup): View {
            val indicatorView = View.inflate(container.context, R.layout.item_indicator, null)
            val paddingMin = dp2px(18F)
            val padingH = dp2px(17F)
            val textView = indicatorView.findViewById<SelectTextView>(R.id.tv_title)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, padingH.toFloat())
            textView.text = mTitle[position]
            textView.setOnSelectStateChangeListener { view, selected -> FontRouter.changeFont(view, selected) }
            // Every tab gets 18dp on the left, and only the last also gets 18dp on the right, so
            // the pair is padded evenly at both ends.
            if (position == count - 1) {
                textView.setPadding(paddingMin, 0, paddingMin, 0)
            } else {
                textView.setPadding(paddingMin, 0, 0, 0)
            }
            return indicatorView
        }
    }
}
