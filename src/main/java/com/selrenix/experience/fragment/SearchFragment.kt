/*
 * Shows product search results in a refreshable list. The list, its empty, loading and error views
 * and the bindings to the search model are set up when the fragment is created. A search event
 * stores the keyword in both the adapter and the model. A reload, or an event with position 6,
 * shows the loading view and quietly refreshes. Each result then either replaces or extends the
 * list.
 */
package com.selrenix.experience.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.experience.adapter.SearchAdapter
import com.selrenix.experience.api.ProductListApiModel
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val padding = dp2px(15f)
        val space = dp2px(20f)

        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(space, padding)
            .adapter(dataAdapter)
            .init()

        // The three state views are registered before showLoadingView, so the list starts in the
        // loading state until the first result arrives. The error view reports retries to this
        // fragment's onReload.
        dataAdapter.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.SEARCH))
        dataAdapter.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        dataAdapter.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        dataAdapter.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(ProductListApiModel::class)
            .search()
            .bindRefreshView(smartRefreshLayout)
            .bindView { append, result ->
                if (append) {
                    // When append is true, the new page goes after the items already shown;
                    // otherwise the result replaces the whole list.
                    dataAdapter.addDatasAndNotify(result.items)
                } else {
                    dataAdapter.setDatasAndNotify(result.items)
                }
            }
            .bindErrorView { _, append, msg ->
                showToast(msg)
                // A failed further page keeps the items already shown and only shows a toast. The
                // error view replaces the list only when a fresh load fails.
                if (!append) {
                    dataAdapter.showErrorView()
                }
            }
    }

    /**
     * Called from the error view. It returns to the loading state and starts the refresh that
     * onFragmentCreated bound the model to.
     */
    override fun onReload() {
        dataAdapter.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event: SearchEvent) {
        val key = event.key()
        // Null or empty keys are ignored, which leaves the previous keyword in place.
        if (key.isNullOrEmpty()) return
        dataAdapter.setKeyword(event.key())
        getProvider(ProductListApiModel::class)
            .setKeyword(event.key())
        // Only events with position 6 start a new load at once; for any other position the keyword
        // is only stored.
        if (event.position() == 6) {
            dataAdapter.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    /**
     * Created with the fragment instance, so it already exists when initRecyclerView and
     * onFragmentCreated use it.
     */
    private val dataAdapter = SearchAdapter()
}
