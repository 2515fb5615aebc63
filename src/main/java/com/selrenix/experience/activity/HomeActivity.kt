/*
 * Hosts a two-page home screen: a fixed tab indicator above a ViewPager showing HomePageFragment
 * and MyExperienceFragment. initView records a module report and finds both views. bindIndicator
 * and bindViewPager hand those views out, together with the adapter from createIndicatorAdapter.
 * initData then jumps to the routed page without animation. Each tab counts clicks: one selects
 * its page, two post HomeScrollTopEvent so the content can scroll to the top. The search action
 * opens the search route preset to this section.
 */
package com.selrenix.experience.activity

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.intface.IIndicatorPager
import com.app.base.intface.IUiInitData
import com.app.base.intface.IUiInitView
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.view.SelectTextView
import com.app.indicator.FixedIndicatorView
import com.app.indicator.IndicatorViewPager
import com.app.lib.rxview.OnFunction
import com.app.lib.rxview.RxView
import com.selrenix.common.api.ModuleReportApiModel
import com.selrenix.experience.R
import com.selrenix.experience.bean.HomeScrollTopEvent
import com.selrenix.experience.fragment.HomePageFragment
import com.selrenix.experience.fragment.MyExperienceFragment

import org.greenrobot.eventbus.EventBus

class HomeActivity : ToolbarActivity(), InitTitle, IUiInitView, IUiInitData, IIndicatorPager {

    /**
     * Null until initView runs, so bindIndicator and bindViewPager return null if asked earlier.
     */
    private var mFixedIndicatorView: FixedIndicatorView? = null
    private var mViewPager: ViewPager? = null

    /**
     * Routed start page; ViewPager clamps out-of-range values, so 5 opens page 1 and -1 opens page
     * 0.
     */
    @JvmField
    @Autowired
    var position: Int = 0

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun initTitle(): String = "尾巴众测"

    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_home
    }

    override fun actionSearch() {
        ARouter.getInstance()
                .build("/search/SearchActivity")
                .withString("select", "众测")
                .navigation()
    }

    override fun initView() {
        ModuleReportApiModel.moduleReport(7)
        mFixedIndicatorView = findViewById(R.id.indicator)
        mViewPager = findViewById(R.id.view_pager)
    }

    override fun initData() {
        // Runs once the pager has its adapter; the indicator follows the page change.
        mViewPager?.setCurrentItem(position, false)
    }

    private inner class HomePagerAdapter(fragmentManager: FragmentManager) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
        /**
         * The length of this array sets the page count, here 2, and each entry is that tab's title
         * resource.
         */
        private val mTitle = intArrayOf(R.string.testly_home, R.string.my_testly)

        override fun getCount(): Int {
            return mTitle.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val view = View.inflate(container.context, R.layout.item_indicator, null)
            val dp20 = dp2px(20f)
            val dp15 = dp2px(15f)
            val dp17 = dp2px(17f)
            val tvTitle = view.findViewById<SelectTextView>(R.id.tv_title)
            // Pixel units apply the converted 17dp as is, so the system font scale does not
            // enlarge the tab text.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp17.toFloat())
            // Font style follows the tab's selected state.
            tvTitle.setOnSelectStateChangeListener { view, isSelect -> FontRouter.changeFont(view, isSelect) }
            tvTitle.setText(mTitle[position])
            if (position == 0) {
                tvTitle.setPadding(dp20, 0, dp15, 0)
            } else {
                tvTitle.setPadding(dp20, 0, dp15, 0)
            }
            // Each tab captures its own position, so a single click selects that page and a double
            // click posts the scroll-to-top event; other counts do nothing.
            RxView.destineClick(tvTitle).delay(300L).subscribe(OnFunction<SelectTextView, Int> { view, clickCount ->
                if (clickCount == 1) mViewPager?.currentItem = position
                if (clickCount == 2) EventBus.getDefault().post(HomeScrollTopEvent())
            })
            return view
        }

        override fun getFragmentForPage(position: Int): Fragment {
            // Position 0 gets HomePageFragment and any other position gets MyExperienceFragment.
            return if (position == 0) HomePageFragment() else MyExperienceFragment()
        }
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return HomePagerAdapter(supportFragmentManager)
    }

    override fun bindIndicator(): FixedIndicatorView? {
        return mFixedIndicatorView
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }
}
