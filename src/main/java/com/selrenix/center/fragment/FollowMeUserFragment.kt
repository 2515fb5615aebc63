/*
 * Lists the users who follow the current user in a pull-to-refresh list. The adapter has empty,
 * loading and error views. FollowMeUserModel is bound to the refresh layout and fills the adapter:
 * the first page replaces the list and each later page is appended. Reload and lazy-load show the
 * loading view, then start a quiet refresh.
 */
package com.selrenix.center.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.center.adapter.FollowUserAdapter
import com.selrenix.center.api.FollowMeUserModel
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper

class FollowMeUserFragment : RecyclerViewFragment(), OnReloadListener {

    var dataAdapter: FollowUserAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        this.dataAdapter = FollowUserAdapter(true)
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .adapter(dataAdapter)
            .init()
        // The empty, loading and error views must be attached before showLoadingView is called.
        dataAdapter?.emptyView = EmptyViewHelper.getAttentionEmpty(recyclerView)
        dataAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        dataAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        dataAdapter?.showLoadingView()
        getProvider(FollowMeUserModel::class)
            .bindRefreshView(smartRefreshLayout)
            .bindErrorView { _, loadMore, msg ->
                showToast(msg)
                // The error view is shown only when the first page fails; a failed load-more
                // leaves the rows already shown in place and only shows a toast.
                if (loadMore.not()){
                    dataAdapter?.showErrorView()
                }
            }
            .bindView { loadMore, t ->
                if (loadMore) {
                    // A null items list is passed on as-is, so what happens with it is up to the
                    // adapter.
                    dataAdapter?.addDatasAndNotify(t?.items)
                } else {
                    dataAdapter?.setDatasAndNotify(t?.items)
                }
            }
    }

    /**
     * Called from the error view's reload action, which is why this fragment is given to
     * getRecyclerError.
     */
    override fun onReload() {
        dataAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // If real data is already shown, a normal refresh runs over it. Otherwise the loading view
        // covers the list while a quiet refresh runs.
        if (dataAdapter?.isNotRealEmpty() == true) {
            onRefresh()
        }else{
            dataAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        // Ends any refresh still running, so the spinner does not stay when loading stops.
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

}
