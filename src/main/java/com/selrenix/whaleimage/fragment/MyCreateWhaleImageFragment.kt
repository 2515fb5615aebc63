/*
 * Lists the pictures the user created, loaded from ImageListApi.myCreate into a staggered grid
 * under smartRefreshLayout. Each non-empty page that extends the list is broadcast as a
 * PictureLoadMoreEvent with mTag. A PictureMoreEvent with the same tag pulls in the next page.
 * Every callback goes through mAdapter, so any that arrive before initRecyclerView leave the
 * screen unchanged.
 */
package com.selrenix.whaleimage.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.IEventBusInit
import com.app.tool.Tools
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
 * 我创建的
 */
class MyCreateWhaleImageFragment : BasePictureRecyclerViewFragment(), OnReloadListener,
    IEventBusInit {

    private var mAdapter: WhalePictureAdapter? = null
    /**
     * Taken from this.toString(), it labels outgoing events and is compared against incoming ones;
     * the adapter receives it too.
     */
    private val mTag: String = this.toString()

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val space = dp2px(0.5f)
        mAdapter = WhalePictureAdapter(mTag)
        // The adapter is bound to both the list and smartRefreshLayout before RecyclerHelper
        // installs it.
        mAdapter!!.bindRecycler(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
            .staggeredManager()
            .addSpaceDecoration()
            .space(space)
            .adapter(mAdapter!!)
            .init()
        mAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.CREATE))
        mAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        mAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        // The loading view is shown as soon as the list is set up, so the screen starts in the
        // loading state.
        mAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(ImageListApi::class)
            .myCreate()
            .bindRefreshView(smartRefreshLayout)
            .bindView { append, result ->
                if (append) {
                    // For an appended page, the items are added and, if there are any, broadcast;
                    // a null or empty page adds nothing to announce.
                    mAdapter?.addDatasAndNotify(result?.items)
                    if (result?.items?.isNullOrEmpty() == false) {
                        EventBus.getDefault().post(PictureLoadMoreEvent(result?.items, mTag))
                    }
                } else {
                    // A result that is not appended replaces the whole list.
                    mAdapter?.setDatasAndNotify(result?.items)
                }
            }
            .bindErrorView { error, first, message ->
                showToast(message)
                // When first is true, the error view stays hidden and only the toast and the
                // disabled loading take effect.
                if (!first) {
                    mAdapter?.showErrorView()
                }
                mAdapter?.disabledLoading()
            }
    }

    override fun onReload() {
        // A retry from the error view switches back to the loading view and refreshes quietly.
        mAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        if (Tools.Empty.isEmpty(mAdapter?.datas)) {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                mAdapter?.showEmptyView()
            } else {
                mAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        } else {
            // When data is already present, firstRefresh is called instead of choosing a
            // placeholder.
            smartRefreshLayout.firstRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

    override fun useRefresh(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPictureMoreEvent(event: PictureMoreEvent) {
        // PictureMoreEvent arrives on the main thread; a different tag means another list, so
        // nothing happens.
        if (mTag == event.tag) {
            smartRefreshLayout.autoLoadMore()
        }
    }
}
