/*
 * Shows two tabs, 精选 and 最新, each an ExperienceFragment inside a ViewPager with a scrolling
 * indicator. The IIndicatorPager methods hand the indicator, pager and adapter to the base class.
 * Tab views are built here: a single tap switches to that page, and a double tap posts
 * ExperScrollTopEvent. The search action opens the search screen with 众测 preselected.
 */
package com.selrenix.experience.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.intface.IIndicatorPager
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.app.lib.rxview.OnFunction
import com.app.lib.rxview.RxView
import com.selrenix.experience.R
import com.selrenix.experience.bean.ExperScrollTopEvent
import com.selrenix.experience.fragment.ExperienceFragment
import org.greenrobot.eventbus.EventBus

/**
 * 众测版块
 */
class ExperienceListActivity : ToolbarActivity(), IIndicatorPager, InitTitle {
    private var mFixedIndicatorView: ScrollIndicatorView? = null
    private var mViewPager: ViewPager? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_exper
    }

    override fun actionSearch() {
        // Passes 众测 as the select extra so search opens scoped to this section.
        ARouter.getInstance().build("/search/SearchActivity").withString("select", "众测").navigation()
    }

    override fun initView() {
        mFixedIndicatorView = findViewById(R.id.indicator)
        mViewPager = findViewById(R.id.view_pager)
    }


    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return HomePagerAdapter(supportFragmentManager)
    }

    override fun bindIndicator(): ScrollIndicatorView? {
        return mFixedIndicatorView
    }



    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    private inner class HomePagerAdapter constructor(fragmentManager: FragmentManager) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
        /**
         * Titles are indexed by page position, and their count sets how many pages exist.
         */
        private val mTitle = arrayOf("精选", "最新")

        override fun getFragmentForPage(position: Int): Fragment {
            // The tab index is inverted: position 0 (精选) sets posiiton to 1, and position 1 (最新)
            // sets it to 0.
            val fragment = ExperienceFragment()
            //1 为最新 0为精华
            fragment.posiiton = (if (position == 1) 0 else 1)
            return fragment
        }

        override fun getCount(): Int {
            return mTitle.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            var convertView = convertView
            // The recycled convertView is ignored, and a fresh tab view is inflated on every call.
            convertView = LayoutInflater.from(container.context).inflate(R.layout.item_indicator, container, false)
            // The one pixel value from dp2px(18f) serves as both the text size and the side
            // padding.
            val padding = dp2px(18f)

            val textview = convertView.findViewById<SelectTextView>(R.id.tv_title)
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding.toFloat())
            // The font changes with the selected state, so the current tab is drawn differently
            // from the other.
            textview.setOnSelectStateChangeListener { textView: TextView, selected: Boolean ->
                 FontRouter.changeFont(textView, selected)
            }
            textview.text = mTitle[position]
            // With two tabs, position 0 is right-aligned with right padding and position 1 is
            // left-aligned with left padding, so both titles sit toward the middle.
            if (position == count - 1) {
                textview.gravity = Gravity.LEFT
                textview.setPadding(padding, 0, 0, 0)
            }else{
                textview.gravity = Gravity.RIGHT
                textview.setPadding(0, 0, padding, 0)
            }

            // clickCount 1 switches the pager to this tab, 2 posts ExperScrollTopEvent, and any
            // other count or null does nothing.
            RxView.destineClick(textview).delay(300).subscribe(OnFunction { textView: SelectTextView?, clickCount: Int? ->
                if (clickCount != null && clickCount == 1) {

                    mViewPager?.setCurrentItem(position)
                }
                if (clickCount != null && clickCount == 2) {
                    EventBus.getDefault().post(ExperScrollTopEvent())
                }
            })
            return convertView
        }
    }

    /**
     * Title text shown in the toolbar.
     */
    override fun initTitle(): String {
        return "众测体验"
    }

    /**
     * Colour resource handed to the base class for this screen's immersive background.
     */
    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }
}
