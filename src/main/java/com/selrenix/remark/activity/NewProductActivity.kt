/*
 * Shows a toolbar page with a two-tab indicator bound to a ViewPager, where page 0 holds
 * NewProductFragment and page 1 holds NoSellProductFragment. The activity hands its adapter,
 * indicator and pager out through the IIndicatorPager methods. bindIndicator and bindViewPager
 * return null until initView has looked up both views. initData then moves the pager and the
 * indicator to index, so a caller can open on the second tab.
 */
package com.selrenix.remark.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.app.base.intface.IIndicatorPager
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.selrenix.remark.R
import com.selrenix.remark.fragment.NewProductFragment
import com.selrenix.remark.fragment.NoSellProductFragment

/**
 * 新品上市
 */
class NewProductActivity : ToolbarActivity(), IIndicatorPager {
    @JvmField
    var index: Int = 0

    var mFixedIndicatorView: ScrollIndicatorView? = null
    var mViewPager: ViewPager? = null

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_new_product
    }

    override fun initView() {
        mFixedIndicatorView = findViewById(R.id.indicator)
        mViewPager = findViewById<ViewPager>(R.id.view_pager)
    }

    override fun initData() {
        // Both are set so the highlighted tab and the visible page stay on the same position.
        mViewPager?.currentItem = index
        mFixedIndicatorView?.setCurrentItem(index)
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return PagerAdapter(supportFragmentManager)
    }

    override fun bindIndicator(): ScrollIndicatorView? {
        return mFixedIndicatorView
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    private inner class PagerAdapter(fragmentManager: FragmentManager) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
        private val mTitle = arrayOf("新品上市", "热门机型")

        override fun getCount(): Int {
            return mTitle.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val view = LayoutInflater.from(container.context).inflate(R.layout.item_indicator, container, false)
            // The dp2px(18f) result serves both as the text size in pixels and as the side padding
            // below.
            val textSize = dp2px(18f)
            val textView = view.findViewById<SelectTextView>(R.id.tv_title)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            textView.setOnSelectStateChangeListener { textView1, isSelected -> FontRouter.changeFont(textView1, isSelected) }
            textView.text = mTitle[position]
            // With two titles, the last tab (position 1) is left-aligned with left padding and tab
            // 0 is right-aligned with right padding, which pulls both titles toward the gap
            // between them.
            if (position == count - 1) {
                textView.gravity = Gravity.LEFT
                textView.setPadding(textSize, 0, 0, 0)
            } else {
                textView.gravity = Gravity.RIGHT
                textView.setPadding(0, 0, textSize, 0)
            }
            return view
        }

        override fun getFragmentForPage(position: Int): androidx.fragment.app.Fragment {
            // Any position other than 0 yields NoSellProductFragment, and each call creates a new
            // fragment.
            return if (position == 0) NewProductFragment() else NoSellProductFragment()
        }
    }
}
