/*
 * Shows a web page loaded from a local asset and fills it with two lists fetched natively.
 * RemarkLikeListApi results go through onResponse into the page's "getNewThesis" or
 * "getMoreComment" functions. HotRemarkApi results go straight to "getSplendidThesis". Both
 * requests are configured in initData from the fragment arguments. refreshData re-runs both on
 * pull-to-refresh, on a RefreshEvent, after a like toggle, or from loadData when no list JSON has
 * been kept.
 */
package com.selrenix.remark.fragment

import android.os.Bundle
import android.text.TextUtils
import com.app.base.event.RefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.tool.Tools
import com.selrenix.common.api.CommonPresenter
import com.selrenix.network.SelrenixType
import com.selrenix.network.base.BaseWebFragment
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.selrenix.remark.api.HotRemarkApi
import com.selrenix.remark.api.RemarkLikeListApi
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemarkListFragment : BaseWebFragment(), IEventBusInit,
    OnResponseView<String?>, OnErrorView {

    private val h5Name = "comment-list"

    companion object {
        /**
         * Stores id and have in the arguments bundle that initData reads back; a fragment built
         * without this factory has no arguments and skips both request setups.
         */
        fun newConstructor(id: Int, have: Int): RemarkListFragment {
            val fragment = RemarkListFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putInt("have", have)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        webView?.loadAsset(h5Name)
        arguments?.also {
            val id = it.getInt("id")
            val have = it.getInt("have")

            // Both providers get the flipped value: have 0 becomes 1, and any other value, such as
            // 1 or 5, becomes 0.
            getProvider<RemarkLikeListApi>()
                .setHave(if (have == 0) 1 else 0)
                .setId(id)
                .bindView(this)
                .bindErrorView(this)

            getProvider<HotRemarkApi>()
                .setHave(if (have == 0) 1 else 0)
                .setId(id)
                .bindView { _: Boolean, s: String? ->
                    Tools.Views.hideView(mProgress)
                    // The hot list skips onResponse, so it never sets json and never calls
                    // finishLoad.
                    webView?.loadJs(h5Name, "getSplendidThesis", s)
                }
                .bindErrorView(this)
        }

        webView?.setNativeClickListener { type: Int, data: Array<String?> ->
            // action 18 toggles the like state of a review
            if (type == 18) {
                // data[1] must be a non-null integer string, or !! or toInt throws; data[0] equal
                // to "0" passes true to like, any other value passes false.
                val reviewId = data[1]!!.toInt()
                CommonPresenter(reviewId, SelrenixType.REVIEW)
                    .like("0" == data[0]) { _: Boolean, _: Boolean -> refreshData() }
            }
        }

        webView?.setOnWebRefreshListener {
            refreshData()
        }

        webView?.setOnWebLoadMoreListener {
            getProvider<RemarkLikeListApi>().loadMore()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent) {
        refreshData()
    }

    private fun refreshData() {
        getProvider<RemarkLikeListApi>()
            .execute()
        getProvider<HotRemarkApi>()
            .execute()
    }

    override fun loadData() {
        // json is set only by first-page responses of the like list, so a second loadData call
        // does not re-request once a non-empty page has arrived.
        if (TextUtils.isEmpty(json)) {
            refreshData()
        }
    }

    var json: String? = null

    override fun onResponse(isMore: Boolean, data: String?) {
        if (isMore) {
            Tools.Views.hideView(mProgress)
            webView?.loadJs(h5Name, "getMoreComment", data)
            webView.finishLoad()
        } else {
            Tools.Views.hideView(mProgress)
            json = data
            webView?.loadJs(h5Name, "getNewThesis", data)
            webView.finishLoad()
        }
    }

    /**
     * The error hides the progress view and ends the web view's refresh or load-more state.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        // Both the code and isLoadMore are ignored, so a failed first page and a failed load-more
        // are handled alike.
        showToast(message)
        Tools.Views.hideView(mProgress)
        webView?.finishLoad()
    }
}
