/*
 * Shows an experience card in the curated feed by handing the bound bean, converted with
 * toExperBean, to the experience module's HomeAdapter.Holder, which is built on this same
 * itemView.
 */
package com.selsario.digit.adapter

import android.view.View
import com.selrenix.experience.adapter.HomeAdapter
import com.evil.recycler.holder.RecyclerViewHolder
import com.selsario.digit.bean.HandpickBean

open class HandpickExperHolder(itemView: View) : RecyclerViewHolder<HandpickBean>(itemView) {

    val holder = HomeAdapter.Holder(itemView)

    override fun onBindData(data: HandpickBean) {
        holder.onBindData(data.toExperBean())
    }

    /**
     * Left empty because the HomeAdapter.Holder delegate finds the views.
     */
    override fun initView(rootView: View) {
    }
}
