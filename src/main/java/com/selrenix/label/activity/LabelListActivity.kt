/*
 * Shows a tabbed screen of tags: a scrolling indicator above a ViewPager, with one fragment per
 * tag. initView looks up the three views. The indicator and pager are handed out through
 * bindIndicator and bindViewPager, and the IndicatorViewPager built from them comes back through
 * setIndicator. initData loads the tag list, stores it in data and then refreshes the pager. The
 * inner adapter reads data each time it builds a tab or a page, and until a result arrives data is
 * null and the pager has no pages.
 */
package com.selrenix.label.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IIndicatorPager
import com.app.base.intface.IIndicatorPagerImpl
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.selrenix.common.bean.TagsBean
import com.selrenix.label.R
import com.selrenix.label.api.TagListApiModel

class LabelListActivity : ToolbarActivity(), IIndicatorPager, IIndicatorPagerImpl, InitTitle {
    /**
     * Null until the tag request returns; the adapter treats null as zero tabs.
     */
    private var data: List<TagsBean>? = null
    private lateinit var mIndicator: ScrollIndicatorView
    private lateinit var mIvSizer: ImageView
    private lateinit var mViewPager: ViewPager
    /**
     * Lateinit, so setIndicator must run before the first non-null result reaches the callback in
     * initData, or the refresh there throws.
     */
    private lateinit var indicatorViewPager: IndicatorViewPager

    override fun contentLayoutRes(): Int {
        return R.layout.activity_lable_list
    }

    override fun initView() {
        mIndicator = findViewById(R.id.indicator)
        mIvSizer = findViewById(R.id.iv_sizer)
        mViewPager = findViewById(R.id.view_pager)
    }

    override fun bindIndicator(): ScrollIndicatorView {
        return mIndicator
    }

    override fun bindViewPager(): ViewPager {
        return mViewPager
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return LabelPagerAdapter(supportFragmentManager)
    }

    override fun initData() {
        getProvider(TagListApiModel::class)
                .bindView { _, result ->
                    if (result != null) {
                        data = result.items
                        // Refresh after data is replaced, then jump to the first tab without
                        // animation and report the idle scroll state (0) so the indicator settles
                        // on that tab.
                        indicatorViewPager.notifyDataSetChanged()
                        indicatorViewPager.setCurrentItem(0, false)
                        mIndicator.onPageScrollStateChanged(0)
                    }
                }
                .bindErrorView { code: Int, isCache: Boolean, msg: String? -> showToast(msg) }
                .byCache()
                .execute()
    }

    override fun initTitle(): String {
        return "分类标签"
    }

    override fun setIndicator(pager: IndicatorViewPager) {
        indicatorViewPager = pager
    }

    /**
     * <p>
     * ViewPager adapter.
    </p> *
     * <p>
     * Derived from IndicatorPagerAdapter is the adapter of IndicatorViewPager.
     *
     * @see IndicatorViewPager.IndicatorPagerAdapter
    </p> */
    private inner class LabelPagerAdapter(fragmentManager: FragmentManager) : CacheFragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return if (data == null) 0 else data!!.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            var convertView = convertView
            convertView = View.inflate(container.context, R.layout.item_indicator, null)
            // The 18dp value is used as the title text size in pixels; 15dp and 20dp are the
            // horizontal paddings chosen below.
            val margin = dp2px(18f)
            val padding = dp2px(15f)
            val padding2 = dp2px(20f)
            val tvTitle = convertView.findViewById<SelectTextView>(R.id.tv_title)
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin.toFloat())
            tvTitle.setGravity(Gravity.CENTER)
            tvTitle.text = if (data != null) data!![position].title else null

            tvTitle.setOnSelectStateChangeListener({ v, selected -> FontRouter.changeFont(v, selected) })
            // The first tab gets 20dp left and 15dp right, the last tab 15dp left and 80dp right,
            // and the others 15dp on both sides. With a single tag only the first branch applies,
            // so that tab never gets the 80dp end padding.
            if (position == 0) {
                tvTitle.setPadding(padding2, 0, padding, 0)
            } else if (position == if (data == null) 0 else data!!.size - 1) {
                tvTitle.setPadding(padding, 0, dp2px(80f), 0)
            } else {
                tvTitle.setPadding(padding, 0, padding, 0)
            }
            return convertView
        }

        override fun createFragmentForPage(position: Int): Fragment {
            // Each page is a fragment resolved by route, with the tag's id passed as aid.
            val bean = data!![position]
            val fragment: Fragment = ARouter.getInstance().build("/label/LabelListFragment")
                    .withInt("aid", bean.id)
                    .navigation() as Fragment
            return fragment
        }
    }
}
