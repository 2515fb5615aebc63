/*
 * Shows idle-item search results in a vertical list that refreshes and loads more pages.
 * initRecyclerView builds the adapter and its empty, loading and error views and starts in the
 * loading state. onFragmentCreated binds the search request of IdleListApiModel to the refresh
 * layout: first pages replace the list, later pages append, and the last item's id is saved for
 * paging. Search events set the keyword on both the adapter and the request, while delete events
 * and the error view's reload trigger a new refresh.
 */
package com.selrenix.idle.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.bean.BaseResult
import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.common.bean.IdleBean
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.idle.adapter.SearchIdleAdapter
import com.selrenix.idle.api.IdleListApiModel
import com.selrenix.idle.bean.DeleteIdleEvent
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IdleSearchFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    private var listAdapter: SearchIdleAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // 20dp and 12dp are passed to space() of the common decoration.
        val skipSpace = dp2px(20f)
        val commonSpace = dp2px(12f)

        listAdapter = SearchIdleAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(skipSpace, commonSpace)
                .adapter(listAdapter!!)
                .init()

        listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.SEARCH))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        // The loading view shows from the start, until the first search result or error arrives.
        listAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(IdleListApiModel::class)
                ?.search()
                ?.bindRefreshView(smartRefreshLayout)
                ?.bindErrorView { code, isLoadMore, msg ->
                    showToast(msg)
                    // A failed first page replaces the list with the error view, whose reload
                    // calls onReload; a failed load-more only shows the toast, and further loading
                    // is disabled in both cases.
                    if (!isLoadMore) {
                        listAdapter?.showErrorView()
                    }
                    listAdapter?.disabledLoading()
                }?.bindView { isLoadMore: Boolean, result: BaseResult<IdleBean>? ->
                    if (isLoadMore) {
                        listAdapter?.addDatasAndNotify(result?.items)
                    } else {
                        listAdapter?.setDatasAndNotify(result?.items)
                    }
                    // The id comes from the adapter's last item after merging, so the next page
                    // continues from there; an empty list sends 0.
                    getProvider(IdleListApiModel::class)?.setLastId(listAdapter?.lastData?.id ?: 0)
                }
    }

    override fun stopToLoad() {
        smartRefreshLayout?.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(event: DeleteIdleEvent) {
        // Only the visible instance refreshes after a delete.
        if (userVisibleHint) {
            onRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event: SearchEvent) {
        // A null or empty keyword is ignored, and the current results stay.
        if (event.key().isNullOrEmpty()) {
            return
        }

        listAdapter?.setKeyword(event.key())
        // The keyword goes to both the adapter and the request; only position 11 reloads at once,
        // while other positions just store it for the next refresh.
        getProvider(IdleListApiModel::class)?.search()?.setKeyword(event.key())
        if (event.position() == 11) {
            listAdapter?.showLoadingView()
            smartRefreshLayout?.quietnessRefresh()
        }
    }

    /**
     * Called by the error view: the list returns to loading and a refresh runs in the background.
     */
    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout?.quietnessRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }
}
