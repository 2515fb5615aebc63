/*
 * Shows a curated list screen for one topic id, aid. A header is filled from ChoicenessInfoModel,
 * and a paged list from ExperienceListModel feeds HomeAdapter. The header request is only set up
 * in initData. It is executed from the list's refresh listener, so the header is reloaded on every
 * refresh. Each list response either replaces or extends the adapter data, depending on isAppend.
 * The share parameters read the header data only when asked, and fall back to fixed text while the
 * header data is still missing.
 */
package com.selrenix.experience.activity

import com.app.base.AdapterUtils
import com.app.base.bean.BaseResult
import com.app.base.config.SelrenixVersion
import com.selrenix.common.activity.ChoicenessActivity
import com.selrenix.common.api.ChoicenessInfoModel
import com.selrenix.common.bean.ChoicenessInfo
import com.selrenix.common.holder.ChoicenessHeaderHolder
import com.selrenix.common.share.IShareParams
import com.selrenix.experience.adapter.HomeAdapter
import com.selrenix.experience.api.ExperienceListModel
import com.selrenix.experience.bean.ExperBean
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.evil.recycler.helper.RecyclerHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class ChoicenessExperienceActivity : ChoicenessActivity() {

    private lateinit var mAdapter: HomeAdapter
    private lateinit var headerHolder: ChoicenessHeaderHolder

    /**
     * Set from the "aid" intent extra before initData runs. It stays 0 when the extra is absent.
     */
    @JvmField
    var aid = 0

    override fun initData() {

        mAdapter = HomeAdapter()

        // The spacing values are given in dp and converted to pixels for the current density.
        RecyclerHelper.with(mRecyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(0, AdapterUtils.dp2px(context, 20f), AdapterUtils.dp2px(context, 15f))
                .adapter(mAdapter)
                .init()

        headerHolder = ChoicenessHeaderHolder.create(mRecyclerView, "众测体验精选")
        // The header is added as an adapter header, so it scrolls together with the list items.
        mAdapter.addHeader(headerHolder.itemView)

        getProvider(ChoicenessInfoModel::class)
                ?.bindErrorView(object : OnErrorView {
                    override fun onError(code: Int, flag: Boolean, errorMessage: String?) {
                        showToast(errorMessage)
                    }
                })!!
                .bindView(object : OnResponseView<ChoicenessInfo> {
                    override fun onResponse(success: Boolean, info: ChoicenessInfo?) {
                        info?.let {
                            headerHolder.setData(it)
                        }
                    }
                })!!
                .setId(aid)

        getProvider(ExperienceListModel::class)
                ?.setId(aid)
                ?.bindRefreshView(smartRefreshLayout)
                ?.choiceness()
                ?.bindRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(it: RefreshLayout) {
                        // This is the only place the header data is requested, so it is refreshed
                        // together with the list.
                        getProvider(ChoicenessInfoModel::class)?.execute()
                    }
                })?.bindView(object : OnResponseView<BaseResult<ExperBean>> {
                    override fun onResponse(isAppend: Boolean, result: BaseResult<ExperBean>?) {
                        // isAppend marks a following page, whose items are added. Any other
                        // response replaces the whole list.
                        if (isAppend) {
                            mAdapter.addDatasAndNotify(result?.items)
                        } else {
                            mAdapter.setDatasAndNotify(result?.items)
                        }
                    }
                })
                ?.bindErrorView(object : OnErrorView {
                    override fun onError(code: Int, flag: Boolean, errorMessage: String?) {
                        showToast(errorMessage)
                    }

                })
                ?.byCache()
                ?.execute()

    }

    override fun getShareParams(): IShareParams {
        return object : IShareParams {
            override fun getContentId(): Int {
                return aid
            }

            override fun getTitle(): String {
                // headerHolder.data is null until the header response arrives, so sharing before
                // that uses the fallback strings.
                return headerHolder.data?.title ?: "数字尾巴<<众测精选>>"
            }

            override fun getContent(): String {
                return headerHolder.data?.info?.summary ?: "数字尾巴<<众测精选>>"
            }

            override fun getImageUrl(): String? {
                return headerHolder.data?.info?.path
            }

            override fun getHttpUrl(): String {
                // Built from the PC base URL and the topic id. For example, aid 42 gives the base
                // followed by "/topic-42-1.html".
                return SelrenixVersion.getBasePc() + "/topic-${getContentId()}-1.html"
            }

            override fun getHeader(): String {
                return "数字尾巴"
            }
        }
    }
}
