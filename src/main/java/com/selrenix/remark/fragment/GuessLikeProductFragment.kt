/*
 * Shows guessLike products from ProductListApi in a linear RecyclerView under smartRefreshLayout.
 * initRecyclerView creates the adapter and shows its loading view. onFragmentCreated then binds
 * the request with byCache and calls execute, so loading starts as soon as the fragment is
 * created. Results replace the list on a refresh and extend it on load-more. Failures toast, and
 * on the first page they show the error view, whose reload goes to onReload.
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

class GuessLikeProductFragment : RecyclerViewFragment(), OnReloadListener {

    private var dataAdapter: HotProductAdapter? = null

    @JvmField
    var aid = 0

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = HotProductAdapter()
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
        getProvider(ProductListApi::class).guessLike().bindRefreshView(smartRefreshLayout)
            .bindErrorView { _, isLoadMore, msg ->
                showToast(msg)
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
            }
            .byCache()
            .execute()
    }

    override fun onReload() {
        dataAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

}
