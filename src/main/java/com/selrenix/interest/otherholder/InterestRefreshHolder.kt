/*
 * Row that, when tapped, posts a refresh request for the interest feed and then removes itself.
 */
package com.selrenix.interest.otherholder

import android.view.View
import android.widget.TextView

import com.app.base.event.InterestRefreshEvent
import com.selrenix.interest.R
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.interest.bean.InterestBean
import com.evil.recycler.holder.RecyclerViewHolder

import org.greenrobot.eventbus.EventBus

class InterestRefreshHolder(itemView: View) : RecyclerViewHolder<InterestBean>(itemView) {
    private var tvTitle: TextView? = null

    override fun onBindData(interestBean: InterestBean) {
        // The holder must sit in an InterestAdapter; any other adapter makes this cast throw.
        val adapter = adapter as InterestAdapter
        itemView.setOnClickListener {
            // A positionType of 0 picks the FOCUSED scene; any other value picks HOT.
            val type = if (adapter.positionType == 0) {
                InterestRefreshEvent.Scene.FOCUSED
            } else {
                InterestRefreshEvent.Scene.HOT
            }

            // The event is posted before the row removes itself.
            EventBus.getDefault().post(InterestRefreshEvent(type))
            removeAndNotifySelf()
        }
    }

    override fun initView(rootView: View) {
        tvTitle = findViewById(R.id.tv_title)
    }
}
