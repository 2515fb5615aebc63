/*
 * Shows a user's exercises in the personal-center list, for the user named by userId.
 * initRecyclerView builds the adapter with its empty, loading and error views. onFragmentCreated
 * registers an ExerciseApiModel user-center request that is bound to the refresh layout. Requests
 * start through the refresh layout, from lazyToLoad, refreshData and onReload, and results return
 * through the response and error callbacks. userId is filled from the fragment arguments by the
 * injector class.
 */
package com.selrenix.article.fragment

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.AdapterUtils
import com.app.base.bean.BaseResult
import com.app.base.intface.IFragmentLoadData
import com.app.base.ui.RecyclerViewFragment
import com.app.base.utils.LoginUtils
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.exercise.adapter.ExerciseAdapter
import com.selrenix.exercise.api.ExerciseApiModel
import com.selrenix.exercise.bean.ExerciseBean
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.evil.recycler.helper.RecyclerHelper

/**
 * Describe 个人中心 练习
 */
class CenterExerciseFragment : RecyclerViewFragment(), OnReloadListener, IFragmentLoadData {
    @JvmField
    @Autowired
    var userId: String? = null
    private var listAdapter: ExerciseAdapter? = null
    override fun initRecyclerView(recyclerView: RecyclerView) {
        // 20dp is converted to pixels for the space between items.
        val spacePx = AdapterUtils.dp2px(context, 20f)
        listAdapter = ExerciseAdapter(recyclerView, mSmartRefreshLayout)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(spacePx)
                .adapter(listAdapter).init()
        // The logged-in user's own page gets the ACTIVITY empty view, while anyone else's page
        // gets OTHER.
        if (LoginUtils.isMe(userId)) {
            listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(mRecyclerView as ViewGroup?, EmptyType.ACTIVITY))
        } else {
            listAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(mRecyclerView as ViewGroup?, EmptyType.OTHER))
        }
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView as ViewGroup))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView as ViewGroup, this))
        // Pull-to-refresh by the user is turned off, so loads only start from calls in this class.
        mSmartRefreshLayout.setEnableRefresh(false)
    }

    override fun onFragmentCreated() {
        getProvider(ExerciseApiModel::class)
                .bindRefreshView(mSmartRefreshLayout)
                .userCenter()
                .setUserId(userId)
                .bindView(object : OnResponseView<BaseResult<ExerciseBean>> {
                    override fun onResponse(success: Boolean, result: BaseResult<ExerciseBean>) {
                        // When the success flag is true the items are appended to the list; when
                        // it is false they replace the whole list.
                        if (success) {
                            listAdapter?.addDatasAndNotify(result.items)
                        } else {
                            listAdapter?.setDatasAndNotify(result.items)
                        }
                    }
                })
                .bindErrorView(object : OnErrorView {
                    override fun onError(code: Int, hasData: Boolean, message: String) {
                        showToast(message)
                        // The error view appears only when no data is shown, so items already on
                        // screen stay visible after a failed request.
                        if (!hasData) {
                            listAdapter?.showErrorView()
                        }
                        // Load-more is turned off after any error.
                        listAdapter?.disabledLoading()
                    }
                })
    }

    override fun refreshData() {
        mSmartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // If the adapter already holds real data, a first refresh is run. Otherwise the empty view
        // shows once a first refresh has finished, or the loading view before that, and then a
        // quiet refresh starts.
        if (null != listAdapter && listAdapter!!.isNotRealEmpty()) {
            mSmartRefreshLayout.firstRefresh()
        } else {
            if (mSmartRefreshLayout.isFirstRefreshComplete()) {
                listAdapter?.showEmptyView()
            } else {
                listAdapter?.showLoadingView()
            }
            mSmartRefreshLayout.quietnessRefresh()
        }
    }

    override fun onReload() {
        // Called from the error view: the loading view shows again and the request is repeated.
        listAdapter?.showLoadingView()
        mSmartRefreshLayout.quietnessRefresh()
    }

    override fun stopToLoad() {
        mSmartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }
}
