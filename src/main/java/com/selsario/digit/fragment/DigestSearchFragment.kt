/*
 * Shows search results for a keyword in a refreshable list driven by SearchEvent messages.
 * initRecyclerView builds the adapter with empty, loading and error views and starts it in loading
 * state, then onFragmentCreated routes the API model's error, data and refresh callbacks into that
 * adapter. A non-empty key is stored in the model, but only position 2 shows loading and calls
 * execute.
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

class DigestSearchFragment: RecyclerViewFragment(), OnReloadListener, IEventBusInit {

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
            setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this@DigestSearchFragment))
            showLoadingView()
        }
    }

    override fun onFragmentCreated() {
        // Errors ignore their three arguments and only switch to the error view; isAppend chooses
        // between adding the list to existing rows and replacing them.
        getApiModel().bindErrorView { _, _, _ ->
            listAdapter?.showErrorView()
        }.bindView { isAppend, list ->
            if (isAppend) listAdapter?.addDatasAndNotify(list) else listAdapter?.setDatasAndNotify(list)
        }.bindRefreshView(getSmartRefreshLayout())
    }

    /**
     * Called from the error view, which got this fragment as its reload listener; it shows loading
     * again and refreshes quietly.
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
        // Null and empty keys both fail this check, so they change nothing.
        if (event.key()?.isNotEmpty() == true) {
            this.keyword = event.key()
            // putData runs for every non-empty key, so an event with position 0 still stores the
            // key but fetches nothing here.
            getApiModel().putData(event.key()).apply {
                if (event.position() == 2) {
                    listAdapter?.showLoadingView()
                    execute()
                }
            }
        }
    }

    private fun getApiModel(): HotSearchApiModel {
        return getProvider(HotSearchApiModel::class).digest()
    }

}
