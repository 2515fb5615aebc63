/*
 * Shows one tab of exercise items. ExerciseApiModel is bound to the refresh layout with the tab's
 * position, and its results fill ExerciseAdapter, replacing the list on a first page and appending
 * on later ones. initRecyclerView must run before onFragmentCreated, because both result callbacks
 * write to listAdapter. It also listens for ExerciseScrollTopEvent so the tab header can scroll
 * the visible list back to the top.
 */
package com.selrenix.exercise.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.exercise.adapter.ExerciseAdapter
import com.selrenix.exercise.api.ExerciseApiModel
import com.selrenix.exercise.bean.ExerciseScrollTopEvent
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExerciseListFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {
    private var listAdapter: ExerciseAdapter? = null

    /**
     * Tab index, set from the "position" argument by the injector and passed to setPosition.
     */
    @JvmField
    var position: Int = 0

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val spaceHorizontal = dp2px(14F)
        val spaceVertical = dp2px(12F)
        listAdapter = ExerciseAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(spaceHorizontal, spaceVertical, 0, spaceVertical)
            .adapter(listAdapter)
            .init()

        listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ACTIVITY))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun onFragmentCreated() {
        getProvider(ExerciseApiModel::class)
            .bindRefreshView(smartRefreshLayout)
            .setPosition(position)
            .bindView { isMore, result ->
                if (isMore) {
                    listAdapter?.addDatasAndNotify(result.items)
                } else {
                    listAdapter?.setDatasAndNotify(result.items)
                }
            }
            .bindErrorView { code, isMore, msg ->
                showToast(msg)
                // Only a failed first page shows the error view; loading is stopped either way.
                if (!isMore) {
                    listAdapter?.showErrorView()
                }
                listAdapter?.disabledLoading()
            }
    }

    override fun lazyToLoad() {
        // With real items present, it refreshes through onRefresh. With none, it shows the loading
        // view before a quiet refresh, while the user-centre list may show its empty view instead.
        if (listAdapter != null && listAdapter?.isNotRealEmpty == true) {
            onRefresh()
        } else {
            listAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: ExerciseScrollTopEvent) {
        // Each subscribed list receives the same event, so userVisibleHint limits the scroll to
        // the tab on screen.
        if (userVisibleHint) recyclerView.scrollToPosition(0)
    }
}
