/*
 * Shows up to three tag results from a SearchModel inside one search row. onBindData hides the
 * three include slots, turns each search bean into a TagsBean, and inflates the view stub for that
 * index only once. dispose then shows the slot and binds it through a LabelViewHolder that carries
 * the search keyword.
 */
package com.selsario.digit.holder

import android.view.View

import com.app.tool.Tools
import com.selrenix.common.bean.SearchModel
import com.selrenix.common.bean.TagsBean
import com.selrenix.label.adapter.LabelViewHolder

class SearchLabelHolder(itemView: View) : BaseSearchHolder(itemView) {

    override fun onBindData(t: SearchModel?) {
        // Hiding first means a slot left over from an earlier bind stays hidden when the new model
        // has fewer beans; for example, two beans leave include3 hidden.
        Tools.Views.hideView(include1, include2, include3)
        t?.beans?.forEachIndexed { index, searchBean ->
            val tagsBean = TagsBean().apply {
                // The search id is converted with Tools.Strings.toInt, and the same number goes
                // into aid.
                id = Tools.Strings.toInt(searchBean.id)
                aid = id
                title = searchBean.title
                icon = searchBean.icon
                follow_num = searchBean.follow_num
                created_at = searchBean.created_at
                liketimes = searchBean.liketimes
                is_like = searchBean.is_like
                status = searchBean.status
                cover = searchBean.cover
                commentnum = searchBean.commentnum
                start_time = searchBean.start_time
                end_time = searchBean.end_time
                is_focus = searchBean.is_focus
            }
            when (index) {
                0 -> {
                    // A ViewStub can be inflated only once, so the elvis reuses the view from an
                    // earlier bind instead of calling inflate again.
                    include1 = include1 ?: viewStub1?.inflate()
                    dispose(include1, tagsBean, t.searchKey())
                }
                1 -> {
                    include2 = include2 ?: viewStub2?.inflate()
                    dispose(include2, tagsBean, t.searchKey())
                }
                2 -> {
                    include3 = include3 ?: viewStub3?.inflate()
                    dispose(include3, tagsBean, t.searchKey())
                }
                else -> {}
            }
        }
    }

    /**
     * view!! throws if both the stub and the include were null.
     */
    private fun dispose(view: View?, tagsBean: TagsBean, key: String) {
        Tools.Views.showView(view)
        LabelViewHolder(view!!).apply {
            setKeyword(key)
        }.onBindData(tagsBean)
    }

    override fun routeIndex() = 9
}
