/*
 * Binds up to three interest-post results into the base slots, each with a separator line shown
 * only alongside its slot. Each search bean is copied into an InterestBean, and the search model's
 * extra is kept as is. dispose lets InterestAdapter pick the layout and holder from the bean's
 * recycleType, passing positionType as well. It then attaches them to the slot's VariateLayout and
 * binds with this row's adapter as selfAdapter.
 */
package com.selsario.digit.holder

import android.view.View
import com.app.tool.Tools
import com.selrenix.common.bean.SearchModel
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.interest.bean.InterestBean
import com.evil.recycler.holder.RecyclerViewHolder
import com.selsario.digit.R

class SearchInterestHolder(itemView: View) : BaseSearchHolder(itemView) {
    private var line1: View? = null
    private var line2: View? = null
    private var line3: View? = null
    /**
     * Never reassigned in this class, so every holder created here receives 0.
     */
    private var positionType = 0

    override fun initView(rootView: View) {
        super.initView(rootView)
        line1 = rootView.findViewById(R.id.line1) as View?
        line2 = rootView.findViewById(R.id.line2) as View?
        line3 = rootView.findViewById(R.id.line3) as View?
    }

    override fun onBindData(model: SearchModel?) {
        Tools.Views.hideView(include1, include2, include3,
                line1, line2, line3)
        if (model == null) {
            return
        }
        val beans = model.beans ?: return
        for ((typeId, s) in beans.withIndex()) {
            val bean = InterestBean()
            bean.id = Tools.Strings.toInt(s.id)
            bean.aid = bean.id
            bean.title = s.title
            bean.content = s.content
            bean.created_at = s.created_at
            bean.updated_at = s.updated_at
            bean.relativeTime = s.relativeTime
            bean.liketimes = s.liketimes
            bean.is_like = s.is_like
            bean.status = s.status
            bean.category_id = s.category_id
            bean.cover = s.cover
            // tags and imagePaths from the search bean land in tag_id and imgs_url.
            bean.tag_id = s.tags
            bean.commentnum = s.commentnum
            bean.digest = s.digest
            bean.author = s.author
            bean.start_time = s.start_time
            bean.end_time = s.end_time
            bean.is_focus = s.is_focus
            bean.imgs_url = s.imagePaths
            bean.quoted = s.quoted
            bean.type = s.type
            bean.quotedrow = s.quotedrow
            bean.quotedrow = s.quotedrow
            bean.extra = s.extra
            // The keyword is carried on the bean; dispose passes no keyword separately.
            bean.keyword = model.searchKey()
            // Positions above 2 have no slot and are dropped after conversion.
            when (typeId) {
                0 -> {
                    Tools.Views.showView(line1)
                    dispose(include1, bean)
                }
                1 -> {
                    Tools.Views.showView(line2)
                    dispose(include2, bean)
                }
                2 -> {
                    Tools.Views.showView(line3)
                    dispose(include3, bean)
                }
            }

        }
    }

    override fun routeIndex(): Int = 5

    private fun dispose(view: View?, bean: InterestBean) {
        Tools.Views.showView(view)
        asVariate(view).run {
            // recycleType is computed once and used for both the layout lookup and the holder
            // factory.
            val recycleType = bean.recycleType()
            val layoutRes = InterestAdapter.onCreateInterestLayoutRes(recycleType)
            attach(layoutRes)
            attachHolder<RecyclerViewHolder<InterestBean>> { view, _ ->
                InterestAdapter.createInterestViewHolder(view!!, recycleType, positionType)
            }.apply {
                selfAdapter = this@SearchInterestHolder.adapter
            }.onBindData(bean)
        }

    }
}
