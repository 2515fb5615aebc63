/*
 * Hosts a two-tab screen: an indicator strip and a ViewPager found in initView are handed,
 * together with the pager adapter, to the base class through bindIndicator, bindViewPager and
 * createIndicatorAdapter. The adapter builds one tab view and one page fragment per title id. Each
 * tab listens for clicks: it either switches the pager to its own position or posts
 * HomeScrollTopEvent on the EventBus for the shown page to scroll up. onSearch opens the search
 * route with a preset selection, and onReturn closes the host activity.
 */
package com.selrenix.experience.fragment

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.IFragmentSearch
import com.app.base.intface.IIndicatorPager
import com.app.base.intface.InitTitle
import com.app.base.ui.BaseFragment
import com.app.base.view.SelectTextView
import com.app.base.router.FontRouter
import com.app.indicator.FixedIndicatorView
import com.app.indicator.Indicator
import com.app.indicator.IndicatorViewPager
import com.app.lib.rxview.OnFunction
import com.app.lib.rxview.RxView
import com.selrenix.common.api.ModuleReportApiModel
import com.selrenix.experience.R
import com.selrenix.experience.bean.HomeScrollTopEvent

import org.greenrobot.eventbus.EventBus

class HomeFragment : BaseFragment(), IFragmentInitView, IFragmentReturn, IIndicatorPager, InitTitle, IFragmentSearch {
    override fun onSearch() {
        ARouter.getInstance().build("/search/SearchActivity").withString("select", "众测").navigation()
    }

    private var mFixedIndicatorView: FixedIndicatorView? = null
    private var mViewPager: ViewPager? = null


    override fun onReturn() {
        // The !! throws when the fragment is not attached, because activity is then null.
        activity!!.finish()
    }

    override fun createViewRes(): Int {
        return R.layout.activity_testly_home
    }

    /**
     * The two views stay null until this runs, so the bind methods below return null before it.
     */
    override fun initView(rootView: View) {
        ModuleReportApiModel.moduleReport(7)
        mFixedIndicatorView = rootView.findViewById(R.id.indicator) //标签栏控件
        mViewPager = rootView.findViewById(R.id.view_pager) //ViewPager控件
    }

    override fun bindIndicator(): Indicator? {
        return mFixedIndicatorView
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        // Uses childFragmentManager so the page fragments are owned by this fragment and not by
        // the activity.
        return TestlyHomePagerAdapter(childFragmentManager)
    }

    private inner class TestlyHomePagerAdapter(fragmentManager: FragmentManager) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
        /**
         * The array size is the tab count, and each index is both a tab title and a page position.
         */
        private val mTitle = intArrayOf(R.string.testly_home, R.string.my_testly)

        override fun getCount(): Int {
            return mTitle.size
        }

        /**
         * Inflates a new tab view on every call, without reusing convertView.
         */
        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val view = View.inflate(container.context, R.layout.item_indicator, null)
            val lr20 = AdapterUtils.dp2px(context, 20f)
            val lr15 = AdapterUtils.dp2px(context, 15f)
            val textSize = AdapterUtils.dp2px(context, 17f)
            val select_textview = view.findViewById<SelectTextView>(R.id.tv_title)
            // The size is already converted to pixels, so it is applied with COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            select_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            // Swaps the font whenever the tab's selected state changes.
            select_textview.setOnSelectStateChangeListener { textView, selected -> FontRouter.changeFont(textView, selected) }
            select_textview.setText(mTitle[position])

            if (position == 0) {
                select_textview.setPadding(lr20, 0, lr15, 0)
            } else {
                select_textview.setPadding(lr20, 0, lr15, 0)
            }
            // 1: switch to this tab, 2: scroll the current page back to the top
            RxView.destineClick(select_textview).delay(300).subscribe(object : OnFunction<SelectTextView, Int> {
                // position is captured from getViewForTab, so each tab's listener switches to that
                // tab's own page, and a null count does nothing.
                override fun function(selectTextView: SelectTextView, clickCount: Int?) {
                    if (clickCount != null) {
                        if (clickCount == 1) {
                            // The pager can still be null if initView has not set it.
                            if (mViewPager != null) {
                                mViewPager!!.currentItem = position
                            }
                        }
                        if (clickCount == 2) {
                            EventBus.getDefault().post(HomeScrollTopEvent())
                        }
                    }
                }
            })
            return view
        }

        /**
         * Position 0 gives HomePageFragment and any other position gives MyExperienceFragment, so
         * with two titles position 1 is the second page.
         */
        override fun getFragmentForPage(position: Int): Fragment {
            return if (position == 0) {
                HomePageFragment()
            } else {
                MyExperienceFragment()
            }
        }
    }


    override fun initTitle(): String {
        return "尾巴众测"
    }


}
