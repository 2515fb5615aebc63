/*
 * Wraps a WhaleHomeReadNumberHolder over the same item view and forwards every bind after
 * converting the HandpickBean with toWhaleBean.
 */
package com.selsario.digit.adapter

import android.view.View
import com.selrenix.whalewen.holder.WhaleHomeReadNumberHolder
import com.evil.recycler.holder.RecyclerViewHolder
import com.selsario.digit.bean.HandpickBean

class HandpickWhaleReadHolder(itemView: View) : RecyclerViewHolder<HandpickBean>(itemView) {

    val holder = WhaleHomeReadNumberHolder(itemView)

    override fun onBindData(data: HandpickBean) {
        holder.onBindData(data.toWhaleBean())
    }

    override fun initView(rootView: View) {
    }

}
