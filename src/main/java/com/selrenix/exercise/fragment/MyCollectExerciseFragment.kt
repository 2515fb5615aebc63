/*
 * Shows the list returned by ExerciseApiModel's myCollect query, using the collection empty view.
 * Setup matches the center list. initRecyclerView builds the adapter and its state views. Model
 * results replace the list on refresh and append on load-more, and failures show a toast and
 * disable load-more.
 */
package com.selrenix.exercise.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.exercise.adapter.ExerciseAdapter
import com.selrenix.exercise.api.ExerciseApiModel
import com.evil.recycler.helper.RecyclerHelper

class MyCollectExerciseFragment : RecyclerViewFragment(), OnReloadListener {
    private var listAdapter: ExerciseAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val dp = dp2px(20f)
        listAdapter = ExerciseAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(dp)
            .adapter(listAdapter)
            .init()
        listAdapter?.setEmptyView(
            EmptyViewHelper.getRecyclerEmpty(
                recyclerView,
                EmptyType.COLLECT
            )
        )
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun onFragmentCreated() {
        (getProvider(ExerciseApiModel::class) as ExerciseApiModel)
            .bindRefreshView(smartRefreshLayout)
            .myCollect()
            .bindView { isLoadMore, result ->
                if (isLoadMore) {
                    listAdapter?.addDatasAndNotify(result.items)
                } else {
                    listAdapter?.setDatasAndNotify(result.items)
                }
            }
            .bindErrorView { _: Int, isLoadMore: Boolean, message: String ->
                showToast(message)
                // A failed first page shows the error view, whose reload callback is this
                // fragment's onReload. A failed later page keeps the rows that are already shown.
                if (!isLoadMore) listAdapter?.showErrorView()
                listAdapter?.disabledLoading()
            }
    }

    override fun lazyToLoad() {
        when {
            // When isNotRealEmpty is true, only firstRefresh runs. Otherwise, before any refresh
            // has completed the loading view shows, and after one has completed the empty view
            // shows. Both of those cases then refresh quietly.
            listAdapter?.isNotRealEmpty() == true -> smartRefreshLayout.firstRefresh()
            else -> {
                if (smartRefreshLayout.isFirstRefreshComplete()) {
                    listAdapter?.showEmptyView()
                } else {
                    listAdapter?.showLoadingView()
                }
                smartRefreshLayout.quietnessRefresh()
            }
        }
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    /**
     * Ends any refresh still running when the fragment stops loading.
     */
    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean = true
}
