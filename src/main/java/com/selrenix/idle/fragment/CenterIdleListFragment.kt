/*
 * Lists idle items in a RecyclerView backed by CenterIdleListAdapter, using the injected aid as
 * the type for CenterIdleListModel. onFragmentCreated feeds each loaded page into the adapter and
 * passes the last item id to IdleListApiModel. The fragment implements OnReloadListener and
 * IEventBusInit but not IFragmentLoadData. Pull-to-refresh is never disabled here.
 */
package com.selrenix.idle.fragment

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.idle.adapter.CenterIdleListAdapter
import com.selrenix.idle.api.CenterIdleListModel
import com.selrenix.idle.api.IdleListApiModel
import com.selrenix.idle.bean.DeleteIdleEvent
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CenterIdleListFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {
    /**
     * aid stays 0 when the arguments carry no aid key.
     */
    @JvmField
    @Autowired
    var aid: Int = 0

    private var listAdapter: CenterIdleListAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val dp = dp2px(20f)
        listAdapter = CenterIdleListAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(dp)
                .adapter(listAdapter)
                .init()

        listAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.IDLE)
        listAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        // Passing this as the listener makes the error view's reload action call onReload.
        listAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
    }


    override fun onFragmentCreated() {
        // The model is set up only through setType(aid), with no user id, and aid is read once at
        // this point.
        getProvider(CenterIdleListModel::class)
                .setType(aid)
                .bindRefreshView(smartRefreshLayout)
                .bindErrorView { _, loadMore, msg ->
                    showToast(msg)
                    // When this flag is false the error view replaces the list; when it is true,
                    // the items stay and only the toast shows.
                    if (!loadMore) {
                        listAdapter?.showErrorView()
                    }
                    // Loading is disabled after every error.
                    listAdapter?.disabledLoading()
                }
                .bindView { loadMore, datas ->
                    if (loadMore) {
                        listAdapter?.addDatasAndNotify(datas?.items)
                    } else {
                        listAdapter?.setDatasAndNotify(datas?.items)
                    }
                    // The last item's id goes to IdleListApiModel after each page, or 0 if the
                    // adapter holds no items. For example, a page ending with id 12 sets lastId
                    // 12.
                    getProvider(IdleListApiModel::class).setLastId(listAdapter?.lastData?.id
                            ?: 0)
                }
    }

    override fun onReload() {
        // The loading view is shown first so the error view does not stay up during the quiet
        // refresh.
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // With no real items, the empty view shows after a completed first refresh and the loading
        // view shows before one, then a quiet refresh follows. When items exist, firstRefresh is
        // called.
        if (listAdapter == null || !listAdapter!!.isNotRealEmpty) {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                listAdapter?.showEmptyView()
            } else {
                listAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        } else {
            smartRefreshLayout.firstRefresh()
        }
    }

    override fun stopToLoad() {
        // Ends any refresh still running on the layout.
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(@Suppress("UNUSED_PARAMETER")event: DeleteIdleEvent) {
        // Refreshes only while the UI is visible; a delete event received while hidden is dropped.
        if (isUiVisible()) {
            onRefresh()
        }
    }

    override fun useRefresh(): Boolean {
        // Returning true keeps the refresh layout in use for this list.
        return true
    }

}
