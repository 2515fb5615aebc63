/*
 * Shows the user's collected products in a grid with pull-to-refresh. initRecyclerView builds the
 * adapter and its empty, loading and error placeholders. onFragmentCreated binds the
 * ProductListApiModel provider's myCollect query to smartRefreshLayout and sends each result into
 * the adapter. lazyToLoad and onReload start loads again, and dataAdapter stays null until
 * initRecyclerView assigns it.
 */
package com.selrenix.experience.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.experience.adapter.HomeProductAdapter
import com.selrenix.experience.api.ProductListApiModel
import com.evil.recycler.helper.RecyclerHelper

class MyCollectProductFragment : RecyclerViewFragment(), OnReloadListener {
    var dataAdapter: HomeProductAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = HomeProductAdapter()
        // The 10dp value serves as side padding and as the first spacing argument, with 15dp and
        // 30dp in the other non-zero slots.
        val space = dp2px(10f)
        val p1 = dp2px(15f)
        val p2 = dp2px(30f)
        recyclerView.setPadding(space, 0, space, 0)
        RecyclerHelper.with(recyclerView)
            .gridManager()
            .addCommonDecoration()
            .space(space, p1, 0, p2)
            .adapter(dataAdapter)
            .init()
        dataAdapter?.setEmptyView(
            EmptyViewHelper.getRecyclerEmpty(
                recyclerView,
                EmptyType.COLLECT
            )
        )
        dataAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        // Passing this means a tap on the error view calls onReload.
        dataAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun onFragmentCreated() {
        getProvider<ProductListApiModel>()
            .myCollect()
            .bindRefreshView(smartRefreshLayout)
            .bindView { loadMore: Boolean, tBaseResult ->
                if (loadMore) {
                    dataAdapter?.addDatasAndNotify(tBaseResult.items)
                } else {
                    dataAdapter?.setDatasAndNotify(tBaseResult.items)
                }
            }
            .bindErrorView { _: Int, loadMore: Boolean, msg: String ->
                showToast(msg)
                // Errors during load-more keep the current rows; only a failed full load shows the
                // error view.
                if (!loadMore) {
                    dataAdapter?.showErrorView()
                }
            }
    }

    override fun onReload() {
        dataAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // Existing content leads to firstRefresh; an empty list shows the empty view after a
        // completed first refresh, or the loading view before one, and then refreshes quietly.
        if (dataAdapter != null && dataAdapter?.isNotRealEmpty() == true) {
            smartRefreshLayout.firstRefresh()
        } else {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                dataAdapter?.showEmptyView()
            } else {
                dataAdapter?.showLoadingView()
            }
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
