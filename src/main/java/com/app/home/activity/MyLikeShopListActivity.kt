/*
 * Shows the shop list from ShopListModel.myLike in a paged, pull-to-refresh list. initView finds
 * the views that initData then wires: the adapter with its empty, loading and error states, and a
 * provider bound to the refresh layout. Results either replace or extend the list, and failures
 * can fall back to the error view, whose reload calls onReload. A ShopEvent on the EventBus
 * triggers a silent refresh.
 */
package com.app.home.activity

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.home.adapter.ShopAdapter
import com.app.home.api.ShopListModel
import com.app.home.bean.ShopEvent
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.home.R
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyLikeShopListActivity : ToolbarActivity(), InitTitle, OnReloadListener, IEventBusInit {

    private var recyclerView: RecyclerView? = null
    private var smartRefreshLayout: BaseSmartRefreshLayout? = null
    private var listAdapter: ShopAdapter? =null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_mylike_shop_list
    }

    override fun initView() {
        recyclerView = findViewById(R.id.recycler_view)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
    }

    override fun initData() {
        val padding = dp2px(20f)
        val space = dp2px(15f)
        listAdapter = ShopAdapter()
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(padding, space)
            .adapter(listAdapter)
            .init()

        listAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView as ViewGroup, EmptyType.ARTICLE)
        listAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView as ViewGroup)
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView as ViewGroup, this))
        listAdapter?.showLoadingView()

        val provider = getProvider(ShopListModel::class).myLike()
        provider.bindRefreshView(smartRefreshLayout)
            .bindView { more, result ->
                if (more) {
                    listAdapter?.addDatasAndNotify(result.items)
                } else {
                    listAdapter?.setDatasAndNotify(result.items)
                }
            }.bindErrorView { _, more, message ->
                showToast(message)
                // If a next page fails, the loaded items stay visible and only the toast reports
                // it; a failed refresh swaps the list for the error view.
                if(!more){
                    listAdapter?.showErrorView()
                }
            }
            .byCache()
            .execute()
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        // The refresh layout is bound to the provider, so autoRefresh asks the provider to load
        // again.
        smartRefreshLayout?.autoRefresh()
    }

    /**
     * Delivered on the main thread, so the refresh layout can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: ShopEvent){
        smartRefreshLayout?.quietnessRefresh()
    }

    override fun initTitle(): String {
        return  "我喜欢的毒物"
    }

}
