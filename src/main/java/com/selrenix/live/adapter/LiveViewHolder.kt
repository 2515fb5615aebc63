/*
 * Fills one live-list row from a LiveBean. The title is highlighted with the keyword, and the
 * icon, status text and time text depend on status. The cover comes through Glide, and a debounced
 * click opens the video live detail route. initView looks up the views once, and onBindData then
 * uses them with safe calls, so a missing view is simply skipped.
 */
package com.selrenix.live.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.commonview.view.BoldTextView
import com.selrenix.live.bean.LiveBean
import com.selrenix.whalewen.R
import com.evil.recycler.holder.RecyclerViewHolder

class LiveViewHolder(itemView: View, keyword: String?) : RecyclerViewHolder<LiveBean>(itemView) {

    private var tvTitle: BoldTextView? = null
    private var tvStatus: TextView? = null
    private var tvTime: TextView? = null
    private var ivCover: ImageView? = null
    private var ivIcon: ImageView? = null
    val keyword: String?

    override fun onBindData(t: LiveBean) {
        SearchKeyWordStainer.dye(tvTitle, t.title, keyword)
        // Status 0 means upcoming and 1 means live. Every other value, including negative ones,
        // falls to the ended branch.
        when (t.status) {
            0 -> {
                ivIcon?.setImageResource(R.drawable.live_soon_icon)
                tvStatus?.text = "即将直播"
                // start_time is multiplied by 1000 to turn seconds into the milliseconds the
                // Tools.Time helpers receive. For example, 1,000 becomes 1,000,000.
                val string = t.start_time * 1000
                // The checks run in order (today, tomorrow, the day after, this year) and the
                // first match picks the format. Anything else shows the full year.
                if (Tools.Time.isToday(string)) {
                    tvTime?.text = Tools.Time.formatTime(string, "今天 HH:mm 开始")
                } else if (Tools.Time.isTomorrow(string)) {
                    tvTime?.text = Tools.Time.formatTime(string, "明天 HH:mm 开始")
                } else if (Tools.Time.isAfterTomorrow(string)) {
                    tvTime?.text = Tools.Time.formatTime(string, "后天 HH:mm 开始")
                } else if (Tools.Time.isThisYear(string)) {
                    tvTime?.text = Tools.Time.formatTime(string, "MM 月 dd 日 开始")
                } else {
                    tvTime?.text = Tools.Time.formatTime(string, "yyyy 年 MM 月 dd 日 开始")
                }
            }
            1 -> {
                ivIcon?.setImageResource(R.drawable.live_start_icon)
                tvStatus?.text = "正在直播"
                tvTime?.text = "${t.membernum} 人参与"
            }
            else -> {
                ivIcon?.setImageResource(R.drawable.live_end_icon)
                tvStatus?.text = "直播结束"
                // end_time is converted from seconds to milliseconds the same way, and only the
                // this-year check decides whether the year is shown.
                val end = t.end_time * 1000
                if (Tools.Time.isThisYear(end)) {
                    tvTime?.text = Tools.Time.formatTime(end, "于 MM 月 dd 日结束")
                } else {
                    tvTime?.text = Tools.Time.formatTime(end, "于 yyyy 年 MM 月 dd 日结束")
                }
            }
        }
        // Each bind subscribes a new debounced click on itemView, which navigates with aid set to
        // the bound item's id.
        RxView.debounceClick(itemView)
                .subscribe {
                    ARouter.getInstance()
                            .build("/video/VideoLiveDetailActivity")
                            .withInt("aid", t.id)
                            .navigation()
                }
        GlideUtils.loadWithDefault(t.cover, ivCover)
    }

    override fun initView(rootView: View) {
        // The views are looked up on itemView rather than the rootView parameter.
        tvTitle = itemView.findViewById(R.id.tv_title)
        tvStatus = itemView.findViewById(R.id.tv_status)
        tvTime = itemView.findViewById(R.id.tv_time)
        ivCover = itemView.findViewById(R.id.iv_cover)
        ivIcon = itemView.findViewById(R.id.iv_icon)
    }

    init {
        // The keyword is fixed at construction, so every item this holder binds uses the same
        // highlight term.
        this.keyword = keyword
    }

}
