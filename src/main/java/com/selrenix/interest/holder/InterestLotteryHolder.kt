/*
 * Shows a lottery card inside the interest feed by copying an InterestBean into a new LotteryBean
 * and handing it to a LotteryCardHolder built on the item's root view.
 */
package com.selrenix.interest.holder

import android.view.View
import android.view.ViewGroup

import com.selrenix.interest.bean.InterestBean
import com.selrenix.lottery.bean.LotteryBean
import com.selrenix.lottery.hodler.LotteryCardHolder
import com.evil.recycler.holder.RecyclerViewHolder

class InterestLotteryHolder(itemView: View) : RecyclerViewHolder<InterestBean>(itemView) {
    private lateinit var mCardHolder: LotteryCardHolder

    override fun initView(rootView: View) {
        // initView must run before onBindData because mCardHolder is lateinit, and the root view
        // is cast to ViewGroup here.
        mCardHolder = LotteryCardHolder(rootView.context, rootView as ViewGroup)
    }

    override fun onBindData(bean: InterestBean) {
        val lotteryBean = LotteryBean()
        lotteryBean.id = bean.id
        lotteryBean.cover = bean.cover.orEmpty()
        lotteryBean.content = bean.content.orEmpty()
        // Fields read from a missing extra fall back to empty strings, a zero status and zero
        // times.
        lotteryBean.background_color = bean.extra?.background_color.orEmpty()
        lotteryBean.lottery_status = bean.extra?.lottery_status ?: 0
        lotteryBean.title = bean.title.orEmpty()
        lotteryBean.num = bean.extra?.num.orEmpty()
        lotteryBean.unit = bean.extra?.unit.orEmpty()
        lotteryBean.commentnum = bean.commentnum
        lotteryBean.start_time = bean.extra?.start_time ?: 0L
        lotteryBean.end_time = bean.extra?.end_time ?: 0L
        mCardHolder.model = lotteryBean
    }
}
