/*
 * Shows hot remarks in a pull-to-refresh list. initView finds the views, builds the adapter and
 * attaches its empty, loading and error views. initData shows the loading view and runs
 * RemarkListApi against the refresh layout, replacing the list on a refresh and appending on
 * load-more. On failure it shows a toast, and onReload, fired from the error view, shows loading
 * again and refreshes quietly.
 */
package com.selrenix.remark.activity

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.InitTitle
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.remark.R
import com.selrenix.remark.adapter.ReviewRemarkAdapter
import com.selrenix.remark.api.RemarkListApi
import com.evil.recycler.helper.RecyclerHelper

class HotRemarkActivity : ToolbarActivity(), InitTitle, OnReloadListener {

    var mSmartRefreshLayout: BaseSmartRefreshLayout? = null
    var mRecyclerView: RecyclerView? = null
    var mHotRemarkAdapter: ReviewRemarkAdapter? = null

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_hot_remark
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        // The adapter takes both views non-null, so both ids must exist in activity_hot_remark or
        // the !! throws here.
        mHotRemarkAdapter = ReviewRemarkAdapter(mRecyclerView!!, mSmartRefreshLayout!!)

        val paddingH = dp2px(20F)
        val paddingV: Int = dp2px(15F)
        // Every side gets 20dp except the second argument, which gets 15dp.
        RecyclerHelper.with(mRecyclerView)
                .linearManager().addCommonDecoration()
                .space(paddingH,paddingV,paddingH,paddingH)
                .adapter(mHotRemarkAdapter)
                .init() // 初始化rv
        // The state views are created against the recycler after RecyclerHelper has set it up; the
        // error view gets this activity as its reload listener.
        mHotRemarkAdapter?.let {
            it.setEmptyView(EmptyViewHelper.getRecyclerEmpty(mRecyclerView, EmptyType.REMARK))
            it.setLoadingView(EmptyViewHelper.getRecyclerLoading(mRecyclerView))
            it.setErrorView(EmptyViewHelper.getRecyclerError(mRecyclerView, this))
        }
    }

    override fun initData() {
        // The loading view shows until the first response or error replaces it.
        mHotRemarkAdapter?.showLoadingView()
        getProvider(RemarkListApi::class).bindRefreshView(mSmartRefreshLayout)
                .bindErrorView { _, isLoadMore, msg ->
                    showToast(msg)
                    // Only a first-page failure swaps the list for the error view; a failed
                    // load-more keeps the items already shown. In both cases further loading is
                    // disabled.
                    if (!isLoadMore) {
                        mHotRemarkAdapter?.showErrorView()
                    }
                    mHotRemarkAdapter?.disabledLoading()
                }
                .bindView { isLoadMore, data ->
                    if (isLoadMore) {
                        // Load-more appends the new page after the existing items.
                        mHotRemarkAdapter?.addDatasAndNotify(data.items)
                    } else {
                        // A refresh or first load replaces all items.
                        mHotRemarkAdapter?.setDatasAndNotify(data.items)
                    }
                }
                .byCache()
                .execute()
    }

    override fun initTitle(): String {
        return "热门点评"
    }

    /**
     * 显示网络错误，点击信息后，触发reload操作
     */
    override fun onReload() {
        mHotRemarkAdapter?.showLoadingView()
        // The refresh layout was bound to the request in initData, so this refresh goes through
        // that same chain.
        mSmartRefreshLayout?.quietnessRefresh()
    }
}
