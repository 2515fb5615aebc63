/*
 * Shows products from ProductListApi's unlisted request in a linear RecyclerView under
 * smartRefreshLayout. initRecyclerView builds a HotProductAdapter with empty, loading and error
 * views and shows loading. onFragmentCreated binds the request with byCache, so refreshes replace
 * the items, load-more appends them and failures toast. lazyToLoad uses onRefresh when items are
 * present, and otherwise a loading view plus quietnessRefresh, which onReload repeats after an
 * error. Adapter calls use ?., so they do nothing before initRecyclerView.
 */
package com.selrenix.remark.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.remark.adapter.HotProductAdapter
import com.selrenix.remark.api.ProductListApi
import com.evil.recycler.helper.RecyclerHelper

class NoSellProductFragment : RecyclerViewFragment(), OnReloadListener {

    private var dataAdapter: HotProductAdapter? = null


    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = HotProductAdapter()
        val horizontal = dp2px(20f)
        // 15 dp converted by dp2px, passed with the 20 dp value as the two spacing arguments.
        val topBottom = dp2px(15f)
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(horizontal, topBottom)
            .adapter(dataAdapter!!)
            .init()
        dataAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.REMARK_PRODUCT))
        dataAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        dataAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        dataAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {

        getProvider(ProductListApi::class).unlisted().bindRefreshView(smartRefreshLayout)
            .bindErrorView { _, isLoadMore, msg ->
                showToast(msg)
                // Only a failed first page shows the error view, so earlier pages stay visible
                // after a failed load-more.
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
