/*
 * Lists product search results through a ProductListApi provider bound to the pull-to-refresh
 * layout. The adapter starts in its loading view and switches to results, the search-type empty
 * view or the error view. Searches are driven by SearchEvent on the main thread: each event with a
 * key updates the keyword on both the adapter and the provider, and a position of 3 also starts a
 * refresh. The error view's reload routes back to onReload.
 */
package com.selrenix.remark.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.remark.adapter.NewProductAdapter
import com.selrenix.remark.api.ProductListApi
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProductSearchFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    private var dataAdapter: NewProductAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = NewProductAdapter()
        val mHorizontalSpace = dp2px(20f)
        val mVerticalSpace = dp2px(12f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(mHorizontalSpace, mVerticalSpace)
                .adapter(dataAdapter as RecyclerView.Adapter<*>)
                .init()
        dataAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView,EmptyType.SEARCH)
        dataAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        // Passing this makes the error view's reload action call onReload.
        dataAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView,this)

        dataAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(ProductListApi::class)
                .search()
                .bindRefreshView(smartRefreshLayout)
                .bindErrorView { _, isLoad, msg ->
                    showToast(msg)
                    // A failed load-more keeps the rows already shown; only a failed first page or
                    // refresh replaces the list with the error view.
                    if (!isLoad) {
                        dataAdapter?.showErrorView()
                    }
                }
                .bindView { b, baseResult ->
                    if (b) {
                        dataAdapter?.addDatasAndNotify(baseResult.items) //添加模式
                    } else {
                        dataAdapter?.setDatasAndNotify(baseResult.items) //设置模式
                    }

                }

    }


    override fun onReload() {
        dataAdapter?.showLoadingView()
        // The loading view is shown first so the quiet refresh runs behind it instead of the error
        // view.
        smartRefreshLayout.quietnessRefresh()
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }


    override fun useRefresh(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event: SearchEvent) {
        // A null or empty key is ignored, leaving the previous keyword and results unchanged.
        if (event.key().isNullOrEmpty()) {
            return
        }
        dataAdapter?.setKeyword(event.key())
        getProvider(ProductListApi::class)
            .setKeyword(event.key())
        // Only position 3 starts a search at once; other positions just store the keyword for the
        // next refresh.
        if (event.position() == 3) {
            dataAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }
}
