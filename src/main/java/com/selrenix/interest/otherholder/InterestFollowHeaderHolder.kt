/*
 * Header row for the follow section that shows a count and opens MyFollowLabelActivity through
 * ARouter when tapped. Its content is set by calling setNumber, not through onBindData, which does
 * nothing.
 */
package com.selrenix.interest.otherholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.selrenix.interest.R
import com.evil.recycler.holder.BaseRecyclerHolder

class InterestFollowHeaderHolder(itemView: View) : BaseRecyclerHolder<Any?>(itemView) {

    private lateinit var tvNumber: TextView

    override fun initView(rootView: View) {
        tvNumber = rootView.findViewById(R.id.tv_number)
        itemView.setOnClickListener { ARouter.getInstance().build("/interest/MyFollowLabelActivity").navigation() }
    }

    /**
     * Needs initView to have set the lateinit tvNumber; for example, 5 shows as "+5".
     */
    fun setNumber(number: Int) {
        tvNumber.text = "+" + number
    }

    override fun onBindData(adapter: RecyclerView.Adapter<*>, t: Int) {}

    companion object {
        fun createHodler(parent: ViewGroup): InterestFollowHeaderHolder {
            // attachToRoot is false, so the RecyclerView attaches the view itself, not the
            // inflater.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_interest_follow_header, parent, false)
            return InterestFollowHeaderHolder(view)
        }
    }
}
