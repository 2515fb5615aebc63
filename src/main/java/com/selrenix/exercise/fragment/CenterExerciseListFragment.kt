/*
 * Shows the list returned by ExerciseApiModel's myCenter query in a refreshable RecyclerView.
 * initRecyclerView builds the adapter and its empty, loading and error views. onFragmentCreated
 * wires the model so a refresh result replaces the list and a load-more result appends to it,
 * while failures show a toast. lazyToLoad and onReload only start refreshes through the refresh
 * layout, and their results arrive in those same callbacks.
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

class CenterExerciseListFragment : RecyclerViewFragment(), OnReloadListener {
    private var listAdapter: ExerciseAdapter? = null
    /**
     * This value is read once in onFragmentCreated and passed to setPosition, so it must be set
     * before that runs.
     */
    var position: Int = 0

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val space = dp2px(20f)
        listAdapter = ExerciseAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(space)
                .adapter(listAdapter)
                .init()
        listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ACTIVITY))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun onFragmentCreated() {
        (getProvider(ExerciseApiModel::class) as ExerciseApiModel)
                .bindRefreshView(smartRefreshLayout)
                .myCenter()
                .setPosition(position)
                .bindView { isLoadMore, result -> 
                    if (isLoadMore) {
                        listAdapter?.addDatasAndNotify(result.items)
                    } else {
                        listAdapter?.setDatasAndNotify(result.items)
                    }
                }
                .bindErrorView { _: Int, isLoadMore: Boolean, message: String ->
                    showToast(message)
                    // The error view replaces the list only when the first page fails; a failed
                    // load-more keeps the rows already shown. In both cases the load-more helper
                    // is disabled.
                    if (!isLoadMore) listAdapter?.showErrorView()
                    listAdapter?.disabledLoading()
                }
    }

    override fun lazyToLoad() {
        when {
            // When isNotRealEmpty is true, only firstRefresh runs. Otherwise the state view
            // depends on whether a first refresh has completed: empty if it has, loading if not. A
            // quiet refresh follows either way.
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

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean = true
}
