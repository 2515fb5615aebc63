/*
 * Shows a list filled by FollowLabelListModel through a FollowLabelAdapter that switches among
 * empty, loading and error views. initRecyclerView creates the adapter, and onFragmentCreated
 * binds the provider's pages and errors to it. Loading is lazy: lazyToLoad starts a refresh and
 * stopToLoad ends it.
 */
package com.selrenix.label.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.label.adapter.FollowLabelAdapter
import com.selrenix.label.api.FollowLabelListModel
import com.evil.recycler.helper.RecyclerHelper

class MyFollowLabelFragment : RecyclerViewFragment(), OnReloadListener {

    private var listAdapter: FollowLabelAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        listAdapter = FollowLabelAdapter()

        val space = dp2px(20f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(space, space)
                .adapter(listAdapter)
                .init()

        listAdapter?.setEmptyView(EmptyViewHelper.getFollowEmpty(recyclerView, EmptyType.MY_FOLLOW, ""))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        listAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(FollowLabelListModel::class)
                .bindRefreshView(smartRefreshLayout)
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        listAdapter?.addDatasAndNotify(result?.items)
                    } else {
                        listAdapter?.setDatasAndNotify(result?.items)
                    }
                }
                .bindErrorView { code, isLoadMore, msg ->
                    if (!isLoadMore) {
                        listAdapter?.showErrorView()
                    }
                }
    }

    override fun lazyToLoad() {
        // With real data, a first refresh runs; with none, or a null adapter, the empty view shows
        // if the first refresh is done, else the loading view, before a quiet refresh.
        if (listAdapter?.isNotRealEmpty() == true) {
            smartRefreshLayout.firstRefresh()
        } else {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                listAdapter?.showEmptyView()
            } else {
                listAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        // Ends any running refresh when the lazy loader stops.
        smartRefreshLayout.finishRefresh()
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun useRefresh() = true
}
