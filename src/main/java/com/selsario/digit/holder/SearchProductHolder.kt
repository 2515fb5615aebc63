/*
 * Shows up to three product results from a SearchModel in one search row. Each bind hides all
 * three include slots, maps every search bean into a ProductBean, and inflates the stub for
 * indexes 0 to 2 only once. dispose shows each slot and binds it through a SearchProductViewHolder
 * with the search key.
 */
package com.selsario.digit.holder

import android.view.View

import com.app.tool.Tools
import com.selrenix.common.bean.SearchModel
import com.selrenix.remark.bean.ProductBean
import com.selrenix.remark.holder.SearchProductViewHolder

class SearchProductHolder(itemView: View) : BaseSearchHolder(itemView) {
    override fun onBindData(t: SearchModel?) {
        // Resets all slots, so only the indexes bound below end up visible.
        Tools.Views.hideView(include1, include2, include3)
        t?.beans?.forEachIndexed { index, searchBean ->
            val productBean = ProductBean().apply {
                // The string id becomes an Int through Tools.Strings.toInt and is mirrored into
                // aid.
                id = Tools.Strings.toInt(searchBean.id)
                aid = id
                title = searchBean.title
                content = searchBean.content
                created_at = searchBean.created_at
                tags = searchBean.tags
                liketimes = searchBean.liketimes
                is_like = searchBean.is_like
                status = searchBean.status
                cover = searchBean.cover
                commentnum = searchBean.commentnum
                digest = searchBean.digest
                score = searchBean.score
                start_time = searchBean.start_time
                end_time = searchBean.end_time
                is_focus = searchBean.is_focus
                issue_date = searchBean.issue_date
            }
            when (index) {
                0 -> {
                    // Keeps the view inflated on an earlier bind, because a ViewStub can be
                    // inflated only once.
                    include1 = include1 ?: viewStub1?.inflate()
                    dispose(include1, productBean, t.searchKey())
                }
                1 -> {
                    include2 = include2 ?: viewStub2?.inflate()
                    dispose(include2, productBean, t.searchKey())
                }
                2 -> {
                    include3 = include3 ?: viewStub3?.inflate()
                    dispose(include3, productBean, t.searchKey())
                }
                else -> {}
            }
        }
    }

    /**
     * The slot is shown first, then searchKey is set on the new SearchProductViewHolder before
     * onBindData runs.
     */
    private fun dispose(it: View?, productBean: ProductBean, searchKey: String) {
        Tools.Views.showView(it)
        SearchProductViewHolder(it).apply {
            this.searchKey = searchKey
        }.onBindData(productBean)
    }

    /**
     * This holder returns 3; the sibling holders here return 6, 8, 9 and 12.
     */
    override fun routeIndex() = 3
}
