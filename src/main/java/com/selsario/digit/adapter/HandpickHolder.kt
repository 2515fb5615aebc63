/*
 * Binds a HandpickBean row by converting it with toInterestBean and handing it to a holder from
 * InterestAdapter, which is built inside a VariateLayout for that bean's recycle type.
 */
package com.selsario.digit.adapter

import android.view.View
import com.selrenix.interest.adapter.InterestAdapter
import com.evil.recycler.holder.RecyclerViewHolder
import com.selsario.digit.R
import com.selsario.digit.bean.HandpickBean
import com.selsario.digit.view.VariateLayout

/**
 * 可变布局适配器Holder
 */
class HandpickHolder(itemView: View) : RecyclerViewHolder<HandpickBean>(itemView) {

    private val variate: VariateLayout = itemView.findViewById(R.id.variate_layout)

    override fun onBindData(data: HandpickBean) {
        val interestBean = data.toInterestBean()
        val viewType = interestBean.recycleType()
        // The layout and the inner holder come from the same viewType, so the inflated view
        // matches the holder built over it.
        variate.attach(InterestAdapter.onCreateInterestLayoutRes(viewType))
        val holder = variate.attachHolder { view, _ ->
            InterestAdapter.createInterestViewHolder(view!!, viewType, 0)
        }
        // Passes this row's adapter to the inner holder before binding.
        holder.selfAdapter = adapter
        holder.onBindData(interestBean)
    }

    override fun initView(rootView: View) {

    }
}
