/*
 * Hosts the user's own list of test applications as a tabbed pager with five titled tabs. The base
 * activity drives the wiring through IIndicatorPager, reading the indicator and pager from
 * bindIndicator and bindViewPager and the tabs from createIndicatorAdapter. Each page is a
 * MyExperienceListFragment built from its tab index. initData then jumps both views to the tab
 * index passed in the bundle, and the search action opens the search screen preset to this
 * category.
 */
package com.selrenix.experience.activity

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.intface.IIndicatorPager
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.selrenix.experience.R
import com.selrenix.experience.fragment.MyExperienceListFragment

/**
 * 我的众测列表
 */
class MyExperienceActivity : ToolbarActivity(), IIndicatorPager, InitTitle {

    private var mFixedIndicatorView: ScrollIndicatorView? = null
    private var mViewPager: ViewPager? = null
    /**
     * Array order fixes tab order and page count. Index i pairs this title with the fragment built
     * from i.
     */
    private val mTitle = intArrayOf(R.string.all, R.string.applying, R.string.apply_failure, R.string.apply_success, R.string.testly_experience)

    override fun actionSearch() {
        ARouter.getInstance()
            .build("/search/SearchActivity")
            .withString("select", "众测")
            .navigation()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_my_testly
    }

    override fun initView() {
        // Both fields stay null until this runs, and the bind methods return them as they are.
        mFixedIndicatorView = findViewById(R.id.indicator)
        mViewPager = findViewById(R.id.view_pager)
    }

    override fun initEvent() {

    }

    override fun initData() {
        // A missing key yields 0, the first tab. The pager and the indicator are both moved
        // without animation so they agree.
        val position = getBundle().getInt(MY_TESTLY_POSITION_KEY)
        mViewPager?.setCurrentItem(position, false)
        mFixedIndicatorView?.setCurrentItem(position, false)
    }

    override fun initTitle(): String {
        return "尾巴众测"
    }

    override fun initToolbar() {
        super.initToolbar()
        // Set after super.initToolbar so this text replaces whatever the base toolbar set up.
        toolbarHelper?.mTvTitle?.text = "我的众测"
    }

    override fun bindIndicator(): ScrollIndicatorView? {
        return mFixedIndicatorView
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return HomePagerAdapter()
    }

    private inner class HomePagerAdapter : IndicatorViewPager.IndicatorFragmentPagerAdapter(supportFragmentManager) {

        override fun getFragmentForPage(position: Int): Fragment {
            return MyExperienceListFragment.newConstructor(position)
        }

        override fun getCount(): Int {
            // Five titles give five pages, so any added title needs a page for its index.
            return mTitle.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val tabView = View.inflate(container.context, R.layout.item_indicator, null)
            // dp2px already returns pixels, so the text size is applied with COMPLEX_UNIT_PX to
            // avoid scaling twice.
            val paddingLeft = dp2px(20f)
            val size = dp2px(17f)

            val textView: SelectTextView = tabView.findViewById(R.id.tv_title)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            textView.setText(mTitle[position])
            textView.setOnSelectStateChangeListener { view, selected -> FontRouter.changeFont(view, selected) }

            // Only the last tab also gets right padding. With five tabs, position 4 is padded on
            // both sides and positions 0–3 on the left only.
            if (position == count - 1) {
                textView.setPadding(paddingLeft, 0, paddingLeft, 0)
            } else {
                textView.setPadding(paddingLeft, 0, 0, 0)
            }
            return tabView
        }
    }

    companion object {
        /**
         * Callers put a tab index under this key to choose the starting tab.
         */
        const val MY_TESTLY_POSITION_KEY = "myTestlyPositionKey"
    }
}
