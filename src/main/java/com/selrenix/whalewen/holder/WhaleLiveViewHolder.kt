/*
 * Binds a live-stream WhaleBean to a row. It highlights the keyword in the title and chooses the
 * status icon, status text and time line from the live status. It also loads the cover and opens
 * the live detail screen with the id on a tap. The status and times come from extra when it is
 * present, and from the bean's own fields otherwise.
 */
package com.selrenix.whalewen.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.commonview.view.BoldTextView
import com.selrenix.whalewen.R
import com.selrenix.whalewen.bean.WhaleBean
import com.evil.recycler.holder.RecyclerViewHolder

class WhaleLiveViewHolder(itemView: View) : RecyclerViewHolder<WhaleBean>(itemView) {
    var keyword: String? = null

    private var tvTitle: BoldTextView? = null
    private var tvStatus: TextView? = null
    private var tvTime: TextView? = null
    private var ivCover: ImageView? = null
    private var ivIcon: ImageView? = null
    override fun onBindData(data: WhaleBean) {
        SearchKeyWordStainer.dye(tvTitle, data.title, keyword)
        val status: Int
        val startTime: Long
        val endTime: Long
        val extra = data.extra
        // When extra is present, its values override the bean's top-level status and times as a
        // set.
        if (extra != null) {
            status = extra.live_status
            startTime = extra.start_time
            endTime = extra.end_time
        } else {
            status = data.status
            startTime = data.start_time
            endTime = data.end_time
        }
        // Only 1 and 0 have their own branch; every other status value, negative ones included, is
        // shown as ended.
        when (status) {
            1 -> {//正在直播
                ivIcon?.setImageResource(R.drawable.live_start_icon)
                tvStatus?.text = "正在直播"
                // While live, the time line shows the member count instead of a time.
                tvTime?.text = "" + data.membernum + " 人参与"
            }
            0 -> {//即将直播
                ivIcon?.setImageResource(R.drawable.live_soon_icon)
                tvStatus?.text = "即将直播"
                // The checks run from today to this year, and the first match wins. A start
                // tomorrow gets the hour and minute, while a start later this year shows only
                // month and day.
                val time = startTime * 1000
                if (Tools.Time.isToday(time)) {
                    tvTime?.text = Tools.Time.formatTime(time, "今天 HH:mm 开始")
                } else if (Tools.Time.isTomorrow(time)) {
                    tvTime?.text = Tools.Time.formatTime(time, "明天 HH:mm 开始")
                } else if (Tools.Time.isAfterTomorrow(time)) {
                    tvTime?.text = Tools.Time.formatTime(time, "后天 HH:mm 开始")
                } else if (Tools.Time.isThisYear(time)) {
                    tvTime?.text = Tools.Time.formatTime(time, "MM 月 dd 日 开始")
                } else {
                    tvTime?.text = Tools.Time.formatTime(time, "yyyy 年 MM 月 dd 日 开始")
                }
            }
            else -> {//直播结束
                ivIcon?.setImageResource(R.drawable.live_end_icon)
                tvStatus?.text = "直播结束"
                // The year is added only when the end time falls outside this year.
                val time = endTime * 1000
                if (Tools.Time.isThisYear(time)) {
                    tvTime?.text = Tools.Time.formatTime(time, "于 MM 月 dd 日结束")
                } else {
                    tvTime?.text = Tools.Time.formatTime(time, "于 yyyy 年 MM 月 dd 日结束")
                }
            }
        }

        // A new debounced click subscription is made on each bind, and it captures the current
        // data's id.
        RxView.debounceClick(itemView)
            .subscribe {
                ARouter.getInstance().build("/video/VideoLiveDetailActivity")
                    .withInt("aid", data.id)
                    .navigation()
            }

        GlideUtils.loadWithDefault(data.cover, ivCover)

    }

    override fun initView(rootView: View) {
        // The views are looked up through the holder's own findViewById rather than on rootView.
        tvTitle = findViewById(R.id.tv_title)
        tvStatus = findViewById(R.id.tv_status)
        tvTime = findViewById(R.id.tv_time)
        ivCover = findViewById(R.id.iv_cover)
        ivIcon = findViewById(R.id.iv_icon)
    }
}
