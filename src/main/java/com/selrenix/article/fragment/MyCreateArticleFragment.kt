/*
 * Lists articles from the ArticleApiModel myCreate query in a refreshable list and refreshes it on
 * article or comment events. initRecyclerView sets up the adapter and its empty, loading and error
 * views, then shows the loading view at once. onFragmentCreated binds the provider to the adapter:
 * a refresh replaces the rows, a load-more appends them, and a failure shows a toast. Both
 * EventBus handlers run on the main thread and call onRefresh only when isUiVisible is true.
 * lazyToLoad uses the same rule as the collect list: firstRefresh when real items exist, otherwise
 * a placeholder and a quietnessRefresh.
 */
package com.selrenix.article.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.RefreshArticleEvent
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.article.adapter.ArticleListAdapter
import com.selrenix.article.api.ArticleApiModel
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCreateArticleFragment: RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    private var listAdapter: ArticleListAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val p1 = dp2px(20f)
        listAdapter = ArticleListAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView).linearManager()
                .addCommonDecoration()
                .space(p1)
                .adapter(listAdapter).init()
        listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.CREATE))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        // Unlike MyCollectArticleFragment, the loading view appears before lazyToLoad runs.
        listAdapter?.showLoadingView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshArticleEvent) {
        // A RefreshArticleEvent that arrives while isUiVisible is false is dropped and does not
        // trigger a later refresh.
        if (isUiVisible()) onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        // Comment events use the same visibility check, so they also refresh only the visible
        // list.
        if (isUiVisible()) onRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

    override fun onFragmentCreated() {
        getProvider(ArticleApiModel::class)
                .bindRefreshView(smartRefreshLayout)
                .myCreate()
                .bindErrorView { _, isLoadMore, msg ->
                    showToast(msg)
                    if (!isLoadMore) {
                        // The error view is shown only when the first page fails, so a load-more
                        // failure keeps the loaded rows.
                        listAdapter?.showErrorView()
                    }
                    // Loading is disabled for both failure cases, after the toast.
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

    override fun lazyToLoad() {
        // firstRefresh runs only when the adapter exists and holds real items.
        if (listAdapter != null && listAdapter?.isNotRealEmpty() == true) {
            smartRefreshLayout.firstRefresh()
        } else {
            // After the first refresh has finished, an empty result keeps the empty view while
            // quietnessRefresh reloads. Before that, the loading view is shown.
            if (smartRefreshLayout.isFirstRefreshComplete()) {
                listAdapter?.showEmptyView()
            } else {
                listAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        }
    }
}
