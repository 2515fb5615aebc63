/*
 * A paged list fragment that drives one TAFollowUserModel, bound to the pull-to-refresh layout,
 * and fills the adapter from its answers. taFollow is read when the model is set up in
 * initRecyclerView, so a subclass changes the list's direction by overriding it. Loading starts
 * from lazyToLoad or onReload, both showing the loading view and then refreshing.
 */
package com.selrenix.center.fragment

import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.RecyclerViewFragment
import com.evil.recycler.helper.RecyclerHelper
import com.selrenix.center.adapter.FollowTaUserAdapter
import com.selrenix.center.api.TAFollowUserModel
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener

/**
 * The users who follow another user (route /center/FollowTaUserFragment, argument "userid"),
 * paged from v1/user/fans; TaFollowUserFragment lists the users that user follows.
 */
open class FollowTaUserFragment : RecyclerViewFragment(), OnReloadListener {
    private var dataAdapter: FollowTaUserAdapter? = null

    /** true: the users he follows; false: his fans. */
    protected open val taFollow: Boolean = false

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = FollowTaUserAdapter()
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .adapter(dataAdapter)
            .init()
        // The empty view names the user from the "name" argument, or the literal Ta when it is
        // absent.
        dataAdapter?.setEmptyView(EmptyViewHelper.getFollowEmpty(recyclerView, EmptyType.TA_FOLLOW, arguments?.getString("name") ?: "Ta"))
        dataAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        dataAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        dataAdapter?.showLoadingView()
        // A missing "userid" argument is passed on as null.
        getProvider(TAFollowUserModel::class)
            .setUid(arguments?.getString("userid"))
            .setTaFollow(taFollow)
            .bindRefreshView(smartRefreshLayout)
            .bindErrorView { _, loadMore, msg ->
                showToast(msg)
                // A failed first page shows the error view, whose reload calls onReload; a failed
                // later page keeps the loaded rows.
                if (!loadMore) dataAdapter?.showErrorView()
            }
            .bindView { loadMore, data ->
                if (loadMore) {
                    // Later pages are appended; a first page replaces the list.
                    dataAdapter?.addDatasAndNotify(data?.items)
                } else {
                    dataAdapter?.setDatasAndNotify(data?.items)
                }
            }
    }

    override fun onReload() {
        dataAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        dataAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun stopToLoad() {
        // Only ends the refresh indicator; a request already sent is not cancelled here.
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }
}
