/*
 * Shows the live section as a tab strip bound to a ViewPager, with five fixed category labels,
 * each backed by a list page created through the router. initView looks up the indicator and the
 * pager. The IIndicatorPager methods then hand those views and the adapter to the base class for
 * binding, so both views come back null until initView has run. Back finishes the host activity,
 * and search opens the search screen preset to the same label used as the title.
 */
package com.selrenix.live.fragment

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.IFragmentSearch
import com.app.base.intface.IIndicatorPager
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.base.view.SelectTextView
import com.app.indicator.FixedIndicatorView
import com.app.indicator.IndicatorViewPager
import com.selrenix.whalewen.R

class LiveHomeFragment : BaseFragment(), IFragmentInitView, IFragmentReturn, IFragmentSearch, IIndicatorPager, InitTitle {

    private var mScrollIndicatorView: FixedIndicatorView? = null
    private var mViewPager: ViewPager? = null
    override fun initView(rootView: View) {
        mScrollIndicatorView = rootView.findViewById(R.id.indicator)
        mViewPager = rootView.findViewById(R.id.view_pager)
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_live_home
    }

    override fun onReturn() {
        activity?.finish()
    }

    /**
     * Passes the section label as "select" so the search screen opens on this category; the string
     * matches the one returned by initTitle.
     */
    override fun onSearch() {
        ARouter.getInstance().build("/search/SearchActivity")
            .withString("select","直播").navigation()
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return PagerAdapter()
    }

    override fun bindIndicator(): FixedIndicatorView? {
        return mScrollIndicatorView
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    override fun initTitle(): String? {
        return "直播"
    }

    /**
     * The adapter is built on childFragmentManager, so the pages are nested fragments owned by
     * this fragment rather than by the activity.
     */
    inner class PagerAdapter: CacheFragmentPagerAdapter(childFragmentManager){
        /**
         * Tab labels in display order; each label's index is the position passed to its page, and
         * the list size fixes the tab count at five.
         */
        private val mTitle = arrayListOf(
            "全部",
            "现场",
            "开箱",
            "体验",
            "活动",
        )

        /**
         * Each page is resolved by route path with its tab index as "position", e.g. the third tab
         * gets position 2; the cast throws if the route does not yield a Fragment.
         */
        override fun createFragmentForPage(position: Int): Fragment {
            return ARouter.getInstance().build("/whalewen/LiveListFragment")
                .withInt("position", position)
                .navigation() as Fragment
        }

        override fun getCount(): Int {
            return mTitle.size
        }

        override fun getViewForTab(position: Int, convertViews: View?, container: ViewGroup): View {
            val view = View.inflate(container.context, R.layout.item_indicator, null)
            val textView = view.findViewById<SelectTextView>(R.id.tv_title)
            // dp2px turns 18 dp into pixels, and the size is set in px units so the text is not
            // scaled a second time.
            val textSize = dp2px(18f)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            textView.text = mTitle[position]
            // Swaps the label's font whenever its selected state changes.
            textView.setOnSelectStateChangeListener { view, select ->
                FontRouter.changeFont(view, select)
            }
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            textView.layoutParams = params
            return view
        }
    }
}
