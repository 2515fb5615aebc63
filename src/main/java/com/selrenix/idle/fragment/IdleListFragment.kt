/*
 * Shows a two-column grid of idle listings loaded from a cached list provider, with an optional
 * full-width banner header fetched separately. initRecyclerView builds the grid, spacing and the
 * empty, loading and error views. onFragmentCreated then wires the list provider so each response
 * replaces or appends items and records the last item's id. Lazy loading, reload and bus events
 * all lead back to the refresh layout or onRefresh.
 */
package com.selrenix.idle.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.event.IssueIdleEvent
import com.app.base.event.RefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.common.api.BannerApiModel
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.idle.adapter.IdleItemDecoration
import com.selrenix.idle.adapter.IdleListAdapter
import com.selrenix.idle.api.IdleListApiModel
import com.selrenix.idle.bean.DeleteIdleEvent
import com.selrenix.idle.bean.IdleScrollTopEvent
import com.selrenix.idle.view.IdleBannerHolder
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IdleListFragment : RecyclerViewFragment(), IEventBusInit, OnReloadListener {

    /**
     * Filled from the "aid" argument by the generated injector and passed to the list request as
     * its tag.
     */
    @JvmField
    var aid: Int = 0
    private var listAdapter: IdleListAdapter? = null
    lateinit var headerHolder: IdleBannerHolder

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val gap5 = dp2px(10f)
        val marginH = dp2px(20f)
        // The adapter takes the refresh layout, so smartRefreshLayout must already exist when this
        // runs.
        listAdapter = IdleListAdapter(recyclerView, smartRefreshLayout)
        val gridManager = RecyclerHelper.with(recyclerView)
            .gridManager()
            .spanCount(2)
        // Header and container items among the first two positions take the full row
        gridManager.layoutManager.spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){

            // Only positions 0 and 1 are checked, so a header or container further down would take
            // one column. For example, with a banner at 0, position 0 spans both columns and every
            // item after it spans one.
            override fun getSpanSize(position: Int): Int {
                if (position < 2) {
                    // With no adapter the view type falls back to 0.
                    val viewType = listAdapter?.getItemViewType(position) ?: 0
                    if (listAdapter?.isHeader(viewType) == true) {
                        return 2
                    } else if (listAdapter?.isContainer(viewType) == true) {
                        return 2
                    }
                }
                return 1
            }

        }

        gridManager.adapter(listAdapter)
            .init()
        recyclerView.addItemDecoration(
            IdleItemDecoration()
                .leftSpace(marginH)
                .rightSpace(marginH)
                .middleSpace(gap5)
                .horizontalSpace(marginH)
        );

        listAdapter?.setEmptyView(
            EmptyViewHelper.getRecyclerEmpty(
                recyclerView,
                EmptyType.IDLE
            )
        )
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        // Shown before any request so the grid is not blank while the first page loads.
        listAdapter?.showLoadingView()
        headerHolder = IdleBannerHolder.getHeaderHolder(recyclerView)
        getProvider<BannerApiModel>().setId(13)
            .bindView { _, datas ->
                if (datas.isNotEmpty()) {
                    listAdapter?.addHeader(headerHolder.rootView)
                    headerHolder.initData(datas)
                    // Scrolling to 0 brings the newly inserted header into view.
                    recyclerView.scrollToPosition(0)
                }
            }
            .byCache()
            .execute()
    }

    override fun onFragmentCreated() {
        getProvider<IdleListApiModel>()
            .bindRefreshView(smartRefreshLayout)
            .bindErrorView { code: Int, loadMore: Boolean, message: String? ->
                showToast(message)
                // A failed first page swaps the list for the error view, while a failed load-more
                // keeps the items already shown.
                if (!loadMore) {
                    listAdapter?.showErrorView()
                }
                listAdapter?.disabledLoading()
            }
            .bindView { loadMore, datas ->
                if (loadMore) {
                    listAdapter?.addDatasAndNotify(datas?.items)
                } else {
                    listAdapter?.setDatasAndNotify(datas?.items)
                }
                // The last shown item's id becomes the paging cursor, and an empty or missing list
                // makes it 0.
                getProvider<IdleListApiModel>().setLastId(listAdapter?.lastData?.id ?: 0)
            }.setTag(aid)
            .byCache()
    }

    override fun lazyToLoad() {
        // With no real data the loading view is shown and a quiet refresh fetches the list.
        // Otherwise the existing list is refreshed through onRefresh.
        if (listAdapter?.isNotRealEmpty() != true) {
            listAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        } else {
            onRefresh()
        }
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    /**
     * Each of the four bus handlers ignores events while the fragment is not visible, so hidden
     * instances do not reload or scroll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIssueEvent(event: IssueIdleEvent) {
        if (isUiVisible()) {
            onRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent) {
        if (isUiVisible()) {
            onRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: IdleScrollTopEvent) {
        if (isUiVisible()) {
            recyclerView.scrollToPosition(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(event: DeleteIdleEvent) {
        if (isUiVisible()) {
            onRefresh()
        }
    }
}
