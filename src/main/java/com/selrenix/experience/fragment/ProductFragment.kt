/*
 * Shows one position's products in a grid with pull-to-refresh. dataAdapter is created with the
 * fragment, so it is never null and needs no safe calls. initRecyclerView sets the spacing and the
 * placeholders, shows the loading view and calls byCache on the provider. onFragmentCreated binds
 * the provider to smartRefreshLayout for the chosen position, and a scroll-to-top event moves a
 * visible list back to its first row.
 */
package com.selrenix.experience.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.experience.adapter.HomeProductAdapter
import com.selrenix.experience.api.ProductListApiModel
import com.selrenix.experience.bean.ProductScrollTopEvent
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProductFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {
    val dataAdapter = HomeProductAdapter()

    /**
     * Read in onFragmentCreated by setPosition, so it must be set before that runs.
     */
    var position = 0
    override fun initRecyclerView(recyclerView: RecyclerView) {
        val space = dp2px(3f)
        val p1 = dp2px(14f)
        val p2 = dp2px(15f)
        recyclerView.setPadding(space, 0, space, 0)
        // Spacing uses 14dp twice and 15dp twice, while padding uses the 3dp value.
        RecyclerHelper.with(recyclerView)
            .gridManager().addCommonDecoration()
            .space(p1, p1, p2, p2)
            .adapter(dataAdapter)
            .init()
        dataAdapter.setEmptyView(
            EmptyViewHelper.getRecyclerEmpty(
                recyclerView,
                EmptyType.TESTLY
            )
        )
        dataAdapter.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        dataAdapter.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        // The loading placeholder is shown before byCache is requested.
        dataAdapter.showLoadingView()
        getProvider<ProductListApiModel>().byCache()
    }

    override fun onFragmentCreated() {
        getProvider<ProductListApiModel>()
            .bindRefreshView(smartRefreshLayout)
            .setPosition(position)
            .bindView { loadMore: Boolean, tBaseResult ->
                if (loadMore) {
                    dataAdapter.addDatasAndNotify(tBaseResult.items)
                } else {
                    dataAdapter.setDatasAndNotify(tBaseResult.items)
                }
            }
            .bindErrorView { _: Int, result: Boolean, msg: String ->
                showToast(msg)
                if (!result) {
                    dataAdapter.showErrorView()
                }
            }
    }

    override fun onReload() {
        dataAdapter.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // Existing content goes through onRefresh, while an empty list always shows loading before
        // a quiet refresh; unlike the collect lists, no empty view is chosen here.
        if (dataAdapter.isNotRealEmpty()) {
            onRefresh()
        } else {
            dataAdapter.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: ProductScrollTopEvent) {
        // Only the visible page scrolls, so other instances receiving the same event keep their
        // place.
        if (isUiVisible()) {
            recyclerView.scrollToPosition(0)
        }
    }

    override fun useRefresh(): Boolean {
        return true
    }
}
