/*
 * Shows up to three whale results from a SearchModel in one search row. onBindData hides the three
 * include slots and copies each search bean into a WhaleBean, including a LiveExtra with times and
 * status. It then hands the first three to dispose. dispose picks one of four layouts and holder
 * types by the bean's recycleType. It attaches that layout to the slot, builds the matching holder
 * with the keyword and binds the bean. Unlike the sibling holders, no view stub is inflated here,
 * so the include views go to dispose as they are.
 */
package com.selsario.digit.holder

import android.view.View

import com.app.tool.Tools
import com.selrenix.common.bean.SearchModel
import com.selrenix.whalewen.adapter.WhaleHomeAdapter
import com.selrenix.whalewen.bean.LiveExtra
import com.selrenix.whalewen.bean.WhaleBean
import com.selrenix.whalewen.holder.WhaleDayWorldHolder
import com.selrenix.whalewen.holder.WhaleHomeArticleHolder
import com.selrenix.whalewen.holder.WhaleHomeReadNumberHolder
import com.selrenix.whalewen.holder.WhaleLiveViewHolder
import com.selsario.digit.R

class SearchWhaleHolder(itemView: View) : BaseSearchHolder(itemView) {
    override fun onBindData(t: SearchModel?) {
        // Hiding first keeps slots without a matching bean hidden after the loop.
        Tools.Views.hideView(include1, include2, include3)
        t?.beans?.forEachIndexed { index, searchBean ->
            val bean =
                WhaleBean().apply {
                    // The id is parsed to an Int, and aid takes the same number.
                    id = Tools.Strings.toInt(searchBean.id)
                    aid = id
                    type = searchBean.type
                    title = searchBean.title
                    content = searchBean.content
                    created_at = searchBean.created_at
                    updated_at = searchBean.updated_at
                    relativeTime = searchBean.relativeTime
                    tags = searchBean.tags
                    liketimes = searchBean.liketimes
                    is_like = searchBean.is_like
                    status = searchBean.status
                    cover = searchBean.cover
                    commentnum = searchBean.commentnum
                    author = searchBean.author
                    // num is stored as its string form.
                    num = searchBean.num.toString()
                    from = searchBean.from
                    unit = searchBean.unit
                    // cate_name is filled from column_id.
                    cate_name = searchBean.column_id
                    start_time = searchBean.start_time
                    end_time = searchBean.end_time
                    is_focus = searchBean.is_focus
                    // The nested LiveExtra repeats start_time and end_time and carries the bean's
                    // status as live_status.
                    extra =
                        LiveExtra().apply {
                            start_time = searchBean.start_time
                            end_time = searchBean.end_time
                            live_status = searchBean.status
                        }
                }
            // 鲸问的type是四个
            when (index) {
                0 -> {
                    // include1 is passed as it stands, with no stub inflation in this holder.
                    dispose(include1, bean, t.searchKey())
                }
                1 -> {
                    dispose(include2, bean, t.searchKey())
                }
                2 -> {
                    dispose(include3, bean, t.searchKey())
                }
                else -> {}
            }
        }
    }

    private fun dispose(
        view: View?,
        bean: WhaleBean,
        keyword: String,
    ) {
        Tools.Views.showView(view)
        val variate = asVariate(view)
        // recycleType picks the branch: live, day-world, read-number, or the article layout for
        // every other value.
        val recycleType = bean.recycleType()
        if (recycleType == WhaleHomeAdapter.LIVE_TYPE) {
            // The layout is attached before attachHolder, whose factory builds the holder on view
            // v and ignores its second argument.
            variate.attach2(R.layout.holder_live_list)
            // WhaleLiveViewHolder gets its keyword through setKeyword before onBindData.
            variate
                .attachHolder { v, _ ->
                    WhaleLiveViewHolder(v!!).apply { setKeyword(keyword) }
                }.onBindData(bean)
        } else if (recycleType == WhaleHomeAdapter.DAY_WORLD_TYPE) {
            variate.attach2(R.layout.holder_whale_day_world_list)
            // The day-world and read-number holders take the keyword through their keyword
            // property rather than setKeyword.
            variate
                .attachHolder { v, _ -> WhaleDayWorldHolder(v!!).apply { this.keyword = keyword } }
                .onBindData(bean)
        } else if (recycleType == WhaleHomeAdapter.READ_NUMBER_TYPE) {
            variate.attach2(R.layout.holder_whale_home_read_number)
            variate
                .attachHolder { v, _ -> WhaleHomeReadNumberHolder(v!!).apply { this.keyword = keyword } }
                .onBindData(bean)
        } else {
            // Any recycleType other than the three checked above falls through to the article
            // layout.
            variate.attach2(R.layout.holder_search_whale_article)
            variate
                .attachHolder { v, _ -> WhaleHomeArticleHolder(v!!).apply { setKeyword(keyword) } }
                .onBindData(bean)
        }
    }

    /**
     * This holder returns route value 8.
     */
    override fun routeIndex() = 8
}
