/*
 * Shows the user's collected idle items in a two-column grid that refreshes and loads more pages.
 * initRecyclerView sets up a grid with a span lookup so empty placeholders fill the row, plus
 * spacing and empty, loading and error views. onFragmentCreated binds the myCollect request to the
 * refresh layout, replacing or appending items and saving the last item's id for paging.
 * lazyToLoad chooses the state shown before each lazy load, and a delete event refreshes the list
 * while the fragment is visible.
 */
package com.selrenix.idle.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.bean.BaseResult
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.common.bean.IdleBean
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.idle.adapter.IdleItemDecoration
import com.selrenix.idle.adapter.IdleListAdapter
import com.selrenix.idle.api.IdleListApiModel
import com.selrenix.idle.bean.DeleteIdleEvent
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCollectIdleFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    private var listAdapter: IdleListAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val horSpace = dp2px(10f)
        // space15 holds 20dp; it is used for the left, right and horizontal decoration spacing,
        // while horSpace (10dp) is the middle spacing.
        val space15 = dp2px(20f)

        listAdapter = IdleListAdapter(recyclerView, smartRefreshLayout)
        val manager = RecyclerHelper.with(recyclerView)
                .gridManager()

        // The empty view spans both columns
        manager.getLayoutManager()?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // When the adapter is truly empty, every position takes both columns so the
            // placeholder spans the full width; otherwise each item takes one column, giving two
            // per row.
            override fun getSpanSize(position: Int): Int {
                return if (listAdapter?.isRealEmpty == true) {
                    2
                } else 1
            }
        }
        // The count of 2 must match the 2 returned by the span lookup for the placeholder to fill
        // a row.
        manager.spanCount(2)
                .adapter(listAdapter!!)
                .init()
        recyclerView.addItemDecoration(IdleItemDecoration()
                .leftSpace(space15)
                .rightSpace(space15)
                .middleSpace(horSpace)
                .horizontalSpace(space15))
        // No state is shown here; lazyToLoad decides between empty and loading before the first
        // request.
        listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.COLLECT))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun onFragmentCreated() {
        getProvider(IdleListApiModel::class)
                ?.myCollect()
                ?.bindRefreshView(smartRefreshLayout)
                ?.bindErrorView { code, isLoadMore, msg ->
                    showToast(msg)
                    // A failed first page shows the error view, and a failed load-more only
                    // toasts; loading is disabled either way.
                    if (!isLoadMore) {
                        listAdapter?.showErrorView()
                    }
                    listAdapter?.disabledLoading()
                }
                ?.bindView { isLoadMore: Boolean, result: BaseResult<IdleBean>? ->
                    if (isLoadMore) {
                        listAdapter?.addDatasAndNotify(result?.items)
                    } else {
                        listAdapter?.setDatasAndNotify(result?.items)
                    }
                    // The next page starts after the last item now in the adapter, or after 0 when
                    // it is empty.
                    getProvider(IdleListApiModel::class)?.setLastId(listAdapter?.lastData?.id ?: 0)
                }
    }

    override fun stopToLoad() {
        smartRefreshLayout?.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(event: DeleteIdleEvent) {
        // Refreshes only while the fragment is visible.
        if (isUiVisible()) {
            onRefresh()
        }
    }

    /**
     * Reload from the error view: show loading and refresh in the background.
     */
    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout?.quietnessRefresh()
    }

    /**
     * With real data present, this runs the layout's first refresh; otherwise it shows the empty
     * view if a first refresh already finished (so a previously empty result stays visible) or the
     * loading view if not, then refreshes in the background.
     */
    override fun lazyToLoad() {
        // If listAdapter is null, && stops before the !!, so this branch is skipped.
        if (listAdapter != null && listAdapter?.isNotRealEmpty!!) {
            smartRefreshLayout?.firstRefresh()
        } else {
            if (smartRefreshLayout?.isFirstRefreshComplete!!) {
                listAdapter?.showEmptyView()
            } else {
                listAdapter?.showLoadingView()
            }
            smartRefreshLayout?.quietnessRefresh()
        }
    }

    override fun useRefresh(): Boolean {
        return true
    }
}
