/*
 * Wraps a WhaleLiveViewHolder over the same item view and forwards each bind after converting the
 * HandpickBean with toWhaleBean.
 */
package com.selsario.digit.adapter

import android.view.View
import com.selrenix.whalewen.holder.WhaleLiveViewHolder
import com.evil.recycler.holder.RecyclerViewHolder
import com.selsario.digit.bean.HandpickBean

class HandpickWhaleLiveHolder(itemView: View) : RecyclerViewHolder<HandpickBean>(itemView) {

    val holder = WhaleLiveViewHolder(itemView)
    override fun onBindData(data: HandpickBean) {
        holder.onBindData(data.toWhaleBean())
    }

    override fun initView(rootView: View) {
    }

}
