/*
 * Shows a user's remark center as three sections (reviews, owned products, wanted products). Each
 * section is a RecyclerView with its own adapter, plus a title and a "more" link that opens
 * another activity. initView binds the views and click handlers, and initData builds the adapters
 * and lists. onFragmentCreated passes userId to the UserCenterRemarkApi provider and registers
 * this fragment as its error and response view, so userId must already be set by then. lazyToLoad
 * and refreshData run the request, and onResponse fills all three adapters before showing either
 * the sections that have data or the empty layout.
 */
package com.selrenix.remark.fragment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentLoadData
import com.app.base.intface.IUiInitData
import com.app.base.ui.BaseFragment
import com.app.tool.Tools
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.selrenix.remark.R
import com.selrenix.remark.activity.HotRemarkActivity
import com.selrenix.remark.activity.NewProductActivity
import com.selrenix.remark.adapter.HomeAdapterProduct
import com.selrenix.remark.adapter.NoSellHomeAdapter
import com.selrenix.remark.adapter.ReviewRemarkAdapter
import com.selrenix.remark.api.UserCenterRemarkApi
import com.selrenix.remark.bean.RemarkCenterBean
import com.evil.recycler.helper.RecyclerHelper

class UserCenterRemarkFragment : BaseFragment(), IFragmentInitView, IUiInitData, IFragmentLoadData, OnErrorView, OnResponseView<RemarkCenterBean> {
    /**
     * Filled from the "userId" fragment argument by the ARouter injector, which keeps the current
     * value when that key is absent.
     */
    @JvmField
    @Autowired
    var userId: String? = null

    private lateinit var layoutContent: View
    private lateinit var layoutEmpty: View
    private var mHomeAdapterProduct: HomeAdapterProduct? = null
    private var mHomeRemarkAdapter: ReviewRemarkAdapter? = null
    private var mNoSellHomeAdapterWant: NoSellHomeAdapter? = null
    private lateinit var recyclerViewHave: RecyclerView
    private lateinit var recyclerViewRemark: RecyclerView
    private lateinit var recyclerViewWant: RecyclerView
    private lateinit var tvHaveMore: TextView
    private lateinit var tvRemarkMore: TextView
    private lateinit var tvTitle1: TextView
    private lateinit var tvTitle2: TextView
    private lateinit var tvTitle3: TextView
    private lateinit var tvWantMore: TextView


    override fun createViewRes(): Int {
        return R.layout.fragment_center_remark
    }

    override fun refreshData() {
        getProvider(UserCenterRemarkApi::class).execute()
    }

    override fun initView(rootView: View) {
        // The layout ids map recycler_view2 to reviews, recycler_view3 to owned products and
        // recycler_view4 to wanted products.
        recyclerViewWant = rootView.findViewById(R.id.recycler_view4)
        recyclerViewHave = rootView.findViewById(R.id.recycler_view3)
        recyclerViewRemark = rootView.findViewById(R.id.recycler_view2)
        layoutContent = rootView.findViewById(R.id.rl_content)
        layoutEmpty = rootView.findViewById(R.id.ll_empty)
        tvRemarkMore = rootView.findViewById(R.id.tv_remark_more)
        tvWantMore = rootView.findViewById(R.id.tv_want_more)
        tvHaveMore = rootView.findViewById(R.id.tv_have_more)
        tvTitle1 = rootView.findViewById(R.id.tv_title1)
        tvTitle2 = rootView.findViewById(R.id.tv_title2)
        tvTitle3 = rootView.findViewById(R.id.tv_title3)

        // The wanted and owned "more" links both open NewProductActivity; only the review link
        // opens HotRemarkActivity.
        tvRemarkMore.setOnClickListener { openActivity(HotRemarkActivity::class.java) }
        tvWantMore.setOnClickListener { openActivity(NewProductActivity::class.java) }
        tvHaveMore.setOnClickListener { openActivity(NewProductActivity::class.java) }
    }

