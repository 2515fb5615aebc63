/*
 * Shows a topic screen with a header of topic info above a pull-to-refresh list of its items, plus
 * a share menu. initData reads the lateinit views set in initView, so initView must run first.
 * initData then builds the adapter and header and binds HandpickApiModel to the list. Each refresh
 * also fetches HandpickInfoModel into the header. The share parameters read the header's data and
 * fall back to fixed text until that data arrives.
 */
package com.selsario.digit.activity

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.app.base.Api
import com.app.base.intface.IActivityInit
import com.app.base.intface.INoImmerse
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.selrenix.common.R
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.evil.recycler.helper.RecyclerHelper
import com.selsario.digit.adapter.HandpickAdapter
import com.selsario.digit.adapter.HandpickDecoration
import com.selsario.digit.adapter.HandpickHeaderHolder
import com.selsario.digit.api.HandpickApiModel
import com.selsario.digit.api.HandpickInfoModel

class HandpickActivity : ToolbarActivity(), IActivityInit, ShareCallback, IShareListener,
    INoImmerse {

    /**
     * Set from the "aid" intent extra by the generated injector; it feeds both models, the share
     * content id and the share URL.
     */
    @JvmField
    var aid = 0

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var smartRefreshLayout: BaseSmartRefreshLayout
    private lateinit var listAdapter: HandpickAdapter

    private lateinit var headerHolder: HandpickHeaderHolder

    override fun contentLayoutRes(): Int {
        return R.layout.activity_choiceness_details
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun initData() {
        listAdapter = HandpickAdapter(mRecyclerView, smartRefreshLayout)
        RecyclerHelper.with(mRecyclerView).linearManager()
            .adapter(listAdapter)
            .init()
        mRecyclerView.addItemDecoration(HandpickDecoration())
        headerHolder = HandpickHeaderHolder.create(mRecyclerView)
        // The header view goes into the adapter itself rather than the layout, so it belongs to
        // the list content.
        listAdapter.addHeader(headerHolder.itemView)

        headerHolder.setContentMarginBottom(10)

        getProvider(HandpickApiModel::class)
            .setId(aid)
            .bindRefreshView(smartRefreshLayout)
            .bindRefreshListener {
                // The header info is requested again on every list refresh. If that request fails,
                // the list's error view is shown as well.
                getProvider(HandpickInfoModel::class)
                    .setId(aid)
                    .bindErrorView { _, _, msg ->
                        showToast(msg)
                        listAdapter.showErrorView()
                    }
                    .bindView { _, data ->
                        data?.let(headerHolder::setData)
                    }
                    .execute()
            }
            .bindErrorView { _, isLoadMore, msg ->
                showToast(msg)
                // A first-page failure shows the error view, while a load-more failure keeps the
                // current items; loading is disabled either way.
                if (!isLoadMore) {
                    listAdapter.showErrorView()
                }
                listAdapter.disabledLoading()
            }
            .bindView { isLoadMore, data ->
                data?.let {
                    if (isLoadMore) {
                        listAdapter.addDatasAndNotify(it.items)
                    } else {
                        listAdapter.setDatasAndNotify(it.items)
                    }
                }
            }
            .byCache()
            .autoRefresh()
    }



    override fun actionMore() {
        // Opens the share menu with this activity as its callback.
        getProvider(ShareMenuDialog::class).setType(28)
            .setCallback(this)
            .show()
    }

    override fun getMoreListener(): IMoreListener? {
        return null
    }

    override fun onCollect() {
    }

    /**
     * Returns itself because this activity also implements IShareListener.
     */
    override fun getShareListener(): HandpickActivity {
        return this
    }

    override fun getShareParams(): IShareParams {
        return object : IShareParams {
            override fun getContentId(): Int {
                return aid
            }

            override fun shareTitle(): String {
                // Falls back to the fixed title while the header data is missing.
                return headerHolder.data?.title ?: "数字尾巴<<文章精选>>"
            }

            override fun shareContent(): String {
                return headerHolder.data?.info?.summary ?: "数字尾巴<<文章精选>>"
            }

            override fun shareImage(): String? {
                return headerHolder.data?.info?.path
            }

            override fun shareUrl(): String {
                // For aid 5, this gives BASE_PC_URL followed by "/topic-5-1.html".
                return "${Api.BASE_PC_URL}/topic-${getContentId()}-1.html"
            }

            override fun shareHeader(): String {
                return "数字尾巴"
            }

        }
    }

}
