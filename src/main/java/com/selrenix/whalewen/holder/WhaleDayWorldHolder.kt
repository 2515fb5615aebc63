/*
 * Fills a quote row from a WhaleBean. initView finds the four views once. onBindData sets them for
 * each bean and replaces the click listener, so a recycled row opens its current quote. The detail
 * screen gets the id as "aid" and the whole bean as JSON in "data".
 */
package com.selrenix.whalewen.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools
import com.evil.recycler.holder.RecyclerViewHolder
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.whalewen.R
import com.selrenix.whalewen.bean.WhaleBean

/**
 * Binds one daily quote (鲸语, type 15): its picture, words, source and day; a tap opens the quote.
 */
class WhaleDayWorldHolder(itemView: View) : RecyclerViewHolder<WhaleBean>(itemView) {

    private var mIvCover: ImageView? = null
    private var mTvContent: TextView? = null
    private var mTvFrom: TextView? = null
    private var mTvTime: TextView? = null

    override fun onBindData(bean: WhaleBean) {
        GlideUtils.loadWithDefault(bean.cover, mIvCover)
        // The plain-text content, or the title when content is null, is dyed with the holder's
        // keyword, which may be null.
        SearchKeyWordStainer.dye(mTvContent, bean.contents ?: bean.title, keyword?.toString())
        mTvFrom?.text = bean.from
        // issue_date is in seconds; the quote is of that day (else of its creation).
        val day = if (bean.issue_date > 0) bean.issue_date else bean.created_at
        // Seconds times 1000 give the milliseconds the formatter takes, e.g. 1700000000 becomes
        // 1700000000000.
        mTvTime?.text = Tools.Time.formatTimeStatus(day * 1000)
        itemView.setOnClickListener {
            ARouter.getInstance().build("/whalewen/WhaleWorldDetailActivity")
                .withInt("aid", bean.id)
                .withString("data", GsonUtils.toJson(bean))
                .navigation()
        }
    }

    override fun initView(rootView: View) {
        mIvCover = rootView.findViewById(R.id.iv_cover)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mTvFrom = rootView.findViewById(R.id.tv_from)
        mTvTime = rootView.findViewById(R.id.tv_time)
    }
}
