/*
 * Shows the list for the id aid in a refreshable RecyclerView fragment. initRecyclerView creates
 * the WhaleDayListAdapter, gives it empty, loading and error views, and shows loading.
 * onFragmentCreated then binds WhaleListApiModel with setCid(aid), replacing items on refresh and
 * appending them on load-more, and ends the chain with byCache. Reload taps and visibility start
 * refreshes through smartRefreshLayout, and scroll-to-top events move the list.
 */
package com.selrenix.whalewen.fragment

import androidx.recyclerview.widget.RecyclerView
import com.app.base.event.WhaleScrollTopEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.whalewen.adapter.WhaleDayListAdapter
import com.selrenix.whalewen.api.WhaleListApiModel
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class WhaleDayWorldListFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {
    /**
     * Written by the ARouter injector from the "aid" argument; it stays 0 if the argument is
     * absent.
     */
    @JvmField
    var aid: Int = 0
    // 列表数据适配器
    private var mAdapter: WhaleDayListAdapter? = null

    override fun useRefresh(): Boolean {
        return true
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // recyclerView 配置
        mAdapter = WhaleDayListAdapter().apply {
            bindRecycler(this@WhaleDayWorldListFragment.recyclerView, smartRefreshLayout)
        }
        // 20dp and 16dp, converted to pixels, are passed to space() for the list's left and right
        // spacing.
        val leftSpace = dp2px(20f)
        val rightSpace = dp2px(16f)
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
                    // A failed first page or refresh shows the error view, while a failed
                    // load-more keeps the items; disabledLoading is called after either kind of
                    // error.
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
        // Called from the error view's reload action: it shows loading again and refreshes
        // quietly.
        mAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // An empty list gets the loading view and a silent refresh, while existing data goes
        // through onRefresh.
        if (mAdapter?.isNotRealEmpty != true) {
            mAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        } else {
            onRefresh()
        }
    }

    /**
     * Ends any refresh still running on the layout when loading stops.
     */
    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    // 滚动到顶部
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: WhaleScrollTopEvent) {
        // Only the visible fragment jumps to its first item; other fragments keep their scroll
        // position.
        if (isUiVisible()) {
            recyclerView.scrollToPosition(0)
        }
    }

}
