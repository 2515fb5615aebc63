/*
 * Lists the users this account follows, with empty, loading and error states. MyFollowUserModel
 * results flow into FollowUserAdapter through bindView. Retry and lazy-load paths start loading
 * through smartRefreshLayout.
 */
package com.selrenix.center.fragment


import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.center.adapter.FollowUserAdapter
import com.selrenix.center.api.MyFollowUserModel
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper

class MyFollowUserFragment : RecyclerViewFragment(), OnReloadListener {
    var dataAdapter: FollowUserAdapter? = null
    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = FollowUserAdapter(false)
        RecyclerHelper
                .with(recyclerView)
                .linearManager()
                .adapter(dataAdapter)
                .init()
        // All three state views are set before showLoadingView, so the first thing shown is the
        // loading view.
        dataAdapter?.setEmptyView(EmptyViewHelper.getFollowEmpty(recyclerView, EmptyType.MY_FOLLOW, ""))
        dataAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        dataAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        dataAdapter?.showLoadingView()

        val model = (getProvider(MyFollowUserModel::class))
        model.bindErrorView { _, isRefresh, msg ->
            showToast(msg)
            // With isRefresh true only a toast appears and the current rows stay; otherwise the
            // error view replaces the list.
            if (!isRefresh) {
                dataAdapter?.showErrorView()
            }
        }
                .bindView { isRefresh, data ->
                    if (isRefresh) {
                        // isRefresh true appends items; false replaces the whole list.
                        dataAdapter?.addDatasAndNotify(data.items)
                    } else {
                        dataAdapter?.setDatasAndNotify(data.items)
                    }
                }.bindRefreshView(getSmartRefreshLayout())
    }

    /**
     * Called from the error view's retry: it shows loading first, then refreshes quietly.
     */
    override fun onReload() {
        dataAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // If the adapter already holds real data, onRefresh runs without the loading view;
        // otherwise the spinner is shown before the quiet refresh.
        if (dataAdapter?.isNotRealEmpty == true) {
            onRefresh()
        } else {
            dataAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        // Ends any running refresh animation when loading stops.
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

}
