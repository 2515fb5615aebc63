/*
 * Shows the user's collected experience entries in a linear list with pull-to-refresh.
 * initRecyclerView creates the adapter and gives it empty, loading and error placeholders.
 * onFragmentCreated wires the ExperienceListModel provider to smartRefreshLayout and sends each
 * result into that adapter. lazyToLoad, onReload and the two event handlers start loads through
 * smartRefreshLayout. mAdapter is null until initRecyclerView runs, which is why every use goes
 * through a safe call.
 */
package com.selrenix.experience.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.experience.adapter.HomeAdapter
import com.selrenix.experience.api.ExperienceListModel
import com.selrenix.experience.bean.RefreshExperienceEvent
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCollectExperienceFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {
    var mAdapter: HomeAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = HomeAdapter()
        // The same 10dp value is both the side padding and the first spacing argument; 15dp and
        // 30dp fill the other two non-zero spacing slots.
        val space = dp2px(10f)
        val p1 = dp2px(15f)
        val p2 = dp2px(30f)
        recyclerView.setPadding(space, 0, space, 0)
        RecyclerHelper.with(recyclerView)
            .linearManager().addCommonDecoration()
            .space(space, p1, 0, p2)
            .adapter(mAdapter)
            .init()
        mAdapter?.setEmptyView(
            EmptyViewHelper.getRecyclerEmpty(
                recyclerView,
                EmptyType.COLLECT
            )
        )
        mAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        // Passing this as the listener means a tap on the error view reaches onReload.
        mAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun onFragmentCreated() {
        getProvider<ExperienceListModel>()
            .bindRefreshView(smartRefreshLayout)
            .myCollect()
            .bindView { loadMore: Boolean, data ->
                if (loadMore) {
                    mAdapter?.addDatasAndNotify(data?.items)
                } else {
                    mAdapter?.setDatasAndNotify(data?.items)
                }
            }
            .bindErrorView { _: Int, loadMore: Boolean, msg: String ->
                showToast(msg)
                // A failed load-more only shows the toast and keeps the rows already shown; only a
                // failed full load swaps in the error view.
                if (!loadMore) {
                    mAdapter?.showErrorView()
                }
            }
    }

    override fun onReload() {
        // The loading placeholder replaces the error view before the refresh starts.
        mAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // With content already shown, firstRefresh is used; otherwise the placeholder depends on
        // isFirstRefreshComplete (empty once a first refresh has finished, loading before), and a
        // quiet refresh follows.
        if (mAdapter != null && mAdapter?.isNotRealEmpty() == true) {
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
    fun onRefreshExperienceEvent(event: RefreshExperienceEvent) {
        // Refreshes only while this page is visible, so hidden pages do not reload on every posted
        // event.
        if (isUiVisible()) {
            smartRefreshLayout.quietnessRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        if (isUiVisible()) {
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun useRefresh(): Boolean {
        return true
    }
}
