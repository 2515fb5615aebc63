/*
 * Shows up to three report results from a SearchModel in one search row. onBindData hides the
 * include slots, copies each search bean into an experience ProductBean, and inflates the matching
 * stub once for indexes 0 to 2. dispose shows the slot and binds it through a SearchViewHolder
 * with the keyword.
 */
package com.selsario.digit.holder

import android.view.View

import com.app.tool.Tools
import com.selrenix.common.bean.SearchModel
import com.selrenix.experience.adapter.SearchViewHolder
import com.selrenix.experience.bean.ProductBean

class SearchReportHolder(itemView: View) : BaseSearchHolder(itemView) {

    override fun onBindData(t: SearchModel?) {
        // Hides all slots, so a shorter result list leaves the unused ones hidden.
        Tools.Views.hideView(include1, include2, include3)
        t?.beans?.forEachIndexed { index, searchBean ->
            val productBean = ProductBean().apply {
                // The id is parsed to an Int by Tools.Strings.toInt, and aid takes the same value.
                id = Tools.Strings.toInt(searchBean.id)
                aid = id
                title = searchBean.title
                content = searchBean.content
                created_at = searchBean.created_at
                relativeTime = searchBean.relativeTime
                liketimes = searchBean.liketimes
                is_like = searchBean.is_like
                status = searchBean.status
                cover = searchBean.cover
                commentnum = searchBean.commentnum
                digest = searchBean.digest
                start_time = searchBean.start_time
                end_time = searchBean.end_time
                is_focus = searchBean.is_focus
                // Among these holders, only this mapping copies choose_num and sign_num.
                choose_num = searchBean.choose_num
                sign_num = searchBean.sign_num
            }
            when (index) {
                0 -> {
                    // The elvis inflates the stub on the first bind only; later binds reuse
                    // include1, since a ViewStub cannot be inflated twice.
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
     * view!! throws a NullPointerException when neither an inflated include nor a stub was there.
     */
    private fun dispose(view: View?, productBean: ProductBean, key:String) {
        Tools.Views.showView(view)
        SearchViewHolder(view!!).apply {
            setKeyword(key)
        }.onBindData(productBean)
    }

    /**
     * Fixed route value for this holder.
     */
    override fun routeIndex() = 6
}
