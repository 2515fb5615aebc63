/*
 * Shows one user's list in a refreshable RecyclerView, fed by the userCenter request of
 * WhaleListApiModel. onFragmentCreated binds that request to the adapter, replacing items on
 * refresh and appending them on load-more. lazyToLoad, onReload and comment events start refreshes
 * through smartRefreshLayout. The empty view depends on whether userId is the logged-in user.
 */
package com.selrenix.whalewen.fragment

import androidx.recyclerview.widget.RecyclerView
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentLoadData
import com.app.base.ui.RecyclerViewFragment
import com.app.base.utils.LoginUtils
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.whalewen.adapter.WhaleOtherAdapter
import com.selrenix.whalewen.api.WhaleListApiModel
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class CenterWhaleFragment : RecyclerViewFragment(), IFragmentLoadData, OnReloadListener, IEventBusInit {
    @JvmField
    var userId: String? = null
    private val mAdapter = WhaleOtherAdapter()

    override fun useRefresh(): Boolean {
        return true
    }

    override fun refreshData() {
        getProvider(WhaleListApiModel::class).userCenter()
                .refresh()
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter.bindRecycler(this.recyclerView, smartRefreshLayout)
        val leftSpace = dp2px(20f)
        val rightSpace = dp2px(16f)
        RecyclerHelper.with(this.recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(leftSpace, rightSpace)
                .adapter(mAdapter)
                .init()
        // The logged-in user's own list shows the IDLE empty view; another user's list shows
        // OTHER.
        if (LoginUtils.isMe(userId)) {
            mAdapter.setEmptyView(EmptyViewHelper.getRecyclerEmpty(this.recyclerView, EmptyType.IDLE))
        } else {
            mAdapter.setEmptyView(EmptyViewHelper.getRecyclerEmpty(this.recyclerView, EmptyType.OTHER))
        }
        mAdapter.setLoadingView(EmptyViewHelper.getRecyclerLoading(this.recyclerView))
        mAdapter.setErrorView(EmptyViewHelper.getRecyclerError(this.recyclerView, this))
        // The pull gesture is switched off even though useRefresh returns true, so refreshes here
        // are started from code such as lazyToLoad and onReload.
        smartRefreshLayout.setEnableRefresh(false)
    }

    /**
     * Relies on userId having been injected already, because it is passed to the request before
     * any load.
     */
    override fun onFragmentCreated() {
        getProvider(WhaleListApiModel::class)
                .userCenter().setUserId(userId).bindRefreshView(smartRefreshLayout)
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        mAdapter.addDatasAndNotify(result?.items)
                    } else {
                        mAdapter.setDatasAndNotify(result?.items)
                    }
                }.bindErrorView { _, isLoadMore, s ->
                    showToast(s)
                    // A failed load-more keeps the items already shown; a failed first page or
                    // refresh swaps in the error view.
                    if (!isLoadMore) {
                        mAdapter.showErrorView()
                    }
                }
    }

    override fun onReload() {
        mAdapter.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // With no real items yet, the empty view shows if a first refresh has already finished,
        // otherwise the loading view, and then a quiet refresh runs. With items, firstRefresh runs
        // instead.
        if (!mAdapter.isNotRealEmpty) {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                mAdapter.showEmptyView()
            } else {
                mAdapter.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        } else {
            smartRefreshLayout.firstRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        // Only the visible fragment reacts to comment events.
        if (isUiVisible()) {
            smartRefreshLayout.quietnessRefresh()
        }
    }
}
