/*
 * Shows the idle-item home screen as a tab strip and pager, with one list page per category from
 * the tag request. onViewCreated finds the views and initView then attaches an empty pager adapter
 * to the indicator and starts the tag request. The request callback stores the categories in mData
 * and refreshes the pager, which then asks the inner adapter for the page count, the page
 * fragments and the tab views. mData is shared by the adapter and by the filter button, whose
 * OneSelectLabView reports a chosen index back through result() to move the pager.
 */
package com.selrenix.idle.fragment

import android.os.Bundle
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
import com.app.base.intface.IFragmentEdit
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.base.utils.LoginUtils
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.app.lib.rxview.OnFunction
import com.app.lib.rxview.RxView
import com.selrenix.common.api.ModuleReportApiModel
import com.selrenix.common.bean.TypeBean
import com.selrenix.commonview.view.OneSelectLabView
import com.selrenix.idle.R
import com.selrenix.idle.api.IdleTagApiModel
import com.selrenix.idle.bean.IdleScrollTopEvent

import org.greenrobot.eventbus.EventBus

class IdleHomeFragment : BaseFragment(), IFragmentEdit, IFragmentReturn, OneSelectLabView.OnSelectResultListener, InitTitle {

    /**
     * Stays null until the tag request returns, so the pager shows no pages until then; after
     * that, index 0 is always the prepended item with id 0.
     */
    private var mData: MutableList<TypeBean>? = null
    private var mIndicator: ScrollIndicatorView? = null
    private var mViewPager: ViewPager? = null
    private var mIvSizer: ImageView? = null
    private var mSelectLabView: OneSelectLabView<TypeBean>? = null
    private var mIndicatorViewPager: IndicatorViewPager? = null
    private var mIndicatorPagerAdapter: IdleHomePagerAdapter? = null

    /**
     * Opens the search route and passes a "select" extra with this module's label.
     */
    override fun clickTitle(view: View) {
        ARouter.getInstance().build("/search/SearchActivity").withString("select", "闲置").navigation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIndicator = view.findViewById(R.id.indicator)
        mViewPager = view.findViewById(R.id.view_pager)
        mIvSizer = view.findViewById(R.id.iv_sizer)
        // Must run after the three findViewById calls, because initView dereferences mIndicator
        // with !!.
        initView()
    }

    private fun initView() {
        ModuleReportApiModel.moduleReport(6)
        // Binds the tab strip to the pager; the adapter is attached before any data exists, so
        // getCount is 0 at first.
        mIndicatorViewPager = IndicatorViewPager(mIndicator!!, mViewPager)
        mIndicatorPagerAdapter = IdleHomePagerAdapter(childFragmentManager)
        mIndicatorViewPager!!.setAdapter(mIndicatorPagerAdapter!!)
        setOnClick(mIvSizer)

        getProvider(IdleTagApiModel::class)
                ?.bindView { b: Boolean, data: MutableList<TypeBean> ->
                    // Prepend the "all" tab before the server-provided categories
                    data.add(0, TypeBean(0, "全部"))
                    // The adapter reads mData lazily, so replacing it has no effect until
                    // notifyDataSetChanged rebuilds the tabs and pages.
                    mData = data
                    if (mIndicatorPagerAdapter != null) {
                        mIndicatorViewPager?.notifyDataSetChanged()
                        // Resets to the first tab without animation and reports scroll state 0
                        // (idle) to the indicator, so the first tab is drawn as selected.
                        mIndicatorViewPager?.setCurrentItem(0, false)
                        mIndicator?.onPageScrollStateChanged(0)
                    }
                }
                ?.bindErrorView { code: Int, isLoadMore: Boolean, msg: String -> showToast(msg) }
                ?.byCache()
                ?.execute()
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_idle
    }

