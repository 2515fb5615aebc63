/*
 * Shows label search results in a linear list filled by the LabelListApiModel provider, with
 * empty, loading and error states kept on the adapter. initRecyclerView builds the adapter and
 * shows loading, and onFragmentCreated binds the provider's pages and errors to it. Search events
 * from the event bus put the keyword on both the adapter and the provider, and a refresh of
 * smartRefreshLayout fetches results for it.
 */
package com.selrenix.label.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.label.adapter.LabelListAdapter
import com.selrenix.label.api.LabelListApiModel
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LabelSearchFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    private var listAdapter: LabelListAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        listAdapter = LabelListAdapter()

        val space = dp2px(20f)
        val lineSpace = dp2px(12f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(space, lineSpace)
                .adapter(listAdapter)
                .init()

        // The error view gets this fragment as its listener, so its reload action lands in
        // onReload.
        listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.SEARCH))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        listAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(LabelListApiModel::class)
                .bindRefreshView(smartRefreshLayout)
                .search()
                .bindView { append, results ->
                    if (append) {
                        listAdapter?.addDatasAndNotify(results?.items)
                    } else {
                        listAdapter?.setDatasAndNotify(results?.items)
                    }
                }
                .bindErrorView { _, append, _ ->
                    if (!append) {
                        listAdapter?.showErrorView()
                    }
                }
    }

    override fun useRefresh() = true

    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(e: SearchEvent) {
        // A null or empty key returns early, so the last keyword stays on the adapter and the
        // provider.
        if (e.key().isNullOrEmpty()) {
            return
        }

        listAdapter?.keyword = e.key()
        getProvider(LabelListApiModel::class)
                .setKeyword(e.key())

        // Only position 9 reloads at once; other positions just store the keyword for the next
        // refresh.
        if (e.position() == 9) {
            listAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }
}
