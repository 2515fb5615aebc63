/*
 * Shows the user's collected dynamic feed in a pull-to-refresh list. initRecyclerView builds the
 * adapter with empty, loading and error views. onFragmentCreated binds the collect request to the
 * refresh layout so each refresh delivers to onResponse or onError. Video playback in the list is
 * paused or resumed with fragment start, stop and visibility changes. A RefreshArticleEvent
 * reloads the list only while it is visible.
 */
package com.selrenix.interest.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.bean.BaseResult
import com.app.base.event.RefreshArticleEvent
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.interest.adapter.FeedItemDecoration
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.interest.api.InterestApiModel
import com.selrenix.interest.bean.InterestBean
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.selrenix.video.utils.RecyclerVideoHelper
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCollectDynamicFragment : RecyclerViewFragment(), OnReloadListener, OnErrorView, OnResponseView<BaseResult<InterestBean>> {

    var dataAdapter: InterestAdapter? = null

    override fun createViewRes(): Int {
        return com.app.base.R.layout.fragment_recycler_view2
    }

    override fun useRefresh(): Boolean = true

    /**
     * The adapter uses position type 5 and starts with isNoMore set. The list shows the loading
     * view until the first response or error arrives.
     */
    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = InterestAdapter(recyclerView, smartRefreshLayout)
        dataAdapter?.setPositionType(5)
        dataAdapter?.isNoMore = true
        RecyclerHelper.with(recyclerView).linearManager().adapter(dataAdapter).init()
        this.recyclerView.addItemDecoration(FeedItemDecoration())
        dataAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.COLLECT)
        dataAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        dataAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        dataAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        // Every refresh of smartRefreshLayout runs myCollect, sending failures to onError and data
        // to onResponse.
        getProvider(InterestApiModel::class).bindRefreshView(smartRefreshLayout)
            .myCollect()
            .bindErrorView(this)
            .bindView(this)
    }

    /**
     * Retry from the error view shows loading first, then refreshes without the pull animation.
     */
    override fun onReload() {
        dataAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    /**
     * When the adapter reports isNotRealEmpty, a normal first refresh runs. Otherwise the empty
     * view shows if a first refresh already finished, or the loading view if none has, and then a
     * quiet refresh runs.
     */
    override fun lazyToLoad() {
        if (dataAdapter != null && dataAdapter!!.isNotRealEmpty) {
            smartRefreshLayout.firstRefresh()
        } else {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                dataAdapter?.showEmptyView()
            } else {
                dataAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun onStart() {
        super.onStart()
        if (isUiVisible()) {
            RecyclerVideoHelper.judgeResume(recyclerView)
        }
    }

    override fun onStop() {
        super.onStop()
        if (isUiVisible()) {
            RecyclerVideoHelper.judgePause(recyclerView)
        }
    }

    /**
     * Runs on every visibility change after init, both showing and hiding, and always pauses.
     */
    override fun isVisibleHint(isVisible: Boolean) {
        if (isInit) {
            RecyclerVideoHelper.judgePause(recyclerView)
        }
    }


    /**
     * A toast shows on every failure. The error view replaces the list only for a first-page
     * failure, so items already loaded stay when a load-more fails.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
        if (!isLoadMore) {
            dataAdapter?.showErrorView()
        }
        dataAdapter?.disabledLoading()
    }

    /**
     * isMore appends the page's items; otherwise the list is replaced. A null result passes null
     * items through.
     */
    override fun onResponse(isMore: Boolean, data: BaseResult<InterestBean>?) {
        if (isMore) {
            dataAdapter?.addDatasAndNotify(data?.items)
        } else {
            dataAdapter?.setDatasAndNotify(data?.items)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshArticleEvent) {
        // Ignored while hidden, so hidden pages do not refetch.
        if (isUiVisible()) {
            onRefresh()
        }
    }
}
