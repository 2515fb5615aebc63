/*
 * Shows a paged article list for one aid, loaded through an ArticleApiModel provider that is tied
 * to the fragment's refresh layout. onFragmentCreated sets the provider's id, order, error
 * callback and result callback. timeOrder, onReload and lazyToLoad then only start refreshes on
 * that same provider. A refresh replaces the adapter's items and a load-more appends them, and the
 * last item's created_at is passed back through setLastTime. Event-bus events refresh or scroll
 * the list only while the fragment is visible.
 */
package com.selrenix.article.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.RefreshArticleEvent
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.article.adapter.ArticleListAdapter
import com.selrenix.article.api.ArticleApiModel
import com.selrenix.article.bean.ArticleScrollTopEvent
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArticleListFragment : RecyclerViewFragment() , OnReloadListener, IEventBusInit {

    /**
     * Filled from arguments key "aid" by the injector and passed to setId in onFragmentCreated.
     */
    @JvmField var aid = 0
    /**
     * Order passed to setOrder; it stays 0 until timeOrder is called.
     */
    private var timeOrder = 0

    /**
     * Created on first access in initRecyclerView, so recyclerView and smartRefreshLayout must
     * already exist at that point.
     */
    private val listAdapter: ArticleListAdapter? by lazy {
        ArticleListAdapter(recyclerView, smartRefreshLayout)
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val margin = dp2px(12.0f)
        val mYMargin = dp2px(10.0f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(margin, margin, mYMargin, mYMargin)
                .adapter(listAdapter!!)
                .init()
        listAdapter!!.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ARTICLE))
        listAdapter!!.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        // The error view gets this fragment as its reload listener, so its retry action runs
        // onReload.
        listAdapter!!.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
    }

    override fun useRefresh(): Boolean {
        return true
    }

    override fun onFragmentCreated() {
        val provider = getProvider(ArticleApiModel::class)
        provider.setId(aid)
                .setOrder(timeOrder)
                .bindRefreshView(smartRefreshLayout)
                .bindErrorView { i, loadMore, msg ->
                    showToast(msg)
                    // Only a failed first page is replaced by the error view; a failed load-more
                    // keeps the items already shown.
                    if (!loadMore) {
                        listAdapter?.showErrorView()
                    }
                    listAdapter?.disabledLoading()
                }
                .bindView { loadMore, result ->
                    if (loadMore) {
                        listAdapter?.addDatasAndNotify(result.items)
                    } else {
                        listAdapter?.setDatasAndNotify(result.items)
                    }
                    // When the adapter has no last item, setLastTime receives 0.
                    provider.setLastTime(listAdapter?.lastData?.created_at?:0)
                }
        // A cached load is requested only if isInit is already true at this point.
        if (isInit) {
            provider.byCache()
        }
    }

    /**
     * Before init only the field changes, and onFragmentCreated picks it up later. After init the
     * order and id are pushed to the provider. An empty list then shows the loading view and
     * refreshes directly; otherwise autoRefresh runs.
     */
    fun timeOrder(timeOrder: Int) {
        this.timeOrder = timeOrder
        if (isInit) {
            getProvider(ArticleApiModel::class).setOrder(timeOrder)
                .setId(aid).apply {
                    if (listAdapter?.isRealEmpty == true) {
                        listAdapter?.showLoadingView()
                        refresh()
                    } else {
                        autoRefresh()
                    }
                }
        }
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        getProvider(ArticleApiModel::class).refresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        listAdapter?.showDefaultView()
    }

    override fun lazyToLoad() {
        // With no real data, show the loading view and fetch directly; with data, run the layout's
        // animated first refresh.
        if (!listAdapter!!.isNotRealEmpty) {
            listAdapter!!.showLoadingView()
            getProvider(ArticleApiModel::class).refresh()
        } else {
            smartRefreshLayout.firstRefreshWithAnim()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshArticleEvent) {
        // Events that arrive while the fragment is hidden are dropped.
        if (isUiVisible()) {
            onRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: ArticleScrollTopEvent) {
        if (isUiVisible()) {
            recyclerView.scrollToPosition(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        if (isUiVisible()) {
            onRefresh()
        }
    }
}
