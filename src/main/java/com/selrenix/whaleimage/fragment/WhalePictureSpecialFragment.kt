/*
 * Shows a staggered grid of pictures fetched through ImageListApi.special, using the digest flag
 * and aid restored from the arguments. onFragmentCreated binds the request to the refresh layout
 * and starts an automatic refresh. Each result either appends to or replaces the adapter data, and
 * every non-empty append is announced as a PictureLoadMoreEvent. The adapter shares mTag with the
 * fragment, so a PictureMoreEvent carrying that tag makes this instance, and no other, load its
 * next page.
 */
package com.selrenix.whaleimage.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView

import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.app.tool.Tools
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.adapter.WhalePictureAdapter
import com.selrenix.whaleimage.api.ImageListApi
import com.selrenix.whaleimage.bean.PictureLoadMoreEvent
import com.selrenix.whaleimage.bean.PictureMoreEvent
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhalePictureSpecialFragment : RecyclerViewFragment(), IEventBusInit {
    private var dataAdapter: WhalePictureAdapter? = null
    /**
     * Identity string of this instance; the adapter gets it and incoming events are checked
     * against it, so several fragments of this class can tell their own events apart.
     */
    val mTag = toString()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPictureMoreEvent(event: PictureMoreEvent) {
        if (mTag == event.tag) {
            smartRefreshLayout.autoLoadMore()
        }
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_whale_picture_list
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val space = dp2px(0.5f)
        val adapter = WhalePictureAdapter(mTag)
        dataAdapter = adapter
        adapter.bindRecycler(recyclerView, smartRefreshLayout)
        RecyclerHelper.with(recyclerView)
                .staggeredManager()
                .addSpaceDecoration().space(space)
                .adapter(adapter).init()
    }

    override fun onFragmentCreated() {
        arguments?.let {
            // Each lookup falls back to the current field value, so a missing key leaves whatever
            // newConstructor already set.
            isDigest = it.getBoolean(ARG_IS_DIGEST, isDigest)
            aid = it.getInt(ARG_AID, aid)
        }
        getProvider(ImageListApi::class)
                .special(isDigest, aid)
                .bindRefreshView(smartRefreshLayout)
                .bindView { isSuccess, result ->
                    if (isSuccess) {
                        dataAdapter?.addDatasAndNotify(result?.items)
                        if (!result?.items.isNullOrEmpty()) {
                            // Posted only for a non-empty page and tagged with mTag, so listeners
                            // can match the new items to this fragment.
                            EventBus.getDefault().post(PictureLoadMoreEvent(result?.items, mTag))
                        }
                    } else {
                        dataAdapter?.setDatasAndNotify(result?.items)
                    }
                }
                .bindErrorView { code, isSuccess, message ->
                    showToast(message)
                    dataAdapter?.disabledLoading()
                }.autoRefresh()
    }

    override fun lazyToLoad() {
        // Refreshes only while the adapter holds no data, so coming back to the page keeps items
        // already loaded.
        if (Tools.Empty.isEmpty(dataAdapter?.getDatas())) {
            refreshData()
        }
    }

    fun refreshData() {
        smartRefreshLayout.quietnessRefresh()
    }

    /**
     * Set by newConstructor and restored from the arguments; onFragmentCreated passes them to the
     * special request.
     */
    private var isDigest = false
    private var aid = 0

    override fun useRefresh(): Boolean {
        return true
    }

    companion object {
        private const val ARG_IS_DIGEST = "isDigest"
        private const val ARG_AID = "aid"

        /**
         * Writes the values both to the new instance and to its arguments bundle, so
         * onFragmentCreated can restore them when the fragment is rebuilt from its arguments.
         */
        fun newConstructor(id: Int, isDigest: Boolean): WhalePictureSpecialFragment {
            val fragment: WhalePictureSpecialFragment = WhalePictureSpecialFragment()
            fragment.isDigest = isDigest
            fragment.aid = id
            val args = Bundle()
            args.putBoolean(ARG_IS_DIGEST, isDigest)
            args.putInt(ARG_AID, id)
            fragment.arguments = args
            return fragment
        }
    }
}
