/*
 * Shows a refreshable, paged list loaded through WhaleListApiModel.myCollect() in a
 * WhaleOtherAdapter. initRecyclerView builds the adapter and registers its empty, loading and
 * error views; onFragmentCreated then wires the request so that results and failures reach that
 * adapter. lazyToLoad and stopToLoad start and finish refreshing as the fragment is shown and
 * hidden. onReload and RefreshCommentEvent both lead to smartRefreshLayout.quietnessRefresh().
 */
package com.selrenix.whalewen.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.whalewen.adapter.WhaleOtherAdapter
import com.selrenix.whalewen.api.WhaleListApiModel
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCollectWhaleFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    /**
     * Set in initRecyclerView; every other use goes through ?. so callbacks that arrive before
     * then do nothing.
     */
    private var mAdapter: WhaleOtherAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = WhaleOtherAdapter()
        mAdapter!!.bindRecycler(this.recyclerView, smartRefreshLayout)
        // Both sizes are dp values converted to pixels before they are passed to the spacing
        // decoration.
        val space = dp2px(20f)
        val space2 = dp2px(16f)
        RecyclerHelper.with(this.recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(space, space2)
                .adapter(mAdapter)
                .init()

        // The error view gets this fragment as its OnReloadListener, so its reload action ends up
        // in onReload.
        mAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.COLLECT))
        mAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        mAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun onFragmentCreated() {

        // isLoadMore decides whether a page is appended or replaces the list; a null result passes
        // null items to the adapter.
        getProvider(WhaleListApiModel::class).myCollect()
                .bindRefreshView(smartRefreshLayout)
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        mAdapter?.addDatasAndNotify(result?.items)
                    } else {
                        mAdapter?.setDatasAndNotify(result?.items)
                    }
                }.bindErrorView { code, isLoadMore, msg ->
                    showToast(msg)
                    // A failed load-more keeps the rows already shown, and only a failed first
                    // page switches to the error view; further loading is disabled in both cases.
                    if (!isLoadMore) {
                        mAdapter?.showErrorView()
                    }
                    mAdapter?.disabledLoading()
                }.byCache()
    }

    override fun onReload() {
        mAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // With rows present a first refresh runs. Otherwise the adapter shows the empty view if
        // the first refresh has already completed, or the loading view if not, and then refreshes
        // quietly.
        if (mAdapter?.isNotRealEmpty == true) {
            smartRefreshLayout.firstRefresh()
        } else {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                mAdapter?.showEmptyView()
            } else {
                mAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        // Events that arrive while the fragment is not visible are dropped.
        if (!isUiVisible()) {
            return
        }
        smartRefreshLayout.quietnessRefresh()
    }

    override fun useRefresh() = true

}
