/*
 * Lists remarks from RemarkListApi's userCenter request in a linear RecyclerView under
 * smartRefreshLayout. initRecyclerView builds a ReviewRemarkAdapter that also gets the refresh
 * layout, attaches empty, loading and error views, and shows the loading view at once.
 * onFragmentCreated binds the request so pages replace or extend the list and failures toast,
 * while lazyToLoad, onReload and stopToLoad drive the same layout. All adapter calls use ?., so
 * they do nothing before initRecyclerView has run.
 */
package com.selrenix.remark.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.remark.adapter.ReviewRemarkAdapter
import com.selrenix.remark.api.RemarkListApi
import com.evil.recycler.helper.RecyclerHelper

class CenterRemarkFragment : RecyclerViewFragment(), OnReloadListener {

    private var mHotRemarkAdapter: ReviewRemarkAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        mHotRemarkAdapter = ReviewRemarkAdapter(recyclerView, smartRefreshLayout)
        val horizontal = dp2px(20f)
        val topBottom = dp2px(15f)
        RecyclerHelper.with(this.recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(horizontal, topBottom, horizontal, horizontal)
                .adapter(mHotRemarkAdapter!!)
                .init()
        mHotRemarkAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.REMARK))
        mHotRemarkAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        // Passing this makes onReload the error view's reload handler.
        mHotRemarkAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        mHotRemarkAdapter?.run { showLoadingView() }
    }

    override fun onFragmentCreated() {
        getProvider(RemarkListApi::class)
                .userCenter()
                .bindRefreshView(smartRefreshLayout)
                .bindErrorView { _, isLoadMore, msg ->
                    showToast(msg)
                    // Only a failed first page replaces the list with the error view.
                    if (!isLoadMore) {
                        mHotRemarkAdapter?.showErrorView()
                    }
                    // Runs for first-page and load-more failures alike.
                    mHotRemarkAdapter?.disabledLoading()
                }
                .bindView { isLoadMore, entry ->
                    if (isLoadMore) {
                        mHotRemarkAdapter?.addDatasAndNotify(entry.items)
                    } else {
                        mHotRemarkAdapter?.setDatasAndNotify(entry.items)
                    }
                }
    }

    override fun onReload() {
        mHotRemarkAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // If items are present, firstRefresh runs. Otherwise the empty view appears once the first
        // refresh has completed, or the loading view before that, and a quietnessRefresh follows
        // either way.
        if (mHotRemarkAdapter?.isNotRealEmpty() == true) {
            smartRefreshLayout.firstRefresh()
        } else {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                mHotRemarkAdapter?.showEmptyView()
            }else {
                mHotRemarkAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

}
