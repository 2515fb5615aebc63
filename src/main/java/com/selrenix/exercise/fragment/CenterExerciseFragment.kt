/*
 * Shows one user's exercise list, loading pages through ExerciseApiModel's userCenter query for
 * userId. initRecyclerView builds the ExerciseAdapter with its empty, loading and error views.
 * onFragmentCreated then binds the API model to smartRefreshLayout and sends results and errors
 * into that adapter, so listAdapter has to be set first. lazyToLoad, onReload and stopToLoad start
 * or finish loads on the shared smartRefreshLayout.
 */
package com.selrenix.exercise.fragment

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.IFragmentLoadData
import com.app.base.ui.RecyclerViewFragment
import com.app.base.utils.LoginUtils
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.exercise.adapter.ExerciseAdapter
import com.selrenix.exercise.api.ExerciseApiModel
import com.evil.recycler.helper.RecyclerHelper

class CenterExerciseFragment : RecyclerViewFragment(), OnReloadListener,
    IFragmentLoadData {

    /**
     * Null until initRecyclerView runs; every later use goes through ?., so calls made before that
     * do nothing.
     */
    private var listAdapter: ExerciseAdapter? = null

    /**
     * Filled from the "userId" argument by the ARouter injector; it picks whose list is queried
     * and which empty view is shown.
     */
    @JvmField
    var userId: String? = null

    override fun useRefresh(): Boolean {
        return true
    }

    override fun refreshData() {
        smartRefreshLayout.quietnessRefresh()
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val space = dp2px(20F)
        listAdapter = ExerciseAdapter(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(space)
            .adapter(listAdapter)
            .init()
        // The viewer's own list gets the ACTIVITY empty view and anyone else's list gets the OTHER
        // one.
        if (LoginUtils.isMe(userId)) {
            listAdapter?.setEmptyView(
                EmptyViewHelper.getRecyclerEmpty(
                    this.recyclerView,
                    EmptyType.ACTIVITY
                )
            )
        } else {
            listAdapter?.setEmptyView(
                EmptyViewHelper.getRecyclerEmpty(
                    this.recyclerView,
                    EmptyType.OTHER
                )
            )
        }
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        // The error view gets this fragment as its OnReloadListener, which leads back to onReload.
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        // Refresh is switched off on the layout here, so loading is started from code in
        // lazyToLoad and onReload.
        smartRefreshLayout.setEnableRefresh(false)
    }

    override fun onFragmentCreated() {
        getProvider(ExerciseApiModel::class)
            .bindRefreshView(smartRefreshLayout)
            .userCenter()
            .setUserId(userId)
            .bindView { isMore, result ->
                if (isMore) {
                    // When isMore is true a further page is appended; otherwise the list is
                    // replaced with a fresh first page.
                    listAdapter?.addDatasAndNotify(result.items)
                } else {
                    listAdapter?.setDatasAndNotify(result.items)
                }
            }
            .bindErrorView { code, isMore, msg ->
                showToast(msg)
                // Only a failed first page shows the error view, so items already loaded stay
                // visible; loading is stopped either way.
                if (!isMore) {
                    listAdapter?.showErrorView()
                }
                listAdapter?.disabledLoading()
            }
    }

    override fun lazyToLoad() {
        if (listAdapter != null && listAdapter?.isNotRealEmpty == true) {
            smartRefreshLayout.firstRefresh()
        } else {
            // 首次刷新已完成则显示空视图，否则显示加载中
            if (smartRefreshLayout.isFirstRefreshComplete) {
                listAdapter?.showEmptyView()
            } else {
                listAdapter?.showLoadingView()
            }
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
}
