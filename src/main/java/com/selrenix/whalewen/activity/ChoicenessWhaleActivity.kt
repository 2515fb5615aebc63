/*
 * Shows a curated whale news topic: a header card with the topic's info above a list of its
 * articles, both loaded for the id in aid. initData builds the adapter and list and inserts the
 * header view. It then binds two data providers: one fills the header, and the other fills the
 * list and re-runs the header request on each refresh. shareParams builds share content from
 * whatever the header has loaded and falls back to fixed text.
 */
package com.selrenix.whalewen.activity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.AdapterUtils
import com.app.base.bean.BaseResult
import com.app.base.config.SelrenixVersion
import com.selrenix.common.activity.ChoicenessActivity
import com.selrenix.common.api.ChoicenessInfoModel
import com.selrenix.common.bean.ChoicenessInfo
import com.selrenix.common.holder.ChoicenessHeaderHolder
import com.selrenix.common.share.IShareParams
import com.selrenix.network.request.OnErrorView
import com.selrenix.whalewen.adapter.WhaleHomeAdapter
import com.selrenix.whalewen.api.WhaleListApiModel
import com.selrenix.whalewen.bean.WhaleBean
import com.evil.recycler.helper.RecyclerHelper

class ChoicenessWhaleActivity : ChoicenessActivity() {
    /**
     * Read from the intent extra "aid", keeping 0 when it is absent. It is passed to both setId
     * and setCid below.
     */
    @JvmField
    @Autowired
    var aid = 0
    /**
     * This is only assigned in initData, and shareParams reads it, so sharing before initData
     * throws.
     */
    private lateinit var headerHolder: ChoicenessHeaderHolder
    private lateinit var dataAdapter: WhaleHomeAdapter
    override fun initData() {
        dataAdapter = WhaleHomeAdapter(mRecyclerView, smartRefreshLayout)
        val horizontalPadding = AdapterUtils.dp2px(context, 20f)
        val paddingTop = AdapterUtils.dp2px(context, 16f)
        // The space calls for 0, 1 and 2 all get the same 20dp horizontal and 16dp top spacing.
        RecyclerHelper.with(mRecyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(0, horizontalPadding, paddingTop)
                .space(1, horizontalPadding, paddingTop)
                .space(2, horizontalPadding, paddingTop)
                .adapter(dataAdapter)
                .init()
        // Because the header is added through the adapter, it sits inside the list content instead
        // of outside the RecyclerView.
        headerHolder = ChoicenessHeaderHolder.create(mRecyclerView, "鲸闻精选")
        dataAdapter.addHeader(headerHolder.itemView)
        getProvider(ChoicenessInfoModel::class)
                .bindErrorView(OnErrorView { code: Int, isRefresh: Boolean, error: String? -> showToast(error) })
                .bindView { isRefresh, result: ChoicenessInfo? ->
                    if (result != null) {
                        // A null result leaves the header as it was, so the share fallbacks below
                        // stay in use.
                        headerHolder.setData(result)
                    }
                }
                .setId(aid)
        getProvider(WhaleListApiModel::class)
                .choiceness()
                .setCid(aid)
                .bindRefreshView(smartRefreshLayout)
                .bindRefreshListener { getProvider(ChoicenessInfoModel::class).execute() }
                .bindView { isRefresh: Boolean, result: BaseResult<WhaleBean>? ->
                    if (isRefresh) {
                        dataAdapter.addDatasAndNotify(result?.items)
                    } else {
                        dataAdapter.setDatasAndNotify(result?.items)
                    }
                }
                .bindErrorView(OnErrorView { code: Int, isRefresh: Boolean, error: String? ->
                    showToast(error)
                    dataAdapter.disabledLoading()
                })
                .byCache()
                .autoRefresh()
    }

    override val shareParams: IShareParams
        get() = object : IShareParams {
            override val contentId: Int
                get() = aid
            // Until header data arrives, title and content fall back to the fixed topic label.
            override val title: String
                get() = headerHolder.data?.title ?: "数字尾巴<<鲸闻精选>>"
            override val content: String
                get() = headerHolder.data?.info?.summary ?: "数字尾巴<<鲸闻精选>>"
            override val imageUrl: String?
                get() = headerHolder.data?.info?.path
            // For aid 42, this gives the PC base URL followed by /topic-42-1.html.
            override val httpUrl: String
                get() = "${SelrenixVersion.getBasePc()}/topic-$contentId-1.html"
            override val header: String
                get() = "数字尾巴"
        }
}
