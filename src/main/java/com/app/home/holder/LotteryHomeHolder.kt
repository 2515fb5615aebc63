/*
 * Shows a home item as a lottery card: each bind copies HomeBean fields into a new LotteryBean and
 * hands it to a LotteryCardHolder built over this item's root view. Missing text becomes an empty
 * string, and a missing status or time becomes 0.
 */
package com.app.home.holder

import android.view.View
import android.view.ViewGroup

import com.app.home.bean.HomeBean
import com.selrenix.lottery.bean.LotteryBean
import com.selrenix.lottery.hodler.LotteryCardHolder
import com.evil.recycler.holder.RecyclerViewHolder

class LotteryHomeHolder(itemView: View) : RecyclerViewHolder<HomeBean>(itemView) {
    private lateinit var mCardHolder: LotteryCardHolder

    override fun initView(rootView: View) {
        // The root view is cast to ViewGroup, so the item layout's root must be a ViewGroup or
        // this throws ClassCastException.
        this.mCardHolder = LotteryCardHolder(rootView.context, rootView as ViewGroup)
    }

    override fun onBindData(bean: HomeBean) {
        // A new bean on every bind means no field carries over from the row this holder last
        // showed.
        val lotteryBean = LotteryBean()

        lotteryBean.id = bean.aid
        lotteryBean.cover = bean.cover ?: ""
        lotteryBean.content = bean.summary ?: ""
        lotteryBean.background_color = bean.extra?.background_color ?: ""
        lotteryBean.lottery_status = bean.extra?.lottery_status ?: 0
        lotteryBean.title = bean.title ?: ""
        lotteryBean.num = bean.extra?.num ?: ""
        lotteryBean.unit = bean.extra?.unit ?: ""
        lotteryBean.commentnum = bean.commentnum
        // A missing extra gives times of 0L, the same default as the status field.
        lotteryBean.start_time = bean.extra?.start_time?:0L
        lotteryBean.end_time = bean.extra?.end_time?:0L
        // Assigning model is the only hand-off to the card holder in this class.
        mCardHolder.model = lotteryBean

    }
}
