/*
 * Lists products in a refreshable RecyclerView fed by LikeProductApi for the id held in aid.
 * initRecyclerView creates the adapter with empty, loading and error views and shows loading
 * first. onFragmentCreated binds the request to the refresh layout and the adapter and runs it
 * with byCache. First-page lists replace the adapter data and load-more lists append to it. A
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
import com.selrenix.remark.adapter.NewProductAdapter
import com.selrenix.remark.api.LikeProductApi
import com.evil.recycler.helper.RecyclerHelper

class YourLikeProductFragment : RecyclerViewFragment(), OnReloadListener {

    private var dataAdapter: NewProductAdapter? = null
    /**
     * aid is read once, in onFragmentCreated, so it must be set before then; if it is never set,
     * id 0 is sent.
     */
    @JvmField
    var aid: Int = 0

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = NewProductAdapter()

        // The one value is used as the only space argument, unlike the separate horizontal and
        // vertical values in ScoreProductListFragment.
        val space = dp2px(20f)
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(space)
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
        getProvider<LikeProductApi>()
            .setId(aid)
            .bindRefreshView(smartRefreshLayout)
            .bindErrorView(OnErrorView { code: Int, isLoadMore: Boolean, message: String? ->
                showToast(message)
                // A failed load-more only shows the toast and keeps the items already listed.
                if (!isLoadMore) {
                    dataAdapter?.showErrorView()
                }
            })
            .bindView(OnResponseView { isMore, list ->
                if (isMore) {
                    dataAdapter?.addDatasAndNotify(list)
                } else {
                    dataAdapter?.setDatasAndNotify(list)
                }
            })
            .byCache()
            .execute()
    }

    override fun onReload() {
        dataAdapter?.showLoadingView()
        // The loading view is shown first, so the error view is replaced while the refresh request
        // runs again.
        smartRefreshLayout.quietnessRefresh()
    }


}
