/*
 * Shows the shop list from ShopListModel in a paged, pull-to-refresh list, with a like icon that
 * opens MyLikeShopListActivity. initView finds the views and sets the click handler. initData
 * wires the adapter's empty, loading and error states and binds the provider to the refresh
 * layout. Unlike the liked-list screen, it starts a silent refresh itself and has no EventBus
 * subscription.
 */
package com.app.home.activity

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.InitTitle
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.LoginUtils
import com.app.home.adapter.ShopAdapter
import com.app.home.api.ShopListModel
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.home.R
import com.evil.recycler.helper.RecyclerHelper

class ShopListActivity : ToolbarActivity(), InitTitle, OnReloadListener{
    private var recyclerView: RecyclerView? = null
    private var smartRefreshLayout: BaseSmartRefreshLayout? = null
    private var listAdapter: ShopAdapter? =null

    private var ivLike:ImageView?= null
    override fun contentLayoutRes(): Int {
        return R.layout.activity_shop_list
    }

    override fun initView() {
        recyclerView = findViewById(R.id.recycler_view)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)

        ivLike = findViewById(R.id.iv_like)
        ivLike?.setOnClickListener {
            // The liked list opens only when checkIsLogin returns true; otherwise the click does
            // nothing here.
            if (LoginUtils.checkIsLogin(this@ShopListActivity)){
                openActivity(MyLikeShopListActivity::class.java)
            }
        }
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
        // The silent refresh is started before the provider is bound and executed below.
        smartRefreshLayout?.quietnessRefresh()

        val provider = getProvider(ShopListModel::class)
        provider.bindRefreshView(smartRefreshLayout)
            .bindView { more, result ->
                if (more) {
                    listAdapter?.addDatasAndNotify(result.items)
                } else {
                    listAdapter?.setDatasAndNotify(result.items)
                }
            }.bindErrorView { _, more, message ->
                showToast(message)
                // A failed next page keeps the loaded items and reports only through the toast; a
                // failed refresh shows the error view.
                if(!more){
                    listAdapter?.showErrorView()
                }
            }
            .byCache()
            .execute()
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        // Reload puts the loading view back, then uses the silent refresh rather than autoRefresh.
        smartRefreshLayout?.quietnessRefresh()
    }

    override fun initTitle(): String {
        return  "尾巴毒物"
    }

}
