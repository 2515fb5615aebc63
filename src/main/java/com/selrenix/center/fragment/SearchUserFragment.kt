/*
 * Shows user search results for keywords that arrive as a SearchEvent on the event bus. The model
 * is bound to the adapter once in onFragmentCreated. Each event then updates the keyword on both
 * the adapter and the model. A refresh starts only for events whose position is 12; other events
 * just store the keyword for the next load.
 */
package com.selrenix.center.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.center.adapter.SearchUserAdapter
import com.selrenix.center.api.SearchUserModel
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @use 搜索用户
 **/
class SearchUserFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {
    /**
     * Built with the fragment, so it is ready before any event.
     */
    private var listAdapter = SearchUserAdapter()

    override fun initRecyclerView(recyclerView: RecyclerView) {
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .adapter(listAdapter)
                .init()
        // The empty, loading and error views are set before loading is shown, so the first display
        // is the spinner.
        listAdapter.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.SEARCH))
        listAdapter.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        listAdapter.showLoadingView()
    }

    override fun onFragmentCreated() {
        // Bound once, so each later refresh reuses these callbacks.
        val model = getProvider(SearchUserModel::class)
        model.bindRefreshView(smartRefreshLayout)
                .bindErrorView { _, isLoadMore, msg ->
                    showToast(msg)
                    // For a first-page failure the error view replaces the list; load-more
                    // failures only show a toast.
                    if (isLoadMore.not())
                        listAdapter.showErrorView()
                }
                .bindView { isLoadMore, data ->
                    if (isLoadMore) {
                        // Appends the next page, while the else branch replaces the results.
                        listAdapter.addDatasAndNotify(data?.items)
                    } else {
                        listAdapter.setDatasAndNotify(data?.items)
                    }
                }
    }

    /**
     * Called from the error view's retry: it shows loading, then refreshes quietly.
     */
    override fun onReload() {
        listAdapter.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun useRefresh() = true

    override fun stopToLoad() {
        // Ends any running refresh animation when loading stops.
        smartRefreshLayout.finishRefresh()
    }


    /**
     * Delivered on the main thread, where the adapter and refresh layout are changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event: SearchEvent) {
        // A null or empty key leaves the previous keyword and results in place.
        if (event.key().isNullOrEmpty()) return
        listAdapter.setKeyword(event.key())
        val model = getProvider(SearchUserModel::class)
        model.setKeyword(event.key())
        // Only position 12 reloads at once; other positions just store the keyword.
        if (event.position() == 12) {
            listAdapter.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }
}
