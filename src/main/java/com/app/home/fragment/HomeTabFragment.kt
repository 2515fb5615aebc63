/*
 * Hosts a two-page ViewPager with a tab indicator: position 1 shows a VideoFragment and any other
 * position shows a HomesFragment. The inner adapter creates each page once and keeps it, so the
 * outer fragment can reach it later. The indicator interfaces get the adapter, indicator and pager
 * through createIndicatorAdapter, bindIndicator and bindViewPager, so initView must find the views
 * before those are used. Each page change calls ModuleReportApiModel.moduleReport with 12 for
 * position 1 and 0 otherwise. One tap on a tab switches to its page and a double tap scrolls the
 * current page to top, while a MainRefreshEvent with position 0 refreshes the current page.
 */
package com.app.home.fragment

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.Api
import com.app.base.event.MainRefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentLazyInit
import com.app.base.intface.IFragmentSearch
import com.app.base.intface.IIndicatorPagerImpl
import com.app.base.intface.IUiInitData
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.base.view.SelectTextView
import com.app.indicator.HomeColorBar
import com.app.indicator.HomeIndicatorView
import com.app.indicator.IndicatorViewPager
import com.app.lib.rxview.RxView
import com.selrenix.common.api.ModuleReportApiModel
import com.selrenix.home.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeTabFragment : BaseFragment(), IFragmentInitView, IUiInitData, IFragmentLazyInit, IFragmentSearch,
        IIndicatorPagerImpl,IEventBusInit {

    /**
     * Set only in createIndicatorAdapter and null before that, so calls made earlier through ?. do
     * nothing.
     */
    private var homePagerAdapter: HomePagerAdapter ? = null
    /**
     * Assigned in initView and passed to the HomesFragment when the adapter first creates it, so
     * that page must not be built before initView runs.
     */
    private lateinit var mToolbar: LinearLayout
    private lateinit var mTvTitle:TextView
    private var mIndicator: HomeIndicatorView ?= null
    private var mViewPager: ViewPager ?= null

    /**
     * A tap on the title opens the search route with no extras, while onSearch adds a "select"
     * string extra.
     */
    override fun initData() {
        mTvTitle.setOnClickListener {
            ARouter.getInstance().build("/search/SearchActivity").navigation()
        }
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_tab_home
    }

    override fun onSearch() {
        ARouter.getInstance().build("/search/SearchActivity")
                .withString("select","动态")
                .navigation()
    }

    override fun initView(rootView: View) {
        mToolbar = rootView.findViewById(R.id.toolbar)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mViewPager = rootView.findViewById(R.id.view_pager)
        mIndicator = rootView.findViewById(R.id.indicator)
        // Only onPageSelected does anything; the scroll callbacks are left empty.
        mViewPager?.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Example: swiping to position 1 first tells the cached VideoFragment it was selected
            // and then reports 12. If that fragment was never created, only the report runs;
            // position 0 reports 0.
            override fun onPageSelected(position: Int) {
                if (position == 1){
                    homePagerAdapter?.videoListFragment?.onPageSelected()
                    ModuleReportApiModel.moduleReport(12) //视频
                }else{
                    ModuleReportApiModel.moduleReport(0)
                }
            }

        })
        // The long press on the title opens the debug route only while Api.fastDebugs is true and
        // is ignored otherwise.
        RxView.longClick(mTvTitle)
                .triggerTime(3000)
                .subscribe {
                    if (Api.fastDebugs){
                        ARouter.getInstance().build("/app/DebugActivity").navigation()
                    }
                }
    }

    /**
     * Called by the host rather than the pager. It makes the same 12-or-0 choice from the current
     * item, does nothing while isInit is false, and does not notify the VideoFragment.
     */
    override fun onPageSelected() {
        if (isInit){
            if (mViewPager?.currentItem == 1){
                ModuleReportApiModel.moduleReport(12) //视频
            }else{
                ModuleReportApiModel.moduleReport(0)
            }
        }
    }

    /**
     * The adapter is kept so the page listener, onRefreshEvent and scrollToTop can reach its
     * cached fragments.
     */
    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        homePagerAdapter = HomePagerAdapter(childFragmentManager)
        return homePagerAdapter!!
    }

    override fun setIndicator(pager: IndicatorViewPager?) {
        // The colour bar gets the indicator view and a pixel value converted from 2dp.
        pager?.setIndicatorScrollBar(HomeColorBar(context, mIndicator,dp2px(2f)))
    }

    override fun bindIndicator(): HomeIndicatorView? {
        return mIndicator
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    private inner class HomePagerAdapter(fragmentManager: FragmentManager) :
            IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

        /**
         * Null until getFragmentForPage first asks for the page; after that the same instance is
         * returned every time.
         */
        var homeListFragment: HomesFragment ?= null
        var videoListFragment: VideoFragment ?= null

        /**
         * Any position other than 1, including 0, gets the HomesFragment. getCount keeps positions
         * to 0 and 1.
         */
        override fun getFragmentForPage(position: Int): Fragment? {
            if (position == 1){
                if (videoListFragment==null){
                    videoListFragment = VideoFragment()
                }
                return videoListFragment
            } else{
                if (homeListFragment==null){
                    homeListFragment = HomesFragment()
                    // The toolbar is handed over only when the fragment is created, not on later
                    // calls.
                    homeListFragment?.mToolbar = mToolbar
                }
                return homeListFragment!!
            }

        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            // convertView is ignored, so each call inflates a new tab view.
            val view = View.inflate(container.context, R.layout.home_tab_indicator, null)
            val textView = view.findViewById<SelectTextView>(R.id.tv_title)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            textView.text = if (position == 1) "视频" else "首页"
            // Switches the label's font each time the tab's selected state changes.
            textView.setOnSelectStateChangeListener { view, isSelect ->
                FontRouter.changeFont(view, isSelect)
            }
            // The subscriber gets a click count after the 300 delay. A count of 1 moves the pager
            // to this tab's position and a count of 2 calls scrollToTop; any other count, or null,
            // does nothing.
            RxView.destineClick(textView)
                    .delay(300)
                    .subscribe { view, clicks ->
                        if (clicks != null && clicks == 1) {
                            //不是本页刷新
                            if (mViewPager != null) {
                                mViewPager!!.currentItem = position
                            }
                        }
                        if (clicks != null && clicks == 2) {
                            //置顶
                            scrollToTop()
                        }
                    }

            // Each tab gets a 15dp left margin.
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.leftMargin = AdapterUtils.dp2px(15f)
            view.layoutParams = layoutParams
            textView.gravity = Gravity.CENTER
            return view
        }

        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * Handled on the main thread. Any event whose position is not 0 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: MainRefreshEvent) {
        if (event.position == 0){
            if (mViewPager?.currentItem == 0){
                homePagerAdapter?.homeListFragment?.refreshToTop()
            } else{
                homePagerAdapter?.videoListFragment?.refreshToTop()
            }
        }
    }

    /**
     * Current item 0 maps to the home fragment and any other item maps to the video fragment. If
     * that fragment has not been created yet, nothing happens.
     */
    private fun scrollToTop() {
      if (mViewPager?.currentItem ==0){
          homePagerAdapter?.homeListFragment?.scrollToTop()
      }else{
          homePagerAdapter?.videoListFragment?.scrollToTop()
      }
    }

}
