/*
 * Shows a refreshable, paged list from WhaleListApiModel.all() in a WhaleHomeAdapter. The adapter
 * starts in its loading view. Pages are appended or replace the list depending on isLoadMore, and
 * failures show a toast. Refreshes come from lazyToLoad, onReload and RefreshCommentEvent.
 * WhaleScrollTopEvent, which WhaleHomeFragment posts when a tab is clicked twice, scrolls this
 * list back to the top.
 */
package com.selrenix.whalewen.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.RefreshCommentEvent
import com.app.base.event.WhaleScrollTopEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.whalewen.adapter.WhaleHomeAdapter
import com.selrenix.whalewen.api.WhaleListApiModel
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleAllListFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    /**
     * Created in initRecyclerView; all later calls use ?. so they do nothing before then.
     */
    private var mAdapter: WhaleHomeAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // The adapter gets the list and the refresh layout at construction, not through
        // bindRecycler.
        mAdapter = WhaleHomeAdapter(recyclerView, smartRefreshLayout)
        val space = dp2px(20f)
        val space2 = dp2px(12f)
        RecyclerHelper.with(this.recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(space, space2)
                .adapter(mAdapter as RecyclerView.Adapter<*>)
                .init()

        mAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ARTICLE))
        mAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        mAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        // Loading is shown at once, so the screen is never blank while the first request is
        // pending.
        mAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {

        getProvider(WhaleListApiModel::class).all()
                .bindRefreshView(smartRefreshLayout)
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        // For load-more the items are appended; a null result passes null items to
                        // the adapter.
                        mAdapter?.addDatasAndNotify(result?.items)
                    } else {
                        mAdapter?.setDatasAndNotify(result?.items)
                    }
                }.bindErrorView { code, isLoadMore, msg ->
                    showToast(msg)
                    // A failed first page replaces the list with the error view, while a failed
                    // load-more keeps the rows already shown; loading is disabled in both cases.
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
        // When rows are already present, onRefresh() is called; when there are none, the loading
        // view is shown first and the refresh runs quietly.
        if (mAdapter?.isNotRealEmpty == true) {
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
    fun onCommentEvent(event: RefreshCommentEvent) {
        // A RefreshCommentEvent received while the fragment is not visible is ignored.
        if (!isUiVisible()) {
            return
        }
        smartRefreshLayout.quietnessRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: WhaleScrollTopEvent) {
        // The event is broadcast, so only a visible instance reacts; hidden pages keep their
        // scroll position.
        if (!isUiVisible()) {
            return
        }
        recyclerView.scrollToPosition(0)
    }

    override fun useRefresh() = true

}
