package com.selrenix.interest.fragment

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired

import com.app.base.bean.BaseResult
import com.app.base.intface.IFragmentLoadData
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.interest.adapter.FeedItemDecoration
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.interest.api.InterestApiModel
import com.selrenix.interest.bean.InterestBean
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.selrenix.video.utils.RecyclerVideoHelper
import com.evil.recycler.helper.RecyclerHelper

/**
 * Posts of one user on their user-centre page (route /interest/CenterDynamicFragment, argument
 * "userId"); it is its own reload, response and error target like MyCreateDynamicFragment.
 */
class CenterDynamicFragment : RecyclerViewFragment(), OnReloadListener, IFragmentLoadData, OnResponseView<BaseResult<InterestBean>?>, OnErrorView {

    @JvmField
    @Autowired
    var userId: String? = null

    override fun useRefresh() = true

    var dataAdapter: InterestAdapter? = null

    override fun createViewRes(): Int {
        return com.app.base.R.layout.fragment_recycler_view2
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = InterestAdapter(recyclerView, smartRefreshLayout)
                .apply { setPositionType(4) }
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .adapter(dataAdapter)
                .init()
        this.recyclerView.addItemDecoration(FeedItemDecoration())
        //空
        dataAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.CREATE)
        dataAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        dataAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        // Loading view is shown before any request so the list is never blank while the first page
        // is fetched.
        dataAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        this.getProvider(InterestApiModel::class)
                .userCenter()
                .setUserId(userId)
                .bindRefreshView(smartRefreshLayout)
                .bindErrorView(this)
                .bindView(this)
    }

    /** The user page asks its tabs to refresh; before the view exists the first load is still to come. */
    override fun refreshData() {
        if (view != null) smartRefreshLayout.quietnessRefresh()
    }

    override fun onReload() {
        dataAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // With data already present a normal first refresh runs; otherwise a placeholder is picked
        // by whether a first refresh has finished (empty) or not (loading), then a quiet refresh
        // runs.
        if (dataAdapter?.isNotRealEmpty == true) {
            smartRefreshLayout.firstRefresh()
        }else {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                dataAdapter?.showEmptyView()
            }else {
                dataAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        }
    }

    /*************************************视频管理*************************************/

    override fun onStart() {
        super.onStart()
        if (this.isUiVisible()) {
            RecyclerVideoHelper.judgeResume(recyclerView)
        }
    }

    override fun onStop() {
        super.onStop()
        if (this.isUiVisible()) {
            RecyclerVideoHelper.judgePause(recyclerView)
        }
    }

    //viewpager的切换
    override fun isVisibleHint(isVisible: Boolean) {
        if (isInit) {
            RecyclerVideoHelper.judgePause(recyclerView)
        }
    }

    /**
     * A failed load-more keeps the rows already shown; only a failed first page swaps in the error
     * view. Loading is disabled in both cases.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
        if (!isLoadMore) {
            dataAdapter?.showErrorView()
        }
        dataAdapter?.disabledLoading()
    }

    /**
     * isMore appends a page; otherwise the list is replaced.
     */
    override fun onResponse(isMore: Boolean, data: BaseResult<InterestBean>?) {
        if (isMore) {
            dataAdapter?.addDatasAndNotify(data?.items)
        }else {
            dataAdapter?.setDatasAndNotify(data?.items)
        }
    }
}
