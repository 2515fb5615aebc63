/*
 * Shows exercise search results for a keyword that arrives through EventBus. The adapter starts in
 * its loading view. Each SearchEvent stores the key in the adapter, for the title stainer, and in
 * ExerciseApiModel, for the query, but starts a quiet refresh only when the event's position is
 * 10. As in the other exercise lists, a refresh result replaces the list and a load-more result
 * appends to it. onReload repeats the query with the stored keyword.
 */
package com.selrenix.exercise.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.exercise.adapter.SearchExerciseAdapter
import com.selrenix.exercise.api.ExerciseApiModel
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExerciseSearchFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {
    private var listAdapter: SearchExerciseAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val dp = dp2px(20f)
        // Both values go to space(), while the other exercise lists pass a single spacing value.
        val space = dp2px(12f)
        listAdapter = SearchExerciseAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(dp, space)
                .adapter(listAdapter)
                .init()

        listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.SEARCH))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        // The loading view is shown at once, because this fragment starts no load of its own until
        // a SearchEvent or a reload.
        listAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        (getProvider(ExerciseApiModel::class) as ExerciseApiModel)
                .bindRefreshView(smartRefreshLayout)
                .search()
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        listAdapter?.addDatasAndNotify(result.items)
                    } else {
                        listAdapter?.setDatasAndNotify(result.items)
                    }
                }
                .bindErrorView { _: Int, isLoadMore: Boolean, message: String ->
                    showToast(message)
                    // The error view appears only when the first page fails; a failed load-more
                    // leaves the current results visible.
                    if (!isLoadMore) listAdapter?.showErrorView()
                    listAdapter?.disabledLoading()
                }
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun useRefresh(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event: SearchEvent) {
        // A null or empty key is ignored, which leaves the previous keyword and results in place.
        if (event.key().isNullOrEmpty()) return
        listAdapter?.keyword = event.key()
        (getProvider(ExerciseApiModel::class) as ExerciseApiModel)
                .setKeyword(event.key())

        // Only reload when the search targets this tab
        if (event.position() == 10) {
            // For any other position the keyword is still stored in the adapter and the model, so
            // the next refresh of this list uses it.
            listAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }
}
