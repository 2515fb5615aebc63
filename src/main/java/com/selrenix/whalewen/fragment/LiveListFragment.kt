/*
 * Shows one category's lives in a linear list with a refresh layout. initRecyclerView makes the
 * adapter and its empty, loading and error views. onFragmentCreated binds the live request, keyed
 * by position, to those views, with byCache at the end of the chain. lazyToLoad and onReload start
 * loads through the refresh layout, and stopToLoad ends a refresh that is still showing.
 */
package com.selrenix.whalewen.fragment

import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.live.adapter.LiveAdapter
import com.selrenix.live.api.LiveApiModel
import com.evil.recycler.helper.RecyclerHelper

/**
 * 直播列表: the lives of one category (G v1/live/{category_id}). The live home's pages pass their
 * position, which is the category id (0 全部); the whale home's "直播" page passes none and lists all.
 */
internal class LiveListFragment : RecyclerViewFragment(), OnReloadListener {
    @JvmField
    var position: Int = 0
    // 列表数据适配器
    private var mAdapter: LiveAdapter? = null

    override fun useRefresh(): Boolean {
        return true
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = LiveAdapter(null, recyclerView, smartRefreshLayout)
        val leftSpace = dp2px(20f)
        val rightSpace = dp2px(12f)
        RecyclerHelper.with(this.recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(leftSpace, rightSpace)
                .adapter(mAdapter)
                .init()
        // 设置空布局
        mAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.OTHER)
        // 设置加载布局
        mAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        // 设置异常加载布局
        mAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        // 首次显示加载布局
        mAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(LiveApiModel::class)
                .setId(position)
                .bindRefreshView(smartRefreshLayout)
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        // orEmpty turns a null items list into an empty one, so the adapter never
                        // receives null.
                        mAdapter?.addDatasAndNotify(result?.items.orEmpty())
                    } else {
                        mAdapter?.setDatasAndNotify(result?.items.orEmpty())
                    }
                }.bindErrorView { _, isLoadMore, s ->
                    showToast(s)
                    // A failed refresh shows the error view, while a failed page-in keeps the rows
                    // shown and only toasts. disabledLoading runs in both cases.
                    if (!isLoadMore) {
                        mAdapter?.showErrorView()
                    }
                    mAdapter?.disabledLoading()
                }.byCache()
    }

    /**
     * 点击加载data
     */
    override fun onReload() {
        mAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // 再次到该页面,重新加载数据
        if (mAdapter?.isNotRealEmpty == true) {
            onRefresh()
        } else {
            mAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        // Ends any refresh still showing on the layout.
        smartRefreshLayout.finishRefresh()
    }
}
