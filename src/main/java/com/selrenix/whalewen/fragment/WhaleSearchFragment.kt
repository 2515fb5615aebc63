/*
 * Shows search results in a linear list and keeps them in step with search events.
 * initRecyclerView builds the adapter with its empty, loading and error views and starts in the
 * loading state. onFragmentCreated wires WhaleListApiModel's search source to the refresh layout
 * and feeds its results and errors into that adapter, so initRecyclerView must have run first.
 * Search events set the keyword on both the adapter and the source, and a refresh can also come
 * from a reload tap or a comment event.
 */
package com.selrenix.whalewen.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.RefreshCommentEvent
import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.whalewen.adapter.WhaleHomeAdapter
import com.selrenix.whalewen.api.WhaleListApiModel
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleSearchFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    private var mAdapter: WhaleHomeAdapter? = null
    override fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = WhaleHomeAdapter(recyclerView, smartRefreshLayout)
        val margin = dp2px(20f)
        val space = dp2px(16f)
        RecyclerHelper.with(recyclerView).linearManager()
            .addCommonDecoration()
            .space(margin, space)
            .adapter(mAdapter)
            .init()
        mAdapter?.setEmptyView(
            EmptyViewHelper.getRecyclerEmpty(
                recyclerView,
                EmptyType.SEARCH
            )
        )
        mAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        mAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        mAdapter?.showLoadingView()
    }

    public override fun onFragmentCreated() {
        val fragment = getProvider(WhaleListApiModel::class)
        fragment
            .search()
            .bindRefreshView(smartRefreshLayout)
            .bindView { success, result ->
                if (success) {
                    // When success is true the items are appended to the current list; otherwise
                    // the list is replaced with result's items, which may be null.
                    mAdapter?.addDatasAndNotify(result?.items)
                } else {
                    mAdapter?.setDatasAndNotify(result?.items)
                }
            }
            .bindErrorView { modelType, canContinue, msg ->
                showToast(msg)
                // The error view replaces the list only when loading cannot go on; in either case
                // further loading is turned off and the message is shown.
                if (!canContinue) {
                    mAdapter?.showErrorView()
                }
                mAdapter?.disabledLoading()
            }
    }

    override fun onReload() {
        mAdapter?.showLoadingView()
        // The loading view is shown again before the refresh, so the user sees loading rather than
        // the old error.
        smartRefreshLayout.quietnessRefresh()
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        // Comment changes refresh the results only while this page is visible.
        if (isUiVisible()) {
            smartRefreshLayout.quietnessRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(eventSearch: SearchEvent) {
        // A null or empty keyword is ignored, leaving both the adapter and the search source as
        // they were.
        if (eventSearch.key().isNullOrEmpty()) {
            return
        }
        // The adapter and the search source get the same keyword.
        mAdapter?.setKeyword(eventSearch.key())
        val fragment = getProvider(WhaleListApiModel::class)
        fragment
            .search()
            .setKeyword(eventSearch.key())
        // Only a position of 8 starts a refresh at once; for any other position the keyword is
        // only stored for the next refresh.
        if (eventSearch.position() == 8) {
            mAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun useRefresh() = true
}
