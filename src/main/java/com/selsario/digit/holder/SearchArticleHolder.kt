/*
 * Binds up to three article results into the base slots. Each search bean is copied into an
 * ArticleBean, and its position picks the slot. dispose then attaches the article layout to that
 * slot's VariateLayout and binds a BaseArticleHolder carrying the search keyword. The slots are
 * used as found in initView, and their stubs are never inflated here.
 */
package com.selsario.digit.holder

import android.view.View
import com.app.tool.Tools
import com.selrenix.article.bean.ArticleBean
import com.selrenix.article.holder.BaseArticleHolder
import com.selrenix.common.bean.SearchModel
import com.selsario.digit.R

class SearchArticleHolder(itemView: View) : BaseSearchHolder(itemView) {
    override fun routeIndex() = 4

    override fun onBindData(searchModel: SearchModel?) {
        // All three slots go through hideView before the null checks, so a null model or a null
        // bean list leaves every slot in that reset state.
        Tools.Views.hideView(include1, include2, include3)
        if (searchModel == null) {
            return
        }
        val beans = searchModel.beans ?: return
        for ((typeId, b) in beans.withIndex()) {

            val bean = ArticleBean()
            bean.id = Tools.Strings.toInt(b.id)
            bean.aid = bean.id
            bean.title = b.title
            bean.content = b.content
            bean.created_at = b.created_at
            bean.relativeTime = b.relativeTime
            bean.liketimes = b.liketimes
            bean.is_like = b.is_like
            bean.status = b.status
            bean.category_id = b.category_id
            bean.cover = b.cover
            bean.commentnum = b.commentnum
            bean.digest = b.digest
            bean.author = b.author
            bean.start_time = b.start_time
            bean.end_time = b.end_time
            bean.is_focus = b.is_focus

            // Only positions 0 to 2 have a slot; a fourth bean and any after it are converted but
            // never shown.
            when (typeId) {
                0 -> dispose(include1, bean, searchModel.searchKey())
                1 -> dispose(include2, bean, searchModel.searchKey())
                2 -> dispose(include3, bean, searchModel.searchKey())
            }
        }
    }

    private fun dispose(view: View?, bean: ArticleBean, keyword: String) {
        Tools.Views.showView(view)
        asVariate(view).run {
            attach(R.layout.holder_article_list_search2)
            // The factory builds the holder with the keyword already set, before onBindData
            // renders the bean.
            attachHolder<BaseArticleHolder> { view, _ ->
                BaseArticleHolder(view!!).apply {
                    setKeyword(keyword)
                }
            }.onBindData(bean)
        }
    }
}
