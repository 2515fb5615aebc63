/*
 * Shows article search results in a refreshable list and reloads it when a search event arrives.
 * initRecyclerView builds the adapter and its empty, loading and error views. onFragmentCreated
 * then wires the ArticleApiModel search provider to that adapter: a refresh replaces the rows, a
 * load-more appends them, and a failure shows a toast. onSearchEvent pushes the keyword into both
 * the adapter and the provider before it starts any refresh, so the refresh it starts uses the new
 * keyword.
 */
package com.selrenix.article.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.article.adapter.SearchArticleListAdapter
import com.selrenix.article.api.ArticleApiModel
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArticleSearchFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    private var listAdapter: SearchArticleListAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // The two spacings passed to space are 20dp and 12dp, converted to pixels.
        val p1 = dp2px(20f)
        val p2 = dp2px(12f)
        listAdapter = SearchArticleListAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView).linearManager()
                .addCommonDecoration()
                .space(p1, p2)
                .adapter(listAdapter).init()
        listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.SEARCH))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        // The loading view shows until the first search result or error arrives.
        listAdapter?.showLoadingView()
    }

    override fun useRefresh(): Boolean {
        return true
    }

    override fun onFragmentCreated() {
        getProvider(ArticleApiModel::class)
                .bindRefreshView(smartRefreshLayout)
                .search()
                .bindErrorView { _, isLoadMore, msg ->
                    showToast(msg)
                    // The error view replaces the list only when the first page fails; a failed
                    // load-more keeps the rows already shown.
                    if (!isLoadMore) {
                        listAdapter?.showErrorView()
                    }
                    // disabledLoading runs whether or not the failed request was a load-more.
                    listAdapter?.disabledLoading()
                }
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        listAdapter?.addDatasAndNotify(result.items)
                    } else {
                        listAdapter?.setDatasAndNotify(result.items)
                    }
                }

    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event: SearchEvent) {
        // A null or empty key returns early, so the previous keyword and results stay as they are.
        if (event.key()?.isNotEmpty() != true) return
        listAdapter?.setKeyword(event.key())
        getProvider(ArticleApiModel::class)
                .search()
                .setKeyword(event.key())
        // Only position 4 reloads at once. For other positions the keyword is only stored and is
        // used by the next refresh.
        if (event.position() == 4) {
            listAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }
}
