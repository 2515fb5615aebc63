/*
 * Binds up to three mixed home-feed results into the base slots, each paired with a separator line
 * that is shown only together with its slot. Each search bean becomes a HomeBean, and its extra
 * data is rebuilt as an ExtraBean when present. dispose then lets HomeAdapter choose both the
 * layout and the holder from the bean's recycleType, attaches them to the slot's VariateLayout and
 * binds. The class is open, and its initView adds the three line lookups after the base lookup.
 */
package com.selsario.digit.holder

import android.view.View
import com.app.home.adapter.HomeAdapter
import com.app.home.bean.ExtraBean
import com.app.home.bean.HomeBean
import com.app.tool.Tools
import com.selrenix.common.bean.SearchModel
import com.evil.recycler.holder.RecyclerViewHolder
import com.selsario.digit.R

open class SearchHotHolder(itemView: View) : BaseSearchHolder(itemView) {
    private var line1: View? = null
    private var line2: View? = null
    private var line3: View? = null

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
            val bean = HomeBean()
            bean.id = Tools.Strings.toInt(s.id)
            bean.aid = bean.id
            bean.title = s.title
            // The search content fills summary here and is copied again into extra.content below.
            bean.summary = s.content
            bean.created_at = s.created_at
            bean.updated_at = s.updated_at
            bean.relativeTime = s.relativeTime
            bean.liketimes = s.liketimes
            bean.is_like = s.is_like
            bean.status = s.status
            bean.cover = s.cover
            bean.commentnum = s.commentnum
            bean.author = s.author
            bean.start_time = s.start_time
            bean.end_time = s.end_time
            bean.is_focus = s.is_focus
            bean.imgs_url = s.homeUrl
            bean.type = s.type
            // With no extra on the search bean, bean.extra is left unset. When one is present, the
            // ExtraBean mixes fields from the nested extra with top-level ones such as from,
            // issue_date, unit and num.
            if (s.extra != null) {
                val extra = ExtraBean()
                extra.live_status = s.extra.live_status
                extra.start_time = s.extra.start_time
                extra.end_time = s.extra.end_time
                extra.from = s.from
                extra.content = s.content
                extra.time = s.issue_date
                extra.unit  = s.unit
                extra.num = s.num.toString()
                bean.extra = extra
            }
            // The keyword travels on the bean, since dispose passes nothing else to the inner
            // holder.
            bean.keyword = model.searchKey()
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

    override fun routeIndex(): Int = 1

    private fun dispose(view: View?, bean: HomeBean) {
        Tools.Views.showView(view)
        asVariate(view).run {
            val recycleType = bean.recycleType()
            val layoutRes = HomeAdapter.onCreateInterestLayoutRes(recycleType)
            attach(layoutRes)
            attachHolder<RecyclerViewHolder<HomeBean>> { view, _ ->
                HomeAdapter.createInterestViewHolder(view!!, recycleType)
            }.apply {
                // The inner holder gets this row's adapter as selfAdapter before onBindData runs.
                selfAdapter = this@SearchHotHolder.adapter
            }.onBindData(bean)
        }
    }
}
