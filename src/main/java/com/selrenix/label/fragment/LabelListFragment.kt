/*
 * Shows a refreshable list of items for the label id aid. initRecyclerView creates the adapter
 * with its empty, loading and error views. onFragmentCreated binds LabelListApiModel with aid to
 * the refresh layout, replacing the list on a fresh load and appending for a later page. The error
 * view's reload and the lazy first load show the loading view and call quietnessRefresh.
 */
package com.selrenix.label.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.label.adapter.LabelListAdapter
import com.selrenix.label.api.LabelListApiModel
import com.evil.recycler.helper.RecyclerHelper

class LabelListFragment : RecyclerViewFragment(), OnReloadListener {

    @JvmField
    var aid: Int = 0

    private var listAdapter: LabelListAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        listAdapter = LabelListAdapter()
        val space = dp2px(20f).toInt()
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(space, space)
            .adapter(listAdapter)
            .init()

        listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ARTICLE))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        // The loading view is not shown here. lazyToLoad or onReload shows it before a load
        // starts.
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun onFragmentCreated() {
        getProvider(LabelListApiModel::class)
            ?.setId(aid)
            ?.bindRefreshView(smartRefreshLayout)
            ?.bindView { more, result ->
                if (more) {
                    listAdapter?.addDatasAndNotify(result?.items)
                } else {
                    listAdapter?.setDatasAndNotify(result?.items)
                }
            }
            ?.bindErrorView { _, more, _ ->
                if (!more) {
                    listAdapter?.showErrorView()
                }
            }

    }

    override fun useRefresh(): Boolean {
        return true
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // With real items present, this refreshes without replacing them by the loading view.
        if (listAdapter?.isNotRealEmpty() == true) {
            onRefresh()
        } else {
            listAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

}
