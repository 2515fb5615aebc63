/*
 * Shows article categories as indicator tabs over a ViewPager, each page being a fragment obtained
 * through ARouter for the category id. Categories come from TagApiModel, with the cache allowed,
 * and two fixed tabs are put in front, so pages 0 and 1 are the fixed tabs and categories start at
 * page 2. The filter icon opens a TwoSelectLabView whose result sets timeOrder and moves the
 * pager. timeOrder is pushed into an ArticleListFragment both when the result arrives and whenever
 * the pager adapter hands out a page fragment.
 */
package com.selrenix.article.fragment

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
import com.app.base.intface.IFragmentInit
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.IIndicatorPagerImpl
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.base.utils.LoginUtils
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.app.lib.rxview.OnFunction
import com.app.lib.rxview.RxView
import com.selrenix.article.R
import com.selrenix.article.api.TagApiModel
import com.selrenix.article.bean.ArticleScrollTopEvent
import com.selrenix.common.bean.TypeBean
import com.selrenix.commonview.view.TwoSelectLabView
import org.greenrobot.eventbus.EventBus

class ArticleHomeFragment : BaseFragment(), IFragmentInit, IFragmentReturn,
    IIndicatorPagerImpl, IFragmentEdit, TwoSelectLabView.OnSelectResultListener, InitTitle {
    private var mData: List<TypeBean>? = null
    private var indicatorViewPager: IndicatorViewPager? = null
    private var mIndicator: ScrollIndicatorView? = null
    private var mViewPager: ViewPager? = null
    private var mIvSizer: ImageView? = null
    private var mSelectLabView: TwoSelectLabView<TypeBean>? = null

    private var idleHomePagerAdapter: IdleHomePagerAdapter? = null

    /**
     * Index chosen in the first group of TwoSelectLabView; on a category page it is passed as the
     * preselected first choice and given to the page fragments.
     */
    private var timeOrder = 0

    override fun onEdit() {
        // Opens the publish screen only when both login checks pass.
        if (LoginUtils.ifGoLogin() && LoginUtils.checkBindPhone(context)) {
            ARouter.getInstance()
                    .build("/app/PublishActivity")
                    .withInt("position", 1)
                    .navigation()
        }
    }

    override fun clickTitle(view: View) {
        ARouter.getInstance()
                .build("/search/SearchActivity")
                .withString("select", "文章")
                .navigation()
    }


    override fun initView(rootView: View) {
        mIndicator = rootView.findViewById(R.id.indicator)
        mViewPager = rootView.findViewById(R.id.view_pager)
        mIvSizer = rootView.findViewById(R.id.iv_sizer)
    }

    override fun onReturn() {
        activity?.finish()
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_article_home
    }

    override fun initEvent() {
        setOnClick(mIvSizer)
    }

    override fun initData() {

        getProvider(TagApiModel::class)
                .bindErrorView { _: Int, _: Boolean, msg: String? -> showToast(msg) }
                .bindView { _: Boolean, list: MutableList<TypeBean?>? ->
                    // Two fixed tabs ("latest", then "hot") are put before the loaded categories
                    if (list != null) {
                        val typeBean = TypeBean()
                        typeBean.id = -1
                        typeBean.tag_id = 1
                        typeBean.cate_name = "热门"
                        list.add(0, typeBean)
                    }
                    // Inserted at index 0 after the hot tab, so it ends up first: for example,
                    // categories [A, B] become [latest (id 0), hot (id -1), A, B].
                    if (list != null) {
                        val typeBean = TypeBean()
                        typeBean.id = 0
                        typeBean.tag_id = 0
                        typeBean.cate_name = "最新"
                        list.add(0, typeBean)
                    }
                    mData = list as List<TypeBean>?
                    this.indicatorViewPager?.notifyDataSetChanged()
                    // Starts on page 1, the hot tab; the 0 passed next is ViewPager's idle scroll
                    // state.
                    this.indicatorViewPager?.setCurrentItem(1, false)
                    this.mIndicator?.onPageScrollStateChanged(0)
                }
                .byCache()
                .execute()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.iv_sizer) {
            // Built once, on the first click after data has loaded: the first two entries are the
            // fixed tabs and the rest are the categories.
            if (mSelectLabView == null && mData != null) {
                val mHot = mData!!.subList(0, 2)
                val mFication = mData!!.subList(2, mData!!.size)
                mSelectLabView = TwoSelectLabView(
                    context,
                    mHot,
                    mFication
                )
            }
            mViewPager?.let {
                // On a fixed tab the current page is the first choice and -1 means no category. On
                // a category page, for example page 5, the first choice is timeOrder and the
                // category index is 5 - 2 = 3.
                when (it.currentItem) {
                    0, 1 -> {
                        mSelectLabView?.show(mIndicator, it.currentItem, -1)
                    }
                    else -> {
                        // Category pages follow the two fixed tabs
                        mSelectLabView?.show(mIndicator, timeOrder, it.currentItem - 2)
                    }
                }
            }
            // The listener is set on every click, which also covers the case where the view was
            // just built.
            mSelectLabView?.setOnSelectResultListener(this)
        }
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return IdleHomePagerAdapter(childFragmentManager).also {
            idleHomePagerAdapter = it
        }
    }

    /**
     * An index2 of -1 means only the first group was picked, so the pager moves to that fixed tab.
     * Otherwise it moves to the category page (index2 3 opens page 5) and that page's fragment
     * gets the new order. timeOrder is set first so that getFragmentForPage also hands out the new
     * value.
     */
    override fun result(index1: Int, index2: Int) {
        timeOrder = index1
        if (index2 > -1) {
            mViewPager?.setCurrentItem(index2 + 2, false)
            (idleHomePagerAdapter?.getFragmentForPage(index2 + 2) as? ArticleListFragment)?.timeOrder(timeOrder)
        } else {
            mViewPager?.setCurrentItem(index1, false)
        }
    }

    override fun bindIndicator(): ScrollIndicatorView? {
        return mIndicator
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    override fun setIndicator(indicatorViewPager: IndicatorViewPager) {
        this.indicatorViewPager = indicatorViewPager
    }

    override fun initTitle(): String? {
        return "搜索文章..."
    }

    private inner class IdleHomePagerAdapter(fragmentManager: FragmentManager) :
        CacheFragmentPagerAdapter(fragmentManager) {
        /**
         * Each page fragment is fetched by route with the bean id as aid, so the fixed tabs pass 0
         * and -1.
         */
        override fun createFragmentForPage(position: Int): Fragment {
            return ARouter.getInstance()
                .build("/article/ArticleListActivity")
                .withInt("aid", mData!![position].id)
                .navigation() as Fragment
        }

        /**
         * Runs on every lookup, so a cached fragment is also updated with the current timeOrder,
         * not only a newly created one.
         */
        override fun getFragmentForPage(position: Int): Fragment {
            val fragment = super.getFragmentForPage(position)
            (fragment as? ArticleListFragment)?.timeOrder(this@ArticleHomeFragment.timeOrder)
            return fragment
        }

        override fun getCount(): Int {
            return mData?.size
                ?: 0
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val view = View.inflate(container.context, R.layout.item_indicator, null)
            // Text size and paddings are converted from dp to px, and the size is then applied in
            // px units.
            val size = dp2px(18f)
            val padding = dp2px(12f)
            val firstPadding = dp2px(14f)
            val tvTitle = view.findViewById<SelectTextView>(R.id.tv_title)
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            tvTitle.gravity = Gravity.CENTER
            tvTitle.text = mData!![position].cate_name
            tvTitle.setOnSelectStateChangeListener { selectTextView, isSelected ->
                FontRouter.changeFont(
                    selectTextView,
                    isSelected
                )
            }
            // A click count of 1 selects this tab's page, and a count of 2 posts
            // ArticleScrollTopEvent instead.
            RxView.destineClick(tvTitle).delay(300)
                .subscribe(OnFunction { _: SelectTextView?, clickCount: Int? ->
                    if (clickCount == 1) {
                        mViewPager?.currentItem = position
                    }
                    if (clickCount == 2) {
                        EventBus.getDefault().post(ArticleScrollTopEvent())
                    }
                })
            // The first tab gets a wider left padding and the last tab an 80dp right padding; with
            // no data the last index is -1, which no position matches.
            if (position == 0) {
                tvTitle.setPadding(firstPadding, 0, padding, 0)
            } else if (position == if (mData == null) -1 else mData!!.size - 1) {
                tvTitle.setPadding(padding, 0, dp2px(80f), 0)
            } else {
                tvTitle.setPadding(padding, 0, padding, 0)
            }
            return view
        }
    }
}
