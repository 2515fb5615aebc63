/*
 * Shows a staggered grid of pictures for one category id and time order, paged through an
 * ImageListApi provider bound to the refresh layout. onFragmentCreated wires the provider's
 * results into the adapter. A refresh replaces the data, and a load-more appends and posts the new
 * page on EventBus, tagged with mTag. Errors show a toast, and a failed refresh switches to the
 * error view. Other screens drive the list through EventBus: a more-event with a matching tag asks
 * for the next page, while publish and scroll-top events act only while visible.
 */
package com.selrenix.whaleimage.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.adapter.WhalePictureAdapter
import com.selrenix.whaleimage.api.ImageListApi
import com.selrenix.whaleimage.bean.ImageScrollTopEvent
import com.selrenix.whaleimage.bean.PictureLoadMoreEvent
import com.selrenix.whaleimage.bean.PictureMoreEvent
import com.selrenix.whaleimage.bean.PublishPictureEvent
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhalePictureListFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {
    /**
     * Sent to the provider as the cid on every configuration.
     */
    var aid: Int = 0
    var timeOrder: Int = 0
    private var mAdapter: WhalePictureAdapter? = null
    /**
     * This instance's toString() serves as its EventBus tag, so load-more events can be matched to
     * the list that sent or should handle them.
     */
    val mTag: String = toString()

    companion object {
        fun newConstructor(aid: Int, timeOrder: Int): WhalePictureListFragment {
            val fragment = WhalePictureListFragment()

            fragment.aid = aid
            fragment.timeOrder = timeOrder
            // Kept in the arguments too, so a fragment the system recreates reads them back in
            // onCreate and loads the same category in the same order.
            fragment.arguments = Bundle().apply {
                putInt("aid", aid)
                putInt("timeOrder", timeOrder)
            }

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overwrites the fields set in newConstructor with the saved arguments; requireArguments
        // throws when no arguments were set, so instances must come from newConstructor.
        aid = requireArguments().getInt("aid")
        timeOrder = requireArguments().getInt("timeOrder")
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_whale_picture_list
    }

    override fun useRefresh(): Boolean {
        return true
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // Cells are separated by a 0.5dp gap.
        val spaceDivider = dp2px(0.5f)
        mAdapter = WhalePictureAdapter(mTag)
        mAdapter!!.bindRecycler(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
                .staggeredManager()
                .addSpaceDecoration()
                .space(spaceDivider)
                .adapter(mAdapter)
                .init()

        // Load-more starts off and is turned on by isVisibleHint(true) or setOrder.
        mAdapter!!.openLoadMore(false)

        // A blank 14dp header leaves space above the first row of the grid.
        val view = View(context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(14f))
        mAdapter!!.addHeader(view)

        mAdapter!!.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ARTICLE)
        mAdapter!!.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        mAdapter!!.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        // The loading view stays until the first result or error replaces it.
        mAdapter!!.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(ImageListApi::class)
                .setCid(aid)
                .setOrder(timeOrder)
                .bindRefreshView(smartRefreshLayout)
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        mAdapter?.addDatasAndNotify(result?.items)
                        // The event is posted only when the appended page is non-empty, and it
                        // carries the page items together with mTag.
                        result?.items?.takeIf { it.isNotEmpty() }?.also {
                            EventBus.getDefault()
                                    .post(PictureLoadMoreEvent(result?.items,
                                            mTag))
                        }
                    } else {
                        // A refresh replaces the whole dataset rather than appending.
                        mAdapter?.setDatasAndNotify(result?.items)
                    }
                }
                .bindErrorView { _, isLoadMore, errorMsg ->
                    showToast(errorMsg)
                    // A failed load-more keeps the current items visible; only a failed refresh
                    // shows the error view, whose retry reaches onReload.
                    if (!isLoadMore) {
                        mAdapter?.showErrorView()
                    }
                    // Runs for both kinds of failure.
                    mAdapter?.disabledLoading()
                }
                .byCache()
                .refresh()
    }


    override fun onReload() {
        mAdapter?.showLoadingView()
        // Retry shows the loading view again and re-runs the provider refresh.
        smartRefreshLayout.quietnessRefresh()
    }

    fun setOrder(order: Int) {
        // Example: with timeOrder 0, setOrder(1) stores 1 in the arguments, reconfigures the
        // provider and refreshes; calling setOrder(1) again only reopens load-more.
        if (order != timeOrder) {
            timeOrder = order
            // Written to the arguments as well, so a fragment the system recreates keeps the new
            // order when onCreate reads it back.
            requireArguments().putInt("timeOrder", order)
            getProvider(ImageListApi::class)
                    .setCid(aid)
                    .setOrder(timeOrder)
                    .autoRefresh()
        }

        mAdapter?.openLoadMore(true)
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPictureMoreEvent(event: PictureMoreEvent) {
        // Events tagged by other instances are ignored.
        if (mTag == event.tag) {
            smartRefreshLayout.autoLoadMore()
        }
    }

    /**
     * 刷新图片列表
     * @param event PublishPictureEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPublishEvent(event: PublishPictureEvent) {
        // Only the visible list refreshes, so a publish does not reload every list in the
        // background.
        if (isUiVisible()) {
            smartRefreshLayout.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: ImageScrollTopEvent) {
        if (isUiVisible()) {
            recyclerView.scrollToPosition(0)
        }
    }

    override fun isVisibleHint(isVisible: Boolean) {
        // Load-more is active only while the fragment is visible.
        mAdapter?.openLoadMore(isVisible)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter?.clear()
        smartRefreshLayout.removeAllViews()
        recyclerView.removeAllViews()
    }

}