    override fun initData() {
        mHomeRemarkAdapter = ReviewRemarkAdapter()
        val dp20 = dp2px(20f)
        val dp15 = dp2px(15f)
        RecyclerHelper.with(recyclerViewRemark).linearManager()
                .addCommonDecoration().space(dp20, dp15, dp20, dp20).nestedScroll(true)
                .adapter(mHomeRemarkAdapter!!).init()
        mHomeAdapterProduct = HomeAdapterProduct()

        val dp152 = dp2px(15f)
        // The owned and wanted lists call orientation(true), while the review list keeps the
        // orientation linearManager sets by default.
        RecyclerHelper.with(recyclerViewHave).linearManager().orientation(true)
                .addCommonDecoration().space(dp152, dp20, dp20, dp20).nestedScroll(true)
                .adapter(mHomeAdapterProduct!!).init()
        mNoSellHomeAdapterWant = NoSellHomeAdapter()

        val dp12 = dp2px(12f)
        RecyclerHelper.with(recyclerViewWant).linearManager().orientation(true)
                .addCommonDecoration().space(dp12, dp20, dp20, dp20).nestedScroll(true)
                .adapter(mNoSellHomeAdapterWant!!).init()
        // Each adapter shows its default view before any data arrives; onResponse later replaces
        // the contents through setDatasAndNotify.
        mHomeRemarkAdapter?.isEmptyCompatHeaderOrFooter = false
        mHomeRemarkAdapter?.showDefaultView()
        mHomeAdapterProduct?.isEmptyCompatHeaderOrFooter = false
        mHomeAdapterProduct?.showDefaultView()
        mNoSellHomeAdapterWant?.isEmptyCompatHeaderOrFooter = false
        mNoSellHomeAdapterWant?.showDefaultView()
    }

    /**
     * This only configures the provider and sends no request; the request runs in refreshData,
     * which lazyToLoad calls.
     */
    override fun onFragmentCreated() {
        getProvider(UserCenterRemarkApi::class)
                .setUserId(userId)
                .bindErrorView(this)
                .bindView(this)
    }

    override fun lazyToLoad() {
        refreshData()
    }

    /**
     * A failure only shows its message as a toast, ignoring code and isLoadMore, so the lists keep
     * whatever they showed before.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
    }

    override fun onResponse(isMore: Boolean, data: RemarkCenterBean?) {
        // When data is null, every adapter receives null, and the check below then shows the empty
        // layout.
        mHomeRemarkAdapter?.setDatasAndNotify(data?.review)
        mHomeAdapterProduct?.setDatasAndNotify(data?.have)
        mNoSellHomeAdapterWant?.setDatasAndNotify(data?.want)
        // A null list and an empty list count alike, so review = [], have = null, want = [] shows
        // the empty layout and hides the content.
        if (data?.review.isNullOrEmpty() && data?.have.isNullOrEmpty() && data?.want.isNullOrEmpty()) {
            Tools.Views.showView(layoutEmpty)
            Tools.Views.hideView(layoutContent)
        } else {

            // Each section's title, "more" link and list are shown or hidden together, based on
            // that section's own list; for example, review = [r1], have = [], want = null leaves
            // only the review section visible.
            if (!data?.review.isNullOrEmpty()) {
                Tools.Views.showView(tvTitle1, tvRemarkMore, recyclerViewRemark)
            } else {
                Tools.Views.hideView(tvTitle1, tvRemarkMore, recyclerViewRemark)
            }

            if (!data?.have.isNullOrEmpty()) {
                Tools.Views.showView(tvTitle2, tvHaveMore, recyclerViewHave)
            } else {
                Tools.Views.hideView(tvTitle2, tvHaveMore, recyclerViewHave)
            }


            if (!data?.want.isNullOrEmpty()) {
                Tools.Views.showView(tvTitle3, tvWantMore, recyclerViewWant)
            } else {
                Tools.Views.hideView(tvTitle3, tvWantMore, recyclerViewWant)
            }
        }
    }
}
