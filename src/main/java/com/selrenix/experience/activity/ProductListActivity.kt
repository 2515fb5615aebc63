/*
 * Hosts a four-tab pager of ProductFragment lists beneath a fixed indicator. Through
 * IIndicatorPager, the base activity takes the adapter, indicator and pager from these overrides.
 * HomePagerAdapter sizes itself and labels its tabs from mTitle, and gives each fragment its index
 * as position. Each tab view turns click statuses into either a page switch or a
 * ProductScrollTopEvent for the visible list.
 */
package com.selrenix.experience.activity

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IIndicatorPager
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.view.SelectTextView
import com.app.indicator.FixedIndicatorView
import com.app.indicator.IndicatorViewPager
import com.app.lib.rxview.OnFunction
import com.app.lib.rxview.RxView
import com.selrenix.experience.R
import com.selrenix.experience.bean.ProductScrollTopEvent
import com.selrenix.experience.fragment.ProductFragment

import org.greenrobot.eventbus.EventBus

class ProductListActivity : ToolbarActivity(), IIndicatorPager, InitTitle {

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    private var mFixedIndicatorView: FixedIndicatorView? = null

    private var mViewPager: ViewPager? = null

    /**
     * Tab order sets fragment positions 0 to 3; both the page count and the labels come from this
     * array.
     */
    private val mTitle = arrayOf("全部", "可申请", "体验中", "已结束")

    /**
     * Opens search with a preset select value, so results start on the matching category.
     */
    override fun actionSearch() {
        ARouter.getInstance().build("/search/SearchActivity")
                .withString("select","众测")
                .navigation()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_product
    }

    override fun initView() {
        // Both views must exist before the base class asks for them through bindIndicator and
        // bindViewPager.
        mFixedIndicatorView = findViewById(R.id.indicator)
        mViewPager = findViewById(R.id.view_pager)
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

    private inner class HomePagerAdapter(fragmentManager: FragmentManager) : CacheFragmentPagerAdapter(fragmentManager) {
        override fun createFragmentForPage(index: Int): Fragment {
            // A new fragment for each page index; position tells it which tab, 0 to 3, it serves.
            val fragment = ProductFragment()
            fragment.position = index
            return fragment
        }

        override fun getCount(): Int {
            return mTitle.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val view = View.inflate(container.context, R.layout.item_indicator, null)
            // dp2px already gives pixels, so setTextSize uses COMPLEX_UNIT_PX to keep the size
            // from being scaled twice.
            val textSize = AdapterUtils.dp2px(18f)
            val tvTitle: SelectTextView = view.findViewById(R.id.tv_title)
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            // The selected tab gets the changed font, and deselected tabs change back.
            tvTitle.setOnSelectStateChangeListener { view, select ->
                FontRouter.changeFont(select, view)
            }
            tvTitle.text = mTitle[position]
            // Every tab is a fixed 66dp wide, so the four tabs take up 264dp in total.
            view.layoutParams = LinearLayout.LayoutParams(AdapterUtils.dp2px(66f), LinearLayout.LayoutParams.WRAP_CONTENT)
            // 1 selects the tab, 2 asks the current list to scroll to the top
            RxView.destineClick(tvTitle).delay(300).subscribe(OnFunction<SelectTextView?, Int?> { view, status ->
                if (status == 1 && mViewPager != null) {
                    // position is captured for each tab, so tapping the third tab moves the pager
                    // to item 2.
                    mViewPager!!.currentItem = position
                }
                if (status == 2) {
                    // Posted on the default bus; any subscribed list fragment can react by
                    // scrolling to the top.
                    EventBus.getDefault().post(ProductScrollTopEvent())
                }
            })
            return view
        }

    }

    override fun initTitle(): String {
        return "众测产品"
    }


}
