/*
 * Lists one user's wallpapers in a staggered grid. initRecyclerView first builds the adapter and
 * its state views. onFragmentCreated then wires the user-center request to them and starts the
 * first load, and later refreshes, reloads and page-ins reuse that request through the refresh
 * layout. The adapter and the EventBus events share mTag. Code opened from this list posts a
 * PictureMoreEvent with that tag to make it load the next page, and gets each new page back as a
 * PictureLoadMoreEvent with the same tag.
 */
package com.selrenix.whaleimage.fragment

import androidx.recyclerview.widget.RecyclerView
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentLoadData
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.whaleimage.adapter.WhalePictureAdapter
import com.selrenix.whaleimage.api.ImageListApi
import com.selrenix.whaleimage.bean.PictureLoadMoreEvent
import com.selrenix.whaleimage.bean.PictureMoreEvent
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A user's wallpapers, shown as a tab of the user's page; the user comes in the "userId" argument.
 * The user's page reloads its current tab through IFragmentLoadData.
 */
class CenterWhaleImageFragment : BasePictureRecyclerViewFragment(), OnReloadListener, IEventBusInit, IFragmentLoadData {

    private var mAdapter: WhalePictureAdapter? = null
    /**
     * A fragment's toString differs between instances, so events meant for another open copy of
     * this list are ignored.
     */
    private val mTag: String = this.toString()

    override fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = WhalePictureAdapter(mTag)
        mAdapter!!.bindRecycler(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
            .staggeredManager()
            .addSpaceDecoration()
            .space(dp2px(0.5f))
            .adapter(mAdapter!!)
            .init()
        // Empty, loading and error views are set before showLoadingView, so the loading view shows
        // until the first answer. The error view calls back onReload on this fragment.
        mAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.CREATE))
        mAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        mAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        mAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(ImageListApi::class)
            .userCenter()
            .setUserId(arguments?.getString("userId"))
            .bindRefreshView(smartRefreshLayout)
            .bindView { append, result ->
                if (append) {
                    mAdapter?.addDatasAndNotify(result?.items)
                    // Only a non-empty page is passed on. The comparison with false is true just
                    // when items is non-null and holds at least one item.
                    if (result?.items?.isNullOrEmpty() == false) {
                        EventBus.getDefault().post(PictureLoadMoreEvent(result?.items, mTag))
                    }
                } else {
                    // A first load or refresh replaces the whole list rather than appending to it.
                    mAdapter?.setDatasAndNotify(result?.items)
                }
            }
            .bindErrorView { _, first, message ->
                showToast(message)
                // The error view replaces the list only when this flag is false; disabledLoading
                // runs in both cases.
                if (!first) {
                    mAdapter?.showErrorView()
                }
                mAdapter?.disabledLoading()
            }
        // The first page is fetched by refreshing through the bound layout, so it takes the same
        // path as a pull-to-refresh.
        smartRefreshLayout.quietnessRefresh()
    }

    override fun refreshData() {
        smartRefreshLayout.quietnessRefresh()
    }

    override fun onReload() {
        // The loading view replaces the error view before the same refresh runs again.
        mAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPictureMoreEvent(event: PictureMoreEvent) {
        // Only the list whose tag the event carries loads more. Its next page reaches bindView
        // with append true and is posted back.
        if (mTag == event.tag) {
            smartRefreshLayout.autoLoadMore()
        }
    }
}
