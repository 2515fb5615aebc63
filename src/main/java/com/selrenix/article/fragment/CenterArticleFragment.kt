/*
 * Lists one user's articles through an ArticleApiModel provider in user-center mode, with userId
 * passed to setUserId. initRecyclerView creates the adapter before onFragmentCreated's callbacks
 * use it. Pull-to-refresh is turned off, so loading is started only by the methods below through
 * quietnessRefresh or firstRefresh. A refresh replaces the items and a load-more appends them.
 */
package com.selrenix.article.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.RefreshArticleEvent
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentLoadData
import com.app.base.ui.RecyclerViewFragment
import com.app.base.utils.LoginUtils
import com.selrenix.article.adapter.ArticleListAdapter
import com.selrenix.article.api.ArticleApiModel
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CenterArticleFragment : RecyclerViewFragment() , OnReloadListener, IFragmentLoadData, IEventBusInit {

    /**
     * Filled from arguments key "userId"; it stays null if the key is missing and no value was
     * set.
     */
    @JvmField var userId: String? = null
    /**
     * Assigned in initRecyclerView; the callbacks use safe calls, so they do nothing while it is
     * null.
     */
    private var listAdapter: ArticleListAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val margin = dp2px(20.0f)
        listAdapter = ArticleListAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(margin)
                .adapter(listAdapter!!)
                .init()
        // The current user's own list gets the ARTICLE empty view, and anyone else's list gets
        // OTHER.
        if (LoginUtils.isMe(userId)) {
            listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(
                    recyclerView, EmptyType.ARTICLE))
        } else {
            listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(
                    recyclerView, EmptyType.OTHER))
        }
        listAdapter?.setLoadingView(
                EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(
                EmptyViewHelper.getRecyclerError(recyclerView, this))
        // The pull gesture is disabled, so refreshes start only from refreshData, onReload,
        // lazyToLoad or the event handlers.
        smartRefreshLayout.setEnableRefresh(false)

    }

    override fun useRefresh(): Boolean {
        return true
    }

    override fun onFragmentCreated() {
        getProvider(ArticleApiModel::class)
                .bindRefreshView(smartRefreshLayout)
                .userCenter()
                .setUserId(userId)
                .bindErrorView { i, loadMore, msg ->
                    showToast(msg)
                    // A failed first page shows the error view; a failed load-more keeps the
                    // current items.
                    if (!loadMore) {
                        listAdapter?.showErrorView()
                    }
                    listAdapter?.disabledLoading()
                }
                .bindView { loadMore, result ->
                    if (loadMore) {
                        listAdapter?.addDatasAndNotify(result.items)
                    } else {
                        listAdapter?.setDatasAndNotify(result.items)
                    }
                }
    }

    override fun refreshData() {
        smartRefreshLayout.quietnessRefresh()
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // With data shown, run firstRefresh. Otherwise show the empty view if the first refresh
        // has already finished, or the loading view if not, then refresh quietly.
        if (listAdapter?.isNotRealEmpty == true) {
            smartRefreshLayout.firstRefresh()
        } else {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                listAdapter?.showEmptyView()
            } else {
                listAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshArticleEvent) {
        // Responds only while userVisibleHint is true.
        if (userVisibleHint) {
            onRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        // Comment events trigger the same visibility-gated refresh as article events.
        if (userVisibleHint) {
            onRefresh()
        }
    }

}
