/*
 * Binds up to four idle-item results by adding a fourth slot and stub to the three of the base.
 * Each stub is inflated the first time its slot is used. Each search bean is copied into an
 * IdleBean with a smaller field set than the other rows. It is then bound with the keyword through
 * a new IdleViewHolder on the slot.
 */
package com.selsario.digit.holder

import android.view.View
import android.view.ViewStub
import com.app.tool.Tools
import com.selsario.digit.R
import com.selrenix.common.bean.IdleBean
import com.selrenix.common.bean.SearchModel
import com.selrenix.idle.adapter.IdleViewHolder

class SearchIdleHolder(itemView: View) : BaseSearchHolder(itemView) {
    override fun routeIndex() = 11
    /**
     * The fourth slot, looked up in initView like the three of the base.
     */
    var include4: View? = null
    /**
     * Stub for the fourth slot, inflated in onBindData only while include4 is null.
     */
    var viewStub4: ViewStub? = null

    override fun initView(rootView: View) {
        super.initView(rootView)
        include4 = rootView.findViewById(R.id.view_include4) as View?
        viewStub4 = rootView.findViewById(R.id.view_stub4) as ViewStub?
    }

    override fun onBindData(model: SearchModel?) {
        // include4 is reset along with the base slots, so a shorter list on a later bind leaves
        // the fourth slot in that reset state.
        Tools.Views.hideView(include1, include2, include3, include4)
        if (model == null) {
            return
        }
        val beans = model.beans ?: return
        // Indices 0 to 3 are bound; anything above 3 is dropped.
        for ((viewIndex, s) in beans.withIndex()) {
            // Unlike the other rows, no aid is set here, only id.
            val bean = IdleBean().apply {
                id = Tools.Strings.toInt(s.id)
                title = s.title
                created_at = s.created_at
                relativeTime = s.relativeTime
                cover = s.cover
                address = s.address
                author = s.author
                price = s.price
                price = s.price
            }
            when (viewIndex) {
                0 -> if (include1 == null) {
                    include1 = viewStub1?.inflate()
                    dispose(include1, bean, model.searchKey())
                } else {
                    dispose(include1, bean, model.searchKey())
                }
                1 -> if (include2 == null) {
                    include2 = viewStub2?.inflate()
                    dispose(include2, bean, model.searchKey())
                } else {
                    dispose(include2, bean, model.searchKey())
                }
                2 -> if (include3 == null) {
                    include3 = viewStub3?.inflate()
                    dispose(include3, bean, model.searchKey())
                } else {
                    dispose(include3, bean, model.searchKey())
                }
                3 -> if (include4 == null) {
                    // Storing the inflated view matters because a ViewStub can be inflated only
                    // once. With both include4 and viewStub4 null, dispose throws on view!!.
                    include4 = viewStub4?.inflate()
                    dispose(include4, bean, model.searchKey())
                } else {
                    dispose(include4, bean, model.searchKey())
                }
            }
        }
    }

    private fun dispose(view: View?, bean: IdleBean, keyword: String) {
        Tools.Views.showView(view)
        IdleViewHolder(view!!).apply {
            setKeyword(keyword)
            onBindData(bean)
        }
    }
}
