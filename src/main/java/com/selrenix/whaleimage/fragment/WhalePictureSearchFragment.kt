/*
 * Shows picture search results in a staggered grid, fetched through a PictureSearchApi provider
 * bound to the refresh layout. onFragmentCreated only wires result and error handling, without
 * starting a request. A SearchEvent with a non-empty key sets the provider keyword, and for
 * position 7 it also shows the loading view and refreshes. A refresh replaces the results, a
 * load-more appends them, and a failed refresh shows the error view, whose retry calls onReload.
 */
package com.selrenix.whaleimage.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.whaleimage.adapter.WhalePictureSearchAdapter
import com.selrenix.whaleimage.api.PictureSearchApi
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhalePictureSearchFragment : BasePictureRecyclerViewFragment(), OnReloadListener, IEventBusInit {
    /**
     * Created with the fragment, so the view setup, the provider callbacks and the event handler
     * all work on this one adapter.
     */
    private val mAdapter = WhalePictureSearchAdapter()

    override fun useRefresh(): Boolean {
        return true
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val spaceDivider = dp2px(0.5f)
        RecyclerHelper.with(recyclerView)
                .staggeredManager()
                .addSpaceDecoration()
                .space(spaceDivider)
                .adapter(mAdapter)
                .init()
        // The SEARCH type selects the empty view shown when a search returns nothing.
        mAdapter.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.SEARCH)
        mAdapter.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        mAdapter.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        mAdapter.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(PictureSearchApi::class)
                .bindRefreshView(smartRefreshLayout)
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        mAdapter.addDatasAndNotify(result?.items)
                    } else {
                        mAdapter.setDatasAndNotify(result?.items)
                    }
                }
                .bindErrorView { _, isLoadMore, errorMsg ->
                    showToast(errorMsg)
                    // A failed load-more keeps the current results; unlike the list fragment,
                    // loading is not disabled here.
                    if (!isLoadMore) {
                        mAdapter.showErrorView()
                    }
                }
    }

    override fun onReload() {
        mAdapter.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event: SearchEvent) {
        // Events with a null or empty key change nothing.
        if (!event.key().isNullOrEmpty()) {
            getProvider(PictureSearchApi::class)
                    .setKeyword(event.key())
            // For any other position the keyword is only stored in the provider, and no request
            // starts.
            if (event.position() == 7) {
                mAdapter.showLoadingView()
                smartRefreshLayout.quietnessRefresh()
            }
        }
    }
}
