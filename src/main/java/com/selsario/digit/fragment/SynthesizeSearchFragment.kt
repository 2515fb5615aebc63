/*
 * Shows combined search results for a keyword through SearchSynthesizeAdapter in a refreshable
 * list. initRecyclerView prepares empty, loading and error views and starts in loading state;
 * onFragmentCreated then binds SearchApiModel's callbacks to the adapter. A SearchEvent with a
 * non-empty key is stored in the model, and only position 0 shows loading and calls execute.
 */
package com.selsario.digit.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.AdapterUtils
import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper
import com.selsario.digit.adapter.SearchSynthesizeAdapter
import com.selsario.digit.api.SearchApiModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SynthesizeSearchFragment: RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    private var listAdapter: SearchSynthesizeAdapter? = null
    private var keyword: String? = null

    override fun createViewRes(): Int {
        return com.app.base.R.layout.fragment_recycler_view
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        listAdapter = SearchSynthesizeAdapter()
        // The two spacing values differ, 10f and 15f percent, passed in that order.
        val spaceH = AdapterUtils.percent(10f)
        val spaceV = AdapterUtils.percent(15f)
        RecyclerHelper
            .with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(spaceH, spaceV)
            .adapter(listAdapter)
            .init()
        listAdapter?.run {
            setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.SEARCH))
            setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
            setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this@SynthesizeSearchFragment))
            showLoadingView()
        }
    }

    override fun onFragmentCreated() {
        // The append flag is ignored, so every result replaces the whole list rather than adding
        // to it.
        getProvider(SearchApiModel::class).bindErrorView { _, _, _ ->
            listAdapter?.showErrorView()
        }.bindView { _, list ->
            listAdapter?.setDatasAndNotify(list)
        }.bindRefreshView(getSmartRefreshLayout())
    }

    /**
     * Triggered by the error view's reload action; it shows loading and refreshes quietly.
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
        if (event.key().isNullOrEmpty()) {
            return
        }
        this.keyword = event.key()
        // The model is looked up through getProvider again; putData runs for any non-empty key,
        // while execute runs only for position 0.
        getProvider(SearchApiModel::class).putData(event.key()).apply {
            if (event.position() == 0) {
                listAdapter?.showLoadingView()
                execute()
            }
        }
    }

}
