/*
 * Shows a featured feed: a header holding topic info from ChoicenessInfoModel, followed by a list
 * of InterestBean items from InterestApiModel, and both requests are keyed by aid. initData builds
 * the adapter and header and then wires both providers. The header's request uses anonymous
 * callbacks, while the activity itself receives the list's responses and errors. Pulling to
 * refresh also re-executes the info request, so the header reloads alongside the list.
 */
package com.selrenix.interest.activity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.bean.BaseResult
import com.app.base.config.SelrenixVersion
import com.selrenix.common.activity.ChoicenessActivity
import com.selrenix.common.api.ChoicenessInfoModel
import com.selrenix.common.bean.ChoicenessInfo
import com.selrenix.common.holder.ChoicenessHeaderHolder
import com.selrenix.common.share.IShareParams
import com.selrenix.interest.R
import com.selrenix.interest.adapter.FeedItemDecoration
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.interest.api.InterestApiModel
import com.selrenix.interest.bean.InterestBean
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.evil.recycler.helper.RecyclerHelper
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class ChoicenessInterestActivity : ChoicenessActivity(), OnResponseView<BaseResult<InterestBean>>, OnErrorView {
    override fun setContentView2() {
        setContentView(R.layout.activity_choiceness_details2)
    }

    private lateinit var dataAdapter: InterestAdapter
    private lateinit var headerHolder: ChoicenessHeaderHolder

    override fun initData() {
        dataAdapter = InterestAdapter(mRecyclerView, smartRefreshLayout)
        dataAdapter.positionType = 8
        RecyclerHelper.with(mRecyclerView).linearManager()
                .adapter(dataAdapter)
                .init()
        mRecyclerView.addItemDecoration(FeedItemDecoration())
        //数据
        headerHolder = ChoicenessHeaderHolder.create(mRecyclerView, "动态精选")
        // The header is attached before either request is made, so it is in place when its info
        // arrives.
        dataAdapter.addHeader(headerHolder.itemView)
        getProvider(ChoicenessInfoModel::class).bindErrorView(object : OnErrorView {
            override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
                showToast(message)
            }
        }).bindView(object : OnResponseView<ChoicenessInfo> {
            override fun onResponse(isMore: Boolean, info: ChoicenessInfo?) {
                if (info != null) {
                    headerHolder.setData(info)
                }
            }
        }).setId(aid)


        getProvider(InterestApiModel::class).choiceness().setId(aid)
                .bindRefreshView(smartRefreshLayout)
                .bindRefreshListener(OnRefreshListener { refreshLayout ->
                    getProvider(ChoicenessInfoModel::class).execute()
                }).bindView(this).bindErrorView(this).byCache().autoRefresh()
    }

    /**
     * A toast shows for every error, while the error view replaces the list only on a first load
     * so that items already shown survive a failed load-more; loading is stopped in both cases.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
        if (!isLoadMore) {
            dataAdapter.showErrorView()
        }
        dataAdapter.disabledLoading()
    }

    /**
     * A load-more appends its items and any other response replaces them; items may be null when
     * data is null.
     */
    override fun onResponse(isMore: Boolean, data: BaseResult<InterestBean>?) {
        if (isMore) {
            dataAdapter.addDatasAndNotify(data?.items)
        } else {
            dataAdapter.setDatasAndNotify(data?.items)
        }
    }

    override fun getShareParams(): IShareParams {
        return object : IShareParams {
            override fun getContentId(): Int {
                return aid
            }

            override fun getTitle(): String? {
                // Falls back to fixed text until the header info has loaded.
                return headerHolder.data?.title ?: "数字尾巴<<动态精选>>"
            }

            override fun getContent(): String? {
                return headerHolder.data?.info?.summary ?: "数字尾巴<<动态精选>>"
            }

            override fun getImageUrl(): String? {
                return headerHolder.data?.info?.path
            }

            override fun getHttpUrl(): String? {
                // For example, aid 42 gives the base PC URL followed by "/topic-42-1.html".
                return SelrenixVersion.getBasePc() + "/topic-" + contentId + "-1.html"
            }

            override fun getHeader(): String? {
                return "数字尾巴"
            }
        }
    }

    /**
     * Exposed as a plain field for the injector, and it stays 0 when no extra is given.
     */
    @JvmField
    @Autowired
    var aid = 0

}
