/*
 * Hosts the exercise home screen: a ScrollIndicatorView of four tabs over a ViewPager whose pages
 * are ExerciseListFragment instances fetched by route with their page index. The base class reads
 * the pair through bindIndicator, bindViewPager and createIndicatorAdapter. initView must find
 * both views before they are read, and initData then moves the pager to position. Return closes
 * the host activity and search opens the search route.
 */
package com.selrenix.exercise.fragment

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.IFragmentSearch
import com.app.base.intface.IIndicatorPager
import com.app.base.intface.IUiInitData
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.app.lib.rxview.RxView
import com.selrenix.common.api.ModuleReportApiModel
import com.selrenix.exercise.R
import com.selrenix.exercise.bean.ExerciseScrollTopEvent

import org.greenrobot.eventbus.EventBus

class ExerciseHomeFragment : BaseFragment(), IFragmentInitView,
    IFragmentReturn, IFragmentSearch, IIndicatorPager, IUiInitData {

    /**
     * Starting tab index, injected from the "position" argument and applied to the pager by
     * initData.
     */
    @JvmField
    var position: Int = 0
    /**
     * Tab titles; the list's size sets the page count, and getViewForTab measures the last title
     * by its literal.
     */
    private val mTitle = arrayListOf("全部活动", "专题活动", "线上活动", "线下活动")

    private var mViewPager: ViewPager? = null
    private var mScrollIndicatorView: ScrollIndicatorView? = null

    override fun initData() {
        mViewPager?.currentItem = position
    }

    override fun initView(rootView: View) {
        ModuleReportApiModel.moduleReport(9)
        mScrollIndicatorView = rootView.findViewById(R.id.indicator)
        mViewPager = rootView.findViewById(R.id.view_pager)
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_exercise_home
    }

    override fun onReturn() {
        activity?.finish()
    }

    override fun onSearch() {
        ARouter.getInstance().build("/search/SearchActivity").withString("select", "活动").navigation()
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

    private inner class PagerAdapter : CacheFragmentPagerAdapter(childFragmentManager) {
        override fun createFragmentForPage(position: Int): Fragment {
            // Each page gets its index as the "position" argument, which ExerciseListFragment
            // passes on to ExerciseApiModel.setPosition.
            return ARouter.getInstance().build("/exercise/ExerciseListFragment")
                .withInt("position", position)
                .navigation() as Fragment
        }

        override fun getCount(): Int {
            return mTitle.size
        }

        override fun getViewForTab(position: Int, convertViews: View?, container: ViewGroup): View {
            val view = View.inflate(container.context, R.layout.item_indicator, null)
            val padding = dp2px(18F)
            // The size is computed in pixels, so it is applied with COMPLEX_UNIT_PX.
            val textSize = dp2px(17F)
            val textView = view.findViewById<SelectTextView>(R.id.tv_title)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            textView.text = mTitle[position]
            textView.setOnSelectStateChangeListener { view, isSelect ->
                FontRouter.changeFont(view, isSelect)
            }
            // Only the last tab, position 3 of 4, gets a fixed width of its measured text plus
            // padding on both sides. For example, 100 px of text with 54 px padding gives 208 px.
            // The other tabs get left padding only.
            if (position == count - 1) {
                val measureText = textView.paint.measureText("线下活动")
                val layoutParams = textView.layoutParams
                // Existing layout params are widened in place; otherwise new params are made with
                // that width and wrap-content height.
                if (layoutParams != null) {
                    textView.layoutParams.width = (measureText + padding * 2).toInt()
                } else {
                    textView.layoutParams = ViewGroup.LayoutParams((measureText + padding * 2).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                textView.requestLayout()
                textView.setPadding(padding, 0, padding, 0)
            } else {
                textView.setPadding(padding, 0, 0, 0)
            }
            // Click types arrive through a 300 delay. Type 1 selects this tab's page, and type 2
            // posts ExerciseScrollTopEvent, which the visible ExerciseListFragment handles by
            // scrolling to its top.
            RxView.destineClick(textView).delay(300).subscribe { view, type ->
                if (type != null && type == 1) {
                    mViewPager?.currentItem = position
                }
                if (type != null && type == 2) {
                    EventBus.getDefault().post(ExerciseScrollTopEvent())
                }
            }
            return view
        }
    }
}
