/*
 * Shows products from a ProductListApi provider in a linear RecyclerView under smartRefreshLayout.
 * initRecyclerView creates the adapter, attaches its empty, loading and error views, and shows
 * loading. onFragmentCreated binds refresh, error and data callbacks with byCache. lazyToLoad
 * refreshes through onRefresh when the list holds items. Otherwise it shows the loading view
 * before a quietnessRefresh, the same path onReload takes from the error view.
 */
package com.selrenix.remark.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.remark.adapter.NewProductAdapter
import com.selrenix.remark.api.ProductListApi
import com.evil.recycler.helper.RecyclerHelper

/**
 * 新品
 */
class NewProductFragment : RecyclerViewFragment(), OnReloadListener {

    /**
     * Null until initRecyclerView runs. Every use below is a ?. call and is skipped while it is
     * null.
     */
    private var dataAdapter: NewProductAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = NewProductAdapter()
        val horizontal = dp2px(20f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(horizontal)
                .adapter(dataAdapter!!)
                .init()
        dataAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.REMARK_PRODUCT))
        dataAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        dataAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        dataAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {

        getProvider(ProductListApi::class)
                .bindRefreshView(smartRefreshLayout)
                .bindErrorView { _, isLoadMore, msg ->
                    showToast(msg)
                    // A load-more failure keeps the shown items and only toasts.
                    if (!isLoadMore) {
                        dataAdapter?.showErrorView()
                    }
                }
                .bindView { isLoadMore, entry ->
                    if (isLoadMore) {
                        dataAdapter?.addDatasAndNotify(entry.items)
                    } else {
                        dataAdapter?.setDatasAndNotify(entry.items)
                    }
                }.byCache()
    }

    override fun onReload() {
        dataAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // A null adapter fails the == true test and takes the loading branch.
        if (dataAdapter?.isNotRealEmpty() == true) {
            onRefresh()
        } else {
            dataAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

}
