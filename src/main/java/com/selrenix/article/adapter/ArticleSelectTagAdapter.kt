/*
 * Lists TypeBean categories with a name and an icon and lets the user pick one, tracking the
 * single pick in selectList. Tapping a row stores its bean and redraws the whole list, so only the
 * row whose id matches shows its select mark. It then calls mOnItemClickCallback with the row
 * view, and callers read the pick from selectList.
 */
package com.selrenix.article.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.article.R
import com.selrenix.common.bean.TypeBean
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class ArticleSelectTagAdapter : ComRecyclerViewAdapter<TypeBean, RecyclerViewHolder<TypeBean>>() {
    var mOnItemClickCallback: View.OnClickListener? = null
    /**
     * Holds at most one bean; null means nothing is picked, and rows compare ids, not instances.
     */
    var selectList: TypeBean? = null

    fun clearSelect() {
        selectList = null
        notifyDataSetChanged()
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<TypeBean> {
        return object : RecyclerViewHolder<TypeBean>(view) {

            private var ivSelect: ImageView? = null
            private var ivIcon: ImageView? = null
            private var ivTitle: TextView? = null

            override fun onBindData(typeBean: TypeBean) {
                ivTitle?.text = typeBean.cate_name
                GlideUtils.loadWithDefault(typeBean.icon, ivIcon)
                if (selectList != null && selectList!!.id == typeBean.id) {
                    Tools.Views.showView(ivSelect)
                } else {
                    Tools.Views.hideView(ivSelect)
                }
                itemView.setOnClickListener {
                    // Redrawing every row is what hides the mark on the previously picked row,
                    // while showing it here marks the tapped row at once.
                    selectList = typeBean
                    adapter.notifyDataSetChanged()
                    Tools.Views.showView(ivSelect)
                    if (mOnItemClickCallback != null) {
                        mOnItemClickCallback!!.onClick(itemView)
                    }
                }
            }

            override fun initView(rootView: View) {
                ivSelect = rootView.findViewById(R.id.iv_select)
                ivIcon = rootView.findViewById(R.id.iv_icon)
                ivTitle = rootView.findViewById(R.id.iv_title)
            }
        }
    }

    override fun onCreateLayoutRes(viewType: Int) = R.layout.layout_article_select_tag

    override fun attachParent(): Boolean {
        return false
    }
}
