/*
 * Lists products in a refreshable RecyclerView fed by ProductListApi in score mode with index 3.
 * initRecyclerView creates the adapter with empty, loading and error views and shows loading
 * first. onFragmentCreated binds the request to the refresh layout and the adapter and runs it
 * with byCache. First-page results replace the adapter data and load-more results append to it. A
 * failed first page shows the error view, whose reload goes through onReload.
 */
package com.selrenix.remark.fragment

import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.selrenix.remark.adapter.HotProductAdapter
import com.selrenix.remark.api.ProductListApi
import com.evil.recycler.helper.RecyclerHelper

class ScoreProductListFragment : RecyclerViewFragment(), OnReloadListener {

    private var dataAdapter: HotProductAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = HotProductAdapter()

        val hSpace = dp2px(20f)
        val vSpace = dp2px(15f)
        // dataAdapter was assigned just above, so the !! cannot fail here.
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(hSpace, vSpace)
            .adapter(dataAdapter!!)
            .init()

        dataAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.REMARK_PRODUCT)
        dataAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        dataAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        dataAdapter?.showLoadingView()
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean = true

    override fun onFragmentCreated() {
        getProvider<ProductListApi>()
            .score()
            .setIndex(3)
            .bindRefreshView(smartRefreshLayout)
            .bindErrorView(OnErrorView { code: Int, isLoadMore: Boolean, message: String? ->
                showToast(message)
                // A failed load-more only shows the toast and keeps the items already listed.
                if (!isLoadMore) {
                    dataAdapter?.showErrorView()
                }
            })
            .bindView(OnResponseView { isMore, result ->
                if (isMore) {
                    // Only result.items reaches the adapter; other fields of the result are not
                    // used.
                    dataAdapter?.addDatasAndNotify(result.items)
                } else {
                    dataAdapter?.setDatasAndNotify(result.items)
                }
            })
            .byCache()
            .execute()
    }

    override fun onReload() {
        dataAdapter?.showLoadingView()
        // The loading view is shown again first, so the error view is replaced before the refresh
        // request runs.
        smartRefreshLayout.quietnessRefresh()
    }

}
