/*
 * Shows the list for the id aid with WhaleHomeAdapter in a refreshable RecyclerView fragment,
 * preparing empty, loading and error views and showing loading before the first request.
 * onFragmentCreated binds WhaleListApiModel with setCid(aid), replacing items on refresh and
 * appending them on load-more, and ends the chain with byCache. Reload taps, visibility, comment
 * events and scroll-to-top events act through smartRefreshLayout or recyclerView.
 */
package com.selrenix.whalewen.fragment

import androidx.recyclerview.widget.RecyclerView
import com.app.base.event.RefreshCommentEvent
import com.app.base.event.WhaleScrollTopEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.whalewen.adapter.WhaleHomeAdapter
import com.selrenix.whalewen.api.WhaleListApiModel
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class WhaleListFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {
    /**
     * Set by the ARouter injector from the "aid" argument; it is 0 when the argument is absent.
     */
    @JvmField
    var aid: Int = 0
    // 列表数据适配器
    private var mAdapter: WhaleHomeAdapter? = null

    override fun useRefresh(): Boolean {
        return true
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // recyclerView 配置
        mAdapter = WhaleHomeAdapter(recyclerView, smartRefreshLayout)
        // Right spacing is 12dp here, against 16dp in the other whale list fragments.
        val leftSpace = dp2px(20f)
        val rightSpace = dp2px(12f)
        RecyclerHelper.with(this.recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(leftSpace, rightSpace)
                .adapter(mAdapter)
                .init()
        // 设置空布局
        mAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ARTICLE)
        // 设置加载布局
        mAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        // 设置异常加载布局
        mAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        // 首次显示加载布局
        mAdapter?.showLoadingView()

    }

    // 初始化数据并加载
    override fun onFragmentCreated() {
        // 初始化数据
        getProvider(WhaleListApiModel::class)
                .setCid(aid)
                .bindRefreshView(smartRefreshLayout)
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        mAdapter?.addDatasAndNotify(result?.items)
                    } else {
                        mAdapter?.setDatasAndNotify(result?.items)
                    }
                }.bindErrorView { _, isLoadMore, s ->
                    showToast(s)
                    // Errors on a first page or refresh show the error view, while load-more
                    // errors keep the items; disabledLoading follows in both cases.
                    if (!isLoadMore) {
                        mAdapter?.showErrorView()
                    }
                    mAdapter?.disabledLoading()
                }.byCache()
    }

    /**
     * 点击加载data
     */
    override fun onReload() {
        mAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    /**
     * Items already shown (isNotRealEmpty true) go through onRefresh; a null adapter or an empty
     * list shows the loading view and refreshes quietly.
     */
    override fun lazyToLoad() {
        // 再次到该页面,重新加载数据
        if (mAdapter?.isNotRealEmpty == true) {
            onRefresh()
        } else {
            mAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    /**
     * Ends any refresh still running on the layout.
     */
    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    // 评论刷新事件回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        // Comment events refresh the list quietly, but only while this fragment is visible.
        if (isUiVisible()) {
            smartRefreshLayout.quietnessRefresh()
        }
    }

    // 滚动到顶部
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: WhaleScrollTopEvent) {
        // Scroll-to-top events jump to the first item only in the visible fragment.
        if (isUiVisible()) {
            recyclerView.scrollToPosition(0)
        }
    }

}
