/*
 * Shows the blocked-user list. It wires the adapter's empty, loading and error views, then binds a
 * UserBlackInfoModel provider to the refresh layout. Success and failure callbacks from the
 * provider update the adapter, and the error view's reload goes back through the refresh layout.
 * Any LoginEvent closes the screen.
 */
package com.selrenix.center.activity

import androidx.recyclerview.widget.RecyclerView
import com.app.base.event.LoginEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.selrenix.center.R
import com.selrenix.center.adapter.BlackListUserAdapter
import com.selrenix.center.api.UserBlackInfoModel
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyBlackActivity : ToolbarActivity(), InitTitle, OnReloadListener, IEventBusInit {

    private lateinit var smartRefreshLayout: BaseSmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter is created in initData, so it stays null before that and every use is null-safe.
     */
    private var blackAdapter: BlackListUserAdapter? = null

    override fun immerseRes(): Int = R.color.colorPageBgF2

    override fun contentLayoutRes(): Int = R.layout.activity_black

    override fun initView() {
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.recycler_view)
    }

    override fun initData() {
        blackAdapter = BlackListUserAdapter()
        RecyclerHelper.with(recyclerView).linearManager().adapter(blackAdapter).init()
        blackAdapter?.emptyView = EmptyViewHelper.getBlackEmpty(recyclerView)
        blackAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        blackAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        // The loading view is shown before the request starts, so the list does not first appear
        // as empty.
        blackAdapter?.showLoadingView()
        getProvider(UserBlackInfoModel::class)
                .bindRefreshView(smartRefreshLayout)
                .bindErrorView { _, isLoadMore, message ->
                    showToast(message)
                    // Only a failed first page swaps the list for the error view. A failed
                    // load-more shows just the toast and keeps the rows already shown.
                    if (!isLoadMore){
                        blackAdapter?.showErrorView()
                    }
                }.bindView { isLoadMore, result ->
                    if (isLoadMore){
                        blackAdapter?.addDatasAndNotify(result.items)
                    }else{
                        blackAdapter?.setDatasAndNotify(result.items)
                    }
                }
                .byCache()
                .execute()
    }

    override fun initTitle(): String = "黑名单"

    /**
     * This is called from the error view, which was given this activity as its listener. It shows
     * the loading view again and triggers the refresh layout that the provider is bound to.
     */
    override fun onReload() {
        blackAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        finish()
    }
}
