/*
 * Shows a refreshable list of recommended users. initView binds the refresh layout and the list,
 * and initData gives the adapter its empty, loading and error views, then starts a
 * RecommendUserApi page load whose results fill the adapter. After an error, onReload brings back
 * the loading view and asks the refresh layout to load again.
 */
package com.selrenix.interest.activity

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.InitTitle
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.interest.R
import com.selrenix.interest.adapter.RecommendUserAdapter
import com.selrenix.interest.api.RecommendUserApi
import com.evil.recycler.helper.RecyclerHelper

class RecommendUserActivity : ToolbarActivity(), InitTitle, OnReloadListener {
    private var userAdapter: RecommendUserAdapter? = null
    private lateinit var refreshLayout: BaseSmartRefreshLayout
    private lateinit var recyclerView: RecyclerView

    override fun contentLayoutRes(): Int = R.layout.activity_recommend
    override fun initView() {
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.recycler_view)
    }

    override fun initData() {
        userAdapter = RecommendUserAdapter()
        RecyclerHelper.with(recyclerView).linearManager().adapter(userAdapter).init()

        userAdapter?.emptyView = EmptyViewHelper.getFollowEmpty(recyclerView, EmptyType.RECOMMEND_USER, "")
        userAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        userAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        // The loading view is shown before the request runs, so the list does not show as empty
        // while the first page is still on its way.
        userAdapter?.showLoadingView()

        val page = getProvider(RecommendUserApi::class)
        // The isLoadMore flag in bindView marks a load-more page: those rows are appended,
        // otherwise the list is replaced.
        page.bindRefreshView(refreshLayout).bindView { isLoadMore, result ->
            if(isLoadMore) userAdapter?.addDatasAndNotify(result.getItems())
            else userAdapter?.setDatasAndNotify(result.getItems())
        }.bindErrorView{code, isLoadMore, errorMessage ->
            showToast(errorMessage)
            // A failed load-more leaves the rows already shown; only a failed first or refresh
            // load swaps the list for the error view, whose reload action calls onReload.
            if(!isLoadMore) userAdapter?.showErrorView()
        }.byCache().execute()
    }

    override fun onReload() {
        userAdapter?.showLoadingView()
        // Switching to the loading view first hides the error view while the refresh layout reruns
        // the bound page request.
        refreshLayout.quietnessRefresh()
    }

    override fun initTitle(): String ="认识有趣的尾巴们"
}
