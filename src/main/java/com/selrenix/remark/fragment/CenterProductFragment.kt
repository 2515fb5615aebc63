/*
 * Lists products from ProductListApi's myCenter request, selected by type through setIndex, in a
 * linear RecyclerView under smartRefreshLayout. initRecyclerView must run first, because it
 * creates the adapter that every later ?. call needs, and before it those calls do nothing. The
 * request's callbacks fill the adapter or show its error view, while lazyToLoad and onReload
 * trigger refreshes.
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

class CenterProductFragment : RecyclerViewFragment(), OnReloadListener {

    private var dataAdapter: NewProductAdapter? = null

    /**
     * Read once by setIndex in onFragmentCreated, so a value set after that does not change that
     * request.
     */
    var type = 0

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = NewProductAdapter()
        val horizontal = dp2px(20f)
        // dataAdapter was assigned just above, so the !! below cannot throw.
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(horizontal)
            .adapter(dataAdapter!!)
            .init()
        dataAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.REMARK_PRODUCT))
        dataAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        dataAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun onFragmentCreated() {

        getProvider(ProductListApi::class).myCenter().setIndex(type)
            .bindRefreshView(smartRefreshLayout)
            .bindErrorView { _, isLoadMore, msg ->
                showToast(msg)
                // A failed first page shows the error view, while a failed load-more keeps the
                // items already shown.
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

    override fun lazyToLoad() {
        // The == true test counts a null adapter as empty and takes the else branch.
        if (dataAdapter?.isNotRealEmpty() == true) {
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

    override fun onReload() {
        dataAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

}
