/*
 * Shows the curated article list for one topic id, aid, in a refreshable RecyclerView with a
 * header card above the list. initData sets up the list and adds the header. It then configures an
 * article request that serves cached items first and refreshes automatically. Each refresh also
 * loads the header info in a separate request. getShareParams builds share content from whatever
 * header data has arrived, with fixed fallbacks.
 */
package com.selrenix.article.activity

import com.app.base.AdapterUtils
import com.app.base.bean.BaseResult
import com.app.base.config.SelrenixVersion
import com.selrenix.article.adapter.ChoicenessArticleAdapter
import com.selrenix.article.api.ArticleApiModel
import com.selrenix.article.bean.ArticleBean
import com.selrenix.common.activity.ChoicenessActivity
import com.selrenix.common.api.ChoicenessInfoModel
import com.selrenix.common.bean.ChoicenessInfo
import com.selrenix.common.holder.ChoicenessHeaderHolder
import com.selrenix.common.share.IShareParams
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.evil.recycler.helper.RecyclerHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class ChoicenessArticleActivity : ChoicenessActivity() {

    @JvmField
    var aid = 0
    private lateinit var headerHolder: ChoicenessHeaderHolder
    private lateinit var listAdapter: ChoicenessArticleAdapter

    override fun initData() {
        listAdapter = ChoicenessArticleAdapter(mRecyclerView, smartRefreshLayout)
        // Converts 12dp to pixels for the list spacing below.
        val space = AdapterUtils.dp2px(context, 12f)
        RecyclerHelper.with(mRecyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(0, space, space)
                .space(1, space, space)
                .space(2, space, space)
                .adapter(listAdapter)
                .init()
        // headerHolder is lateinit and is only assigned here, so getShareParams must not run
        // before initData.
        headerHolder = ChoicenessHeaderHolder.create(mRecyclerView, "文章精选")
        listAdapter.addHeader(headerHolder.itemView);
        headerHolder.setContentMarginBottom(10)
        getProvider<ArticleApiModel>()
                .setId(aid)
                .choiceness()
                .bindRefreshView(smartRefreshLayout)
                .bindRefreshListener(object : OnRefreshListener {
                    // On every refresh, the header info is fetched by aid in its own request.
                    override fun onRefresh(it: RefreshLayout) {
                        getProvider<ChoicenessInfoModel>()
                                .setId(aid)
                                .bindErrorView(object : OnErrorView {
                                    override fun onError(apiId: Int, cache: Boolean, errorMsg: String?) {
                                        showToast(errorMsg)
                                        listAdapter.showErrorView()
                                    }
                                })
                                .bindView(object : OnResponseView<ChoicenessInfo> {
                                    override fun onResponse(cache: Boolean, result: ChoicenessInfo?) {
                                        // A null result leaves the header showing its previous
                                        // data.
                                        if (result != null) headerHolder.setData(result)
                                    }
                                })
                                .execute()
                    }

                })
                .bindErrorView(object : OnErrorView {
                    override fun onError(apiId: Int, cache: Boolean, errorMsg: String?) {
                        showToast(errorMsg)
                        // When cache is true, only the toast is shown and the list is left as it
                        // is. Loading is disabled in both cases.
                        if (!cache) {
                            listAdapter.showErrorView()
                        }
                        listAdapter.disabledLoading()
                    }

                })
                .bindView(object : OnResponseView<BaseResult<ArticleBean>> {
                    override fun onResponse(cache: Boolean, result: BaseResult<ArticleBean>?) {
                        // Cached items are appended, and network items replace the whole list, so
                        // a fresh response overwrites what the cache showed.
                        if (cache) {
                            listAdapter.addDatasAndNotify(result?.items)
                        } else {
                            listAdapter.setDatasAndNotify(result?.items)
                        }
                    }
                })
                .byCache()
                .autoRefresh()
    }

    override fun getShareParams(): IShareParams {
        return object : IShareParams {
            override fun getContent(): String {
                // Falls back to fixed text while the header data or its info is still null.
                return headerHolder.data?.info?.summary ?: "数字尾巴<<文章精选>>"
            }

            override fun getImageUrl(): String? {
                return headerHolder.data?.info?.path
            }

            override fun getTitle(): String {
                return headerHolder.data?.title ?: "数字尾巴<<文章精选>>"
            }

            override fun getHeader(): String {
                return "数字尾巴"
            }

            override fun getContentId(): Int {
                return aid
            }

            override fun getHttpUrl(): String {
                // contentId reads getContentId(), so for aid 123 the link is the base PC address
                // followed by /topic-123-1.html.
                return SelrenixVersion.getBasePc() + "/topic-" + contentId + "-1.html"
            }
        }
    }
}
