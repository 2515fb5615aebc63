/*
 * Hosts a tab indicator and pager with one child list per tag. initData loads the tags through
 * NewTagApiModel and inserts an entry with id 0 at the front. If the pager already exists, it is
 * then refreshed and reset to page 0. LiveHomePagerAdapter picks each page's fragment by position
 * and cate_name and builds each tab view. On a tab, a single click selects that page and a second
 * click posts WhaleScrollTopEvent. The filter icon opens a OneSelectLabView, whose result(index)
 * moves the pager.
 */
package com.selrenix.whalewen.fragment

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.event.WhaleScrollTopEvent
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IFragmentInit
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.IFragmentSearch
import com.app.base.intface.IIndicatorPagerImpl
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.app.lib.rxview.OnFunction
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.api.ModuleReportApiModel
import com.selrenix.common.bean.TypeBean
import com.selrenix.commonview.view.DispatchViewPager
import com.selrenix.commonview.view.OneSelectLabView
import com.selrenix.whalewen.R
import com.selrenix.whalewen.api.NewTagApiModel

import org.greenrobot.eventbus.EventBus

class WhaleHomeFragment : BaseFragment(), IIndicatorPagerImpl, IFragmentSearch,
    IFragmentReturn, IFragmentInit, OneSelectLabView.OnSelectResultListener, InitTitle {
    /**
     * Looked up in initView; the tab views are passed to the indicator setup through
     * bindIndicator.
     */
    private var mIndicatorView: ScrollIndicatorView? = null
    private var mViewPager: DispatchViewPager? = null
    override fun createViewRes(): Int {
        return R.layout.fragment_whale_home
    }

    /**
     * Going back finishes the hosting activity instead of popping a fragment.
     */
    override fun onReturn() {
        activity?.finish()
    }

    private var mIndicatorViewPager: IndicatorViewPager? = null

    override fun initView(rootView: View) {
        ModuleReportApiModel.moduleReport(5)
        mIndicatorView = rootView.findViewById(R.id.indicator)
        mViewPager = rootView.findViewById(R.id.view_pager)
        // mIvSizer is declared further down; Kotlin allows assigning it here.
        mIvSizer = rootView.findViewById(R.id.iv_sizer)
    }

    private var mSelectLabView: OneSelectLabView<TypeBean>? = null
    private var mIvSizer: ImageView? = null

    override fun initEvent() {
        mIvSizer?.setOnClickListener {
            if (mSelectLabView == null) {
                // The selector is built with the current tab list and reused until that list is
                // replaced.
                mSelectLabView = OneSelectLabView(context, mData)
            }
            mSelectLabView?.let {
                // The selector opens at the pager's current index, so its marked entry matches the
                // visible page; the listener is set again on every show.
                it.show(mIndicatorView, mViewPager!!.currentItem)
                it.setOnSelectResultListener(this@WhaleHomeFragment)
            }
        }
    }

    override fun initData() {
        // The lambda parameter mData shadows the field; this.mData below is the field.
        getProvider(NewTagApiModel::class).bindView { isLoadMore: Boolean, mData: MutableList<TypeBean> ->
            val bean = TypeBean()
            bean.id = 0
            bean.cate_name = "全部"
            // Inserted at index 0, so this entry always becomes tab 0, which createFragmentForPage
            // handles by position, not by id.
            mData.add(0, bean)
            this.mData = mData
            // Cleared so that the next filter click builds a selector from the new list.
            mSelectLabView = null
            // On a response before setIndicator has run, nothing is notified; the adapter reads
            // mData later through getCount.
            if (mIndicatorViewPager != null) {
                mIndicatorViewPager?.notifyDataSetChanged()
                mIndicatorViewPager?.setCurrentItem(0, false)
                mIndicatorView?.onPageScrollStateChanged(0)
            }
        }.bindErrorView { code, isLoadMore, msg ->
            showToast(msg)
        }.byCache().execute()
    }

    /**
     * Opens the search screen with a fixed string passed as the select extra.
     */
    override fun onSearch() {
        ARouter.getInstance()
            .build("/search/SearchActivity")
            .withString("select", "鲸闻")
            .navigation()
    }

    /**
     * Stays null until the first response, so getCount returns 0 and the !! reads in the adapter
     * are not reached before then.
     */
    private var mData: List<TypeBean>? = null
    private var mPagerAdapter: LiveHomePagerAdapter? = null
    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return LiveHomePagerAdapter(childFragmentManager).also {
            mPagerAdapter = it
        }
    }

    private inner class LiveHomePagerAdapter constructor(fragmentManager: FragmentManager) :
        CacheFragmentPagerAdapter(fragmentManager) {
        /**
         * Example: position 0 always gets WhaleAllListFragment with no aid. A later tag whose
         * cate_name matches one of the three fixed labels gets that route, and every other tag
         * gets WhaleHomeListFragment. The live route is the only one of the rest that gets no aid.
         */
        override fun createFragmentForPage(position: Int): Fragment {
            val bean = mData!![position]
            return if (position == 0) {
                ARouter.getInstance()
                    .build("/whalewen/WhaleAllListFragment")
                    .navigation() as Fragment
            } else if (Tools.Strings.equals(bean.cate_name, "每日一言")) {
                ARouter.getInstance()
                    .build("/whalewen/WhaleWorldListFragment")
                    .withInt("aid", bean.id)
                    .navigation() as Fragment
            } else if (Tools.Strings.equals(bean.cate_name, "直播")) {
                ARouter.getInstance()
                    .build("/whalewen/LiveListFragment")
                    .navigation() as Fragment
            } else if (Tools.Strings.equals(bean.cate_name, "读数")) {
                ARouter.getInstance()
                    .build("/whalewen/WhaleReaderListFragment")
                    .withInt("aid", bean.id)
                    .navigation() as Fragment
            } else {
                ARouter.getInstance()
                    .build("/whalewen/WhaleHomeListFragment")
                    .withInt("aid", bean.id)
                    .navigation() as Fragment
            }
        }

        override fun getCount(): Int {
            return mData?.size ?: 0
        }

        override fun getViewForTab(
            position: Int,
            convertView: View?,
            container: ViewGroup
        ): View {
            // convertView is not reused; a new tab view is inflated on every call.
            val inflate = View.inflate(container.context, R.layout.item_indicator, null)
            // Values are already in pixels, so the text size is set with COMPLEX_UNIT_PX to avoid
            // scaling them a second time.
            val textSize = dp2px(18f)
            val padding = dp2px(15f)
            val padding2 = dp2px(20f)
            val tv_title = inflate.findViewById<SelectTextView>(R.id.tv_title)
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

            tv_title.gravity = Gravity.CENTER
            tv_title.text = mData!![position].cate_name
            // The font is swapped each time a tab's selected state changes.
            tv_title.setOnSelectStateChangeListener { view, select ->
                FontRouter.changeFont(
                    view,
                    select
                )
            }
            // The first tab gets 20 dp on the left and the last tab 80 dp on the right; a single
            // tab takes only the first branch.
            if (position == 0) {
                tv_title.setPadding(padding2, 0, padding, 0)
            } else if (mData != null && position == mData!!.size - 1) {
                tv_title.setPadding(padding, 0, dp2px(80f), 0)
            } else {
                tv_title.setPadding(padding, 0, padding, 0)
            }
            // 1 = single click selects the tab, 2 = repeated click scrolls the list to top
            RxView.destineClick(tv_title).delay(300)
                .subscribe(OnFunction<SelectTextView, Int> { view, clickCount ->
                    if (clickCount != null && clickCount == 1) {
                        // position is captured when the tab view is built, so the click moves to
                        // this tab's page.
                        mViewPager?.setCurrentItem(position)
                    }
                    if (clickCount != null && clickCount == 2) {
                        // Posted to every subscriber; only a visible WhaleAllListFragment scrolls.
                        EventBus.getDefault().post(WhaleScrollTopEvent())
                    }
                })
            return inflate
        }
    }


    /**
     * Called by the OneSelectLabView listener with the chosen tab index.
     */
    override fun result(index: Int) {
        mViewPager?.currentItem = index
    }

    override fun bindIndicator(): ScrollIndicatorView? {
        return mIndicatorView
    }

    override fun bindViewPager(): DispatchViewPager? {
        return mViewPager
    }

    override fun initTitle(): String {
        return "鲸闻"
    }

    /**
     * The stored pager lets initData refresh the tabs when a new tag list arrives.
     */
    override fun setIndicator(pager: IndicatorViewPager) {
        mIndicatorViewPager = pager
    }
}
