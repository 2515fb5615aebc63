/*
 * Lists one user's idle items in a RecyclerView backed by CenterIdleListAdapter, which is also
 * given the refresh layout. onFragmentCreated sets up CenterIdleListModel with the injected userId
 * and routes each page into the adapter. After every page, the last item's id is handed to
 * IdleListApiModel. Loads start from lazyToLoad, refreshData, onReload and delete events, and
 * pull-to-refresh is disabled.
 */
package com.selrenix.idle.fragment

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentLoadData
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

class CenterIdleFragment : RecyclerViewFragment(), OnReloadListener,IFragmentLoadData, IEventBusInit {

    @JvmField
    @Autowired
    var userId: String? = null

    private var listAdapter: CenterIdleListAdapter? = null

    override fun refreshData() {
        // Starts a quiet refresh through the layout instead of executing the model directly.
        smartRefreshLayout.quietnessRefresh()
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val dp = dp2px(20f)
        listAdapter = CenterIdleListAdapter(recyclerView,smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(dp)
                .adapter(listAdapter)
                .init()

        listAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView,EmptyType.IDLE)
        listAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        // The error view's reload action calls back into onReload on this fragment.
        listAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView,this)

        // Only the pull gesture is off; the layout is still refreshed from code.
        smartRefreshLayout.setEnableRefresh(false)
    }




    override fun onFragmentCreated() {
        // userId is read once here, so it must already be injected; later changes to the field do
        // not reach the model.
        getProvider(CenterIdleListModel::class)
                .userCenter()
                .setUserId(userId)
                .bindRefreshView(smartRefreshLayout)
                .bindErrorView { _, loadMore, msg ->
                    showToast(msg)
                    // The error view appears only when this flag is false; when it is true, the
                    // items stay and only the toast shows.
                    if (!loadMore) {
                        listAdapter?.showErrorView()
                    }
                    // Loading is disabled after every error, whatever the flag.
                    listAdapter?.disabledLoading()
                }
                .bindView { loadMore, datas ->
                    if (loadMore) {
                        listAdapter?.addDatasAndNotify(datas?.items)
                    } else {
                        listAdapter?.setDatasAndNotify(datas?.items)
                    }
                   // After each page, IdleListApiModel gets the id of the adapter's last item, or
                   // 0 when there is none. For example, a list ending with id 57 sets lastId 57.
                   getProvider(IdleListApiModel::class).setLastId(listAdapter?.lastData?.id?:0)
                }
    }

    override fun onReload() {
        // The loading view replaces the error view before the quiet refresh starts.
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

    override fun lazyToLoad() {
        // With no adapter, or no real items, the empty view shows after a completed first refresh
        // and the loading view shows before one, then a quiet refresh follows. Otherwise
        // firstRefresh is called.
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
    fun onDeleteEvent(@Suppress("UNUSED_PARAMETER")event: DeleteIdleEvent){
        // A delete event triggers onRefresh only while the UI is visible. Events that arrive while
        // hidden are dropped.
        if(isUiVisible()){
            onRefresh()
        }
    }




}
