/*
 * Shows a ranking list of pictures in a staggered grid, loaded through ImageListApi.rankList with
 * a direction flag and a type chosen in newConstructor. onFragmentCreated sends the request with
 * byCache and then refresh. Each page is appended or replaces the list, and a non-empty append
 * posts a PictureLoadMoreEvent tagged with this instance's mTag. A PictureMoreEvent with the same
 * tag starts loading the next page, and a footer built from the same flag and type sits below the
 * items.
 */
package com.selrenix.whaleimage.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.IEventBusInit
import com.selrenix.whaleimage.adapter.WhalePictureAdapter
import com.selrenix.whaleimage.api.ImageListApi
import com.selrenix.whaleimage.bean.PictureLoadMoreEvent
import com.selrenix.whaleimage.bean.PictureMoreEvent
import com.selrenix.whaleimage.holder.WhaleExpertHeaderFooter
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleRankListFragment : BasePictureRecyclerViewFragment(), IEventBusInit {
    private var mIsDown = false
    private var mType = 0
    /**
     * Must stay declared before mAdapter, because property initializers run in order and the
     * adapter is constructed with mTag.
     */
    private val mTag = toString()

    private val mAdapter = WhalePictureAdapter(mTag)

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val space = dp2px(0.5f)
        RecyclerHelper.with(recyclerView)
                .staggeredManager()
                .addSpaceDecoration().space(space)
                .init()
        mAdapter.bindRecycler(this.recyclerView, smartRefreshLayout)
        // The footer reads mIsDown and mType at this point, so newConstructor has to set them
        // before the view is created.
        mAdapter.addFooter(WhaleExpertHeaderFooter.newConstructor(context)
                .setContent(mIsDown, mType).itemView
        )
        recyclerView.adapter = mAdapter
    }

    override fun onFragmentCreated() {
        getProvider(ImageListApi::class)
                .rankList(mIsDown, mType)
                .bindRefreshView(smartRefreshLayout)
                .bindView { isSuccess, result ->
                    if (isSuccess) {
                        mAdapter.addDatasAndNotify(result?.items)
                        if (!result?.items.isNullOrEmpty()) {
                            EventBus.getDefault().post(PictureLoadMoreEvent(result?.items, mTag))
                        }
                    } else {
                        mAdapter.setDatasAndNotify(result?.items)
                    }
                }
                .bindErrorView { code, isSuccess, message ->
                    showToast(message)
                    // The error view appears only when the flag is false; loading is disabled
                    // either way.
                    if (!isSuccess) {
                        mAdapter.showErrorView()
                    }
                    mAdapter.disabledLoading()
                }.byCache().refresh()
    }

    override fun lazyToLoad() {
        // Unlike a check on existing data, this refreshes with animation every time the lazy load
        // fires.
        smartRefreshLayout.firstRefreshWithAnim()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPictureMoreEvent(event: PictureMoreEvent) {
        if (mTag == event.tag) {
            smartRefreshLayout.autoLoadMore()
        }
    }

    override fun useRefresh(): Boolean {
        return true
    }

    companion object {

        fun newConstructor(isDown: Boolean, position: Int): WhaleRankListFragment {
            val fragment: WhaleRankListFragment = WhaleRankListFragment()
            // Sets the fields read by both the rankList request and the footer.
            fragment.mIsDown = isDown
            fragment.mType = position
            return fragment
        }
    }
}