    /**
     * Inner class so it can read the fragment's mData; pages are created through
     * childFragmentManager, so they belong to this fragment.
     */
    private inner class IdleHomePagerAdapter(fm: FragmentManager) : CacheFragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return mData?.size ?: 0
        }

        /**
         * Each page is the routed list fragment with "aid" set to the category id, so the
         * prepended first tab gets 0; if mData is still null the page also gets aid 0.
         */
        override fun createFragmentForPage(position: Int): Fragment {
            mData?.let {
                val typeBean = it[position]
                val navigation = ARouter.getInstance().build("/idle/IdleListFragment")
                        .withInt("aid", typeBean.id)
                        .navigation()
                return navigation as Fragment
            }
            val navigation = ARouter.getInstance().build("/idle/IdleListFragment")
                    .withInt("aid", 0)
                    .navigation()
            return navigation as Fragment
        }

        /**
         * Inflates a new tab view on every call; dp values are converted to pixels and applied
         * with COMPLEX_UNIT_PX, so the text size is not scaled a second time.
         */
        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            var convertView: View? = convertView
            convertView = View.inflate(container.context, R.layout.item_indicator, null)
            val fontSize18 = dp2px(18f)
            val fontSize15 = dp2px(15f)
            val fontSize20 = dp2px(20f)

            val textView = convertView!!.findViewById<SelectTextView>(R.id.tv_title)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize18.toFloat())
            textView.gravity = Gravity.CENTER
            textView.text = mData!![position].cate_name
            // The tab's font changes whenever its selected state changes, through FontRouter.
            textView.setOnSelectStateChangeListener { view, isSelected -> FontRouter.changeFont(view, isSelected) }
            // The first tab gets 20dp on the left, the last tab 80dp on the right, and all others
            // 15dp on each side; with 3 tabs, position 2 gets 15/80, but a single tab at position
            // 0 takes the first branch and gets no 80dp padding.
            if (position == 0) {
                textView.setPadding(fontSize20, 0, fontSize15, 0)
            } else {
                if (mData != null && position == mData!!.size - 1) {
                    textView.setPadding(fontSize15, 0, dp2px(80f), 0)
                } else {
                    textView.setPadding(fontSize15, 0, fontSize15, 0)
                }
            }

            // 1 = single click selects the page, 2 = double click scrolls the list to top
            RxView.destineClick(textView)
                    .delay(300)
                    .subscribe(OnFunction { view, clickCount ->
                        if (clickCount != null && clickCount == 1) {
                            mViewPager?.currentItem = position
                        }
                        if (clickCount != null && clickCount == 2) {
                            // EventBus delivers this to every registered subscriber of
                            // IdleScrollTopEvent, not only to the page that is showing.
                            EventBus.getDefault().post(IdleScrollTopEvent())
                        }
                    })

            return convertView
        }
    }

    /**
     * The publish screen opens with position 3 only if both checks pass; because &&
     * short-circuits, the phone-binding check is skipped when the login check fails.
     */
    override fun onEdit() {
        if (LoginUtils.ifGoLogin() && LoginUtils.checkBindPhone(context)) {
            ARouter.getInstance().build("/app/PublishActivity").withInt("position", 3).navigation()
        }
    }

    override fun onReturn() {
        // Back handling closes the whole host activity, not just this fragment.
        activity?.finish()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_sizer -> {
                // The selector is built once, and only after categories have loaded; before that
                // mSelectLabView stays null and the click does nothing.
                if (mSelectLabView == null && mData != null) {
                    mSelectLabView = OneSelectLabView(context, mData)
                }
                // The selector is anchored to the tab strip, with the current page's index
                // preselected.
                mSelectLabView?.show(mIndicator, mViewPager!!.currentItem)
                mSelectLabView?.setOnSelectResultListener(this)
            }
        }
    }

    /**
     * The selector and the pager both index mData, so the chosen position maps directly to a page.
     */
    override fun result(position: Int) {
        mViewPager!!.currentItem = position
    }

    /**
     * Hint text for the title bar search field.
     */
    override fun initTitle(): String {
        return "搜索闲置..."
    }
}
