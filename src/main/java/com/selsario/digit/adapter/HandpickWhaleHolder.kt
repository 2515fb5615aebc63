/*
 * Wraps a WhaleHomeArticleHolder over the same item view and forwards each bind after converting
 * the HandpickBean with toWhaleBean.
 */
package com.selsario.digit.adapter

import android.view.View
import com.selrenix.whalewen.holder.WhaleHomeArticleHolder
import com.evil.recycler.holder.RecyclerViewHolder
import com.selsario.digit.bean.HandpickBean

class HandpickWhaleHolder(itemView: View) : RecyclerViewHolder<HandpickBean>(itemView) {

    val holder = WhaleHomeArticleHolder(itemView)
    override fun onBindData(data: HandpickBean) {
        holder.onBindData(data.toWhaleBean())
    }

    override fun initView(rootView: View) {
    }

}
