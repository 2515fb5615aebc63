/*
 * Lists hot-search results in a refreshable list fed by SearchEvent messages. initRecyclerView
 * sets up the adapter with empty, loading and error views and shows loading, then
 * onFragmentCreated binds the model's error, data and refresh callbacks to it. Events with a
 * non-empty key update the model, and only position 1 triggers a visible load.
 */
package com.selsario.digit.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.AdapterUtils
import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.app.home.adapter.HomeAdapter
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper
import com.selsario.digit.api.HotSearchApiModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HotSearchFragment: RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    private var listAdapter: HomeAdapter? = null
    private var keyword: String? = null

    override fun createViewRes(): Int {
        return com.app.base.R.layout.fragment_recycler_view
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        listAdapter = HomeAdapter(recyclerView, getSmartRefreshLayout())
        val percent = AdapterUtils.percent(12f)
        RecyclerHelper
            .with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(percent, percent)
            .adapter(listAdapter)
            .init()
        listAdapter?.run {
            setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.SEARCH))
            setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
            setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this@HotSearchFragment))
            showLoadingView()
        }
    }

    override fun onFragmentCreated() {
        // Appended pages add rows while other results replace them; any error switches to the
        // error view.
        getApiModel().bindErrorView { _, _, _ ->
            listAdapter?.showErrorView()
        }.bindView { isAppend, list ->
            if (isAppend) listAdapter?.addDatasAndNotify(list) else listAdapter?.setDatasAndNotify(list)
        }.bindRefreshView(getSmartRefreshLayout())
    }

    /**
     * Reached from the error view's reload action; shows loading and starts a quiet refresh.
     */
    override fun onReload() {
        listAdapter?.showLoadingView()
        getSmartRefreshLayout().quietnessRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event: SearchEvent) {
        // Returns early on null or empty keys, leaving the stored keyword and the model unchanged.
        if (event.key().isNullOrEmpty()) {
            return
        }
        this.keyword = event.key()
        // The key goes into the model on every passing event; only position 1 shows loading and
        // calls execute, so position 2 stores it without fetching.
        getApiModel().putData(event.key()).apply {
            if (event.position() == 1) {
                listAdapter?.showLoadingView()
                execute()
            }
        }
    }

    private fun getApiModel(): HotSearchApiModel {
        // Casts the provided model and returns it with no further call.
        return getProvider(HotSearchApiModel::class) as HotSearchApiModel
    }

}
