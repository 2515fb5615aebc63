/*
 * Shows a list of TypeBean categories, each row with its cate_name, an icon loaded through
 * GlideUtils and a selection marker. At most one item is selected at a time, held in selectList
 * and matched to rows by id. A row click stores that item, redraws every row so only the new one
 * shows the marker, then forwards the click to mOnItemClickCallback. clearSelect drops the
 * selection and redraws the list.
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

class ArticleSelectTagAdapter2 : ComRecyclerViewAdapter<TypeBean, RecyclerViewHolder<TypeBean>>() {
    /**
     * Matching is by id, so a different TypeBean instance with the same id still counts as
     * selected.
     */
    var selectList: TypeBean? = null

    fun clearSelect() {
        selectList = null
        notifyDataSetChanged()
    }

    override fun attachParent(): Boolean {
        return false
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.layout_article_select_tag
    }

    var mOnItemClickCallback: View.OnClickListener? = null

    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<TypeBean> {
        return object : RecyclerViewHolder<TypeBean>(view) {
            private var ivTitle: TextView? = null
            var ivSelect: ImageView? = null
                private set
            private var ivIcon: ImageView? = null

            override fun initView(rootView: View) {
                ivSelect = rootView.findViewById<View>(R.id.iv_select) as ImageView?
                ivIcon = rootView.findViewById<View>(R.id.iv_icon) as ImageView?
                ivTitle = rootView.findViewById<View>(R.id.iv_title) as TextView?
            }

            override fun onBindData(typeBean: TypeBean) {
                ivTitle?.text = typeBean.cate_name
                GlideUtils.loadWithDefault(typeBean.icon, ivIcon)
                // For example, if selectList has id 5, only the row whose bean id is 5 shows
                // ivSelect; null hides the marker on every row.
                if (null != selectList && selectList!!.id == typeBean.id) {
                    Tools.Views.showView(ivSelect)
                } else {
                    Tools.Views.hideView(ivSelect)
                }
                itemView.setOnClickListener {
                    selectList = typeBean
                    // The full redraw is needed so the previously selected row rebinds and hides
                    // its marker.
                    adapter.notifyDataSetChanged()
                    Tools.Views.showView(ivSelect)
                    // The callback gets only the row view, so a listener reads selectList to learn
                    // which item was chosen; selectList is already updated by then.
                    mOnItemClickCallback?.onClick(itemView)
                }
            }
        }
    }
}
