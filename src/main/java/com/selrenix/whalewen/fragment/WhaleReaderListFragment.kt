/*
 * Shows a pull-to-refresh list of items that WhaleListApiModel loads for the id in aid, using
 * loading, empty and error views held by the adapter. initRecyclerView creates the adapter, and
 * onFragmentCreated routes the model's results and errors into it. onReload and lazyToLoad start
 * refreshes through the refresh layout. Every adapter call goes through mAdapter?., so it does
 * nothing while the adapter is unset.
 */
package com.selrenix.whalewen.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.WhaleScrollTopEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.whalewen.adapter.WhaleReadNumberAdapter
import com.selrenix.whalewen.api.WhaleListApiModel
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleReaderListFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    /**
     * Filled from the "aid" fragment argument by the generated injector and passed to setCid; it
     * stays 0 when the argument is absent.
     */
    @JvmField
    var aid: Int = 0

    private var mAdapter: WhaleReadNumberAdapter? = null

    override fun useRefresh(): Boolean {
        return true
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = WhaleReadNumberAdapter(recyclerView, getSmartRefreshLayout())
        mAdapter?.let {
            RecyclerHelper.with(recyclerView).linearManager()
                .addCommonDecoration().space(dp2px(20f), dp2px(16f))
                .adapter(it)
                .init()

            it.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ARTICLE))
            it.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
            // Passing this wires the error view back to onReload.
            it.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
            it.showLoadingView()
        }
    }

    override fun onFragmentCreated() {
        getProvider(WhaleListApiModel::class)
            .setCid(aid)
            .bindRefreshView(smartRefreshLayout)
            .bindView { isLoadMore, result ->
                if (isLoadMore) {
                    mAdapter?.addDatasAndNotify(result?.items)
                } else {
                    mAdapter?.setDatasAndNotify(result?.items)
                }
            }
            .bindErrorView { _, isLoadMore, msg ->
                showToast(msg)
                // Only a first-page failure swaps in the error view, so items already shown
                // survive a load-more failure; loading is disabled in both cases.
                if (!isLoadMore) {
                    mAdapter?.showErrorView()
                }
                mAdapter?.disabledLoading()
            }
            .byCache()
    }

    override fun onReload() {
        mAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // If real data is already shown, onRefresh runs; otherwise the loading view is shown
        // before a quiet refresh starts.
        if (mAdapter?.isNotRealEmpty() == true) {
            onRefresh()
        } else {
            mAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: WhaleScrollTopEvent) {
        // Only a fragment whose UI is visible jumps to the top, so one event does not scroll every
        // subscribed list.
        if (isUiVisible()) {
            recyclerView.scrollToPosition(0)
        }
    }

}
