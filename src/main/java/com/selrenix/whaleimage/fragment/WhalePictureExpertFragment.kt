/*
 * Shows an expert ranking for one rule, with the first three entries in a top header and the rest
 * in the list body. A pull-to-refresh calls onRefresh, which requests page 1 of the rank list with
 * this fragment as the Retrofit callback. When the user is logged in, it also requests the user's
 * own rank, which fills a second header inserted after the first. initRecyclerView must run before
 * any response arrives, because the responses write into the lateinit header holders. Load-more is
 * off, and lazyToLoad starts the first refresh only while the list body is empty.
 */
package com.selrenix.whaleimage.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.bean.BaseResult
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.RecyclerViewFragment
import com.app.base.utils.LoginUtils
import com.app.base.utils.ToastUtils
import com.app.tool.Tools
import com.selrenix.common.bean.PictureItemsBean
import com.selrenix.network.base.BaseErrorFilter
import com.selrenix.network.request.OkRequest
import com.selrenix.whaleimage.adapter.WhalePictureExpertAdapter
import com.selrenix.whaleimage.api.ImageApi
import com.selrenix.whaleimage.holder.WhaleExpertHeaderFooter
import com.selrenix.whaleimage.holder.WhaleExpertHeaderHolder1
import com.selrenix.whaleimage.holder.WhaleExpertHeaderHolder2
import com.evil.recycler.helper.RecyclerHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WhalePictureExpertFragment : RecyclerViewFragment(), Callback<BaseResult<PictureItemsBean>>, OnRefreshListener {
    companion object {
        fun newConstructor(index: Int): WhalePictureExpertFragment {
            val fragment = WhalePictureExpertFragment()
            // Index 0 selects "day" and any other index selects "amount"; both requests in
            // onRefresh send this value as the rule.
            fragment.mRule = if (index == 0) "day" else "amount"
            return fragment
        }
    }

    private var mWhalePictureExpertAdapter: WhalePictureExpertAdapter? = null
    lateinit var whaleExpertHeaderHolder1: WhaleExpertHeaderHolder1
    lateinit var whaleExpertHeaderHolder2: WhaleExpertHeaderHolder2
    lateinit var whaleExpertHeaderFooter: WhaleExpertHeaderFooter

    /**
     * Must be assigned before the first refresh, because onRefresh reads it for both requests;
     * only newConstructor assigns it.
     */
    lateinit var mRule: String

    override fun onRefresh(refreshLayout: RefreshLayout) {

        // The page is always 1, and the result arrives in this fragment's onResponse or onFailure.
        OkRequest.instance(ImageApi::class.java)
                .getRankList("expert", mRule, 1)
                .enqueue(this)


        // The personal rank request runs alongside the list request; its failure is ignored and
        // plays no part in finishing the refresh.
        if (LoginUtils.isHasLogin()) {
            OkRequest.instance(ImageApi::class.java)
                    .getMyRank(mRule)
                    .enqueue(object : Callback<PictureItemsBean> {
                        override fun onResponse(call: Call<PictureItemsBean>, response: Response<PictureItemsBean>) {
                            if (response.isSuccessful) {
                                // The personal rank header is added only once, after the top-three header
                                if (mWhalePictureExpertAdapter != null
                                        && mWhalePictureExpertAdapter!!.headerCount == 1) {
                                    mWhalePictureExpertAdapter?.addHeader(whaleExpertHeaderHolder2.itemView)
                                }

                                // Runs on every successful response, so repeated refreshes update
                                // the same header view in place.
                                whaleExpertHeaderHolder2.setData(response.body())

                            }
                        }

                        override fun onFailure(call: Call<PictureItemsBean>, t: Throwable) {

                        }
                    })
        }
    }

    override fun onResponse(call: Call<BaseResult<PictureItemsBean>>, response: Response<BaseResult<PictureItemsBean>>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null && !Tools.Empty.isEmpty(body.items)) {
                val items = body.items
                // Example: with 5 items, indices 0, 1 and 2 fill the header's first three places,
                // and the loop breaks at index 3.
                for (i in items.indices) {
                    when (i) {
                        0 -> whaleExpertHeaderHolder1.setNo1(items[i])
                        1 -> whaleExpertHeaderHolder1.setNo2(items[i])
                        2 -> whaleExpertHeaderHolder1.setNo3(items[i])
                        else -> break
                    }
                }
                // With 3 or fewer items only the header is filled and the adapter keeps its
                // previous list, so dataCount can stay 0 and lazyToLoad will refresh again.
                if (items.size > 3) {
                    // Removing index 0 three times drops the three header entries from the
                    // response list itself, which is then handed to the adapter; for 5 items, 2
                    // remain.
                    items.removeAt(0)
                    items.removeAt(0)
                    items.removeAt(0)
                    mWhalePictureExpertAdapter?.setDatasAndNotify(items)
                }
            }

        }
        // This runs for both successful and unsuccessful HTTP responses; onFailure also finishes.
        smartRefreshLayout.finishRefresh()
    }

    override fun onFailure(call: Call<BaseResult<PictureItemsBean>>, t: Throwable) {
        // Both failure paths end the refresh animation, like the unsuccessful branch of
        // onResponse.
        ToastUtils.showShort(BaseErrorFilter.byThrowableMessage(t))
        smartRefreshLayout.finishRefresh()
    }

    override fun initRefreshLayout(layout: BaseSmartRefreshLayout) {
        // Only pull-to-refresh is enabled, so the list never goes past page 1.
        layout.setEnableLoadMore(false)
        layout.setOnRefreshListener(this)
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // The header order matters: after this step headerCount is 1, which the personal rank
        // response checks before adding holder 2 in second place.
        mWhalePictureExpertAdapter = WhalePictureExpertAdapter()
        whaleExpertHeaderHolder1 = WhaleExpertHeaderHolder1.newConstructor(recyclerView.context)
        mWhalePictureExpertAdapter?.addHeader(whaleExpertHeaderHolder1.itemView)

        whaleExpertHeaderHolder2 = WhaleExpertHeaderHolder2.newConstructor(recyclerView.context)

        whaleExpertHeaderFooter = WhaleExpertHeaderFooter.newConstructor(recyclerView.context)
        mWhalePictureExpertAdapter?.addFooter(whaleExpertHeaderFooter.setContent()?.itemView)

        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(0, dp2px(20f))
                .animation()
                .adapter(mWhalePictureExpertAdapter)
                .init()
    }

    override fun lazyToLoad() {
        // After data has loaded, returning to this fragment does not reload it; the refresh here
        // goes through onRefresh via the listener set in initRefreshLayout.
        if (mWhalePictureExpertAdapter == null || mWhalePictureExpertAdapter!!.dataCount == 0) {
            smartRefreshLayout.autoRefresh()
        }
    }

    override fun useRefresh(): Boolean {
        return true
    }

}
