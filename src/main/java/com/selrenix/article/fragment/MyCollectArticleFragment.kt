/*
 * Lists articles from the ArticleApiModel myCollect query in a refreshable list, with separate
 * empty, loading and error views. onFragmentCreated binds the provider to the adapter: a refresh
 * replaces the rows, a load-more appends them, and a failure shows a toast. initRecyclerView does
 * not show a loading view, so what appears first is left to lazyToLoad. lazyToLoad calls
 * firstRefresh when the adapter already has real items; otherwise it shows a placeholder and
 * starts a quietnessRefresh.
 */
package com.selrenix.article.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.article.adapter.ArticleListAdapter
import com.selrenix.article.api.ArticleApiModel
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper

class MyCollectArticleFragment : RecyclerViewFragment(), OnReloadListener {

    private var listAdapter: ArticleListAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val p1 = dp2px(20f)
        listAdapter = ArticleListAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView).linearManager()
                .addCommonDecoration()
                .space(p1)
                .adapter(listAdapter).init()
        listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.COLLECT))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        // No showLoadingView here; lazyToLoad picks the first state to show.
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun useRefresh(): Boolean {
        return true
    }

    override fun onFragmentCreated() {
        getProvider(ArticleApiModel::class)
                .bindRefreshView(smartRefreshLayout)
                .myCollect()
                .bindErrorView { _, isLoadMore, msg ->
                    showToast(msg)
                    if (!isLoadMore) {
                        // Only a first-page failure swaps the list for the error view; a load-more
                        // failure keeps the current rows.
                        listAdapter?.showErrorView()
                    }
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

    /**
     * Called from the error view's reload action. It shows the loading view again and then
     * refreshes.
     */
    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    override fun lazyToLoad() {
        // When real items are already present, firstRefresh runs with the rows left on screen.
        if (listAdapter != null && listAdapter?.isNotRealEmpty() == true) {
            smartRefreshLayout.firstRefresh()
        } else {
            // Once a first refresh has finished, an empty list shows the empty view during the
            // reload rather than the loading spinner.
            if (smartRefreshLayout.isFirstRefreshComplete()) {
                listAdapter?.showEmptyView()
            } else {
                listAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        }
    }
}
