/*
 * Builds a tabbed screen from items of type T: getPagerTitle supplies them, and TabPagerAdapter
 * turns each position into a fragment through getFragmentForPage and into a tab label through
 * setPagerTitle and setTabViewText. initView must find the indicator and pager before
 * bindIndicator and bindViewPager hand them on.
 */
package com.app.base.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.app.base.R
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IIndicatorPager
import com.app.base.router.FontRouter
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView

abstract class TopBarTabActivity<T> : ToolbarActivity(), IIndicatorPager {
    override fun immerseRes(): Int = R.color.colorPageBgF2
    override fun contentLayoutRes(): Int = R.layout.activity_topbar_tab


    protected var mFixedIndicatorView: ScrollIndicatorView? = null
    protected var mViewPager: ViewPager? = null

    override fun initView() {
        // Both stay null if the content layout lacks these ids, and bindIndicator and
        // bindViewPager then return null.
        mFixedIndicatorView = findViewById(R.id.indicator)
        this.mViewPager = findViewById(R.id.view_pager)
    }

    override fun initEvent() {
    }

    override fun initData() {
        // Uses ToolbarActivity's setTitle, which reaches the screen only once the toolbar helper
        // exists.
        title = setActivityTitle()
    }

    override fun bindIndicator(): ScrollIndicatorView? {
        // The setIndicator hook runs before the view is returned, so subclasses can configure it
        // first.
        setIndicator(mFixedIndicatorView)
        return mFixedIndicatorView
    }

    /**
     * Inner so it can call the activity's abstract page and label methods.
     */
    open inner class TabPagerAdapter(fragmentManager: FragmentManager, private var list: Array<out T>?) : CacheFragmentPagerAdapter(fragmentManager) {

        override fun createFragmentForPage(position: Int): Fragment? {
            // Pages are built lazily per position. With a null list getCount is 0, so no page is
            // requested.
            return getFragmentForPage(position, list!![position])
        }

        override fun getCount(): Int {
            return list?.size ?: 0
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            // convertView is not reused; each call inflates a fresh, unattached item_indicator
            // layout.
            val inflate = LayoutInflater.from(container.context).inflate(R.layout.item_indicator, container, false)
            val view = inflate.findViewById<SelectTextView>(R.id.tv_title)
            setPagerTitle(view!!, list!![position])
            setTabViewText(position,view)
            return inflate
        }
    }

    /**
     * Set only by createIndicatorAdapter; reading it earlier throws.
     */
    open lateinit var tabPagerAdapter: TabPagerAdapter

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        tabPagerAdapter = TabPagerAdapter(supportFragmentManager, getPagerTitle())
        return tabPagerAdapter
    }

    open fun setTabViewText(position: Int, textView: SelectTextView) {
        val textSize = dp2px(18f)
        val margin = dp2px(9f)
        // The size is given in pixels so the dp2px result is not scaled again by the text size
        // unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        textView.setOnSelectStateChangeListener { textView, select ->
            FontRouter.changeFont(textView,select)
        }
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only a left margin is set, so every tab, the first included, is offset on its left by
        // the dp2px(9f) value.
        lp.leftMargin = margin

        textView.layoutParams = lp
    }

    open fun setIndicator(mFixedIndicatorView: ScrollIndicatorView?) {
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    abstract fun getPagerTitle(): Array<out T>
    abstract fun setPagerTitle(view: SelectTextView, t: T)
    abstract fun getFragmentForPage(position: Int, t: T): Fragment?
    abstract fun setActivityTitle(): String

}
