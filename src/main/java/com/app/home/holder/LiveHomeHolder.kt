/*
 * Binds a live-stream home item by its live_status: 0 is upcoming, 1 is live now and 2 is ended.
 * Each case sets the status label text, a skin colour from SkinManager and the line beneath it.
 * The start and end times are multiplied by 1000 before formatting, so they are read as seconds
 * and turned into milliseconds. A null extra or any other status value leaves the views as they
 * were.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.home.bean.HomeBean
import com.app.tool.Tools
import com.selrenix.home.R
import com.skin.libs.SkinManager

class LiveHomeHolder(itemView: View) : BaseHomeHolder(itemView) {

    private lateinit var ivLive: ImageView
    private lateinit var tvNumber: TextView
    private lateinit var tvStatus: TextView

    override fun onBindData(homeBean: HomeBean) {
        super.onBindData(homeBean)

        when (homeBean.extra?.live_status) {
            0 -> {
                this.tvStatus.text = "即将直播"
                tvStatus.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color4B8DDB))
                (homeBean.extra!!.start_time * 1000L).run {

                    // The checks run from the nearest day outward, and return@run stops at the
                    // first match, so the wording is today, then tomorrow, then the day after
                    // tomorrow, then month and day, then the full date.
                    if (Tools.Time.isToday(this)) {
                        tvNumber.text = Tools.Time.formatTime(this, "今天 HH:mm 开始")
                        return@run
                    }

                    if (Tools.Time.isTomorrow(this)) {
                        tvNumber.text = Tools.Time.formatTime(this, "明天 HH:mm 开始")
                        return@run
                    }

                    if (Tools.Time.isAfterTomorrow(this)) {
                        tvNumber.text = Tools.Time.formatTime(this, "后天 HH:mm 开始")
                        return@run
                    }

                    if (Tools.Time.isThisYear(this)) {
                        tvNumber.text = Tools.Time.formatTime(this, "MM 月 dd 日 开始")
                        return@run
                    }

                    tvNumber.text = Tools.Time.formatTime(this, "yyyy 年 MM 月 dd 日 开始")
                }

            }
            1 -> {
                this.tvStatus.text = "正在直播"
                tvStatus.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color4BDB9A))
                // Live items show the participant count in place of a time.
                tvNumber.text = "${homeBean.membernum} 人参与"

            }
            2 -> {
                this.tvStatus.text = "直播结束"
                tvStatus.setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorFF7777))
                (homeBean.extra!!.end_time * 1000L).run {
                    // Ended streams show month and day if the end falls in the current year, and
                    // otherwise the full date with the year.
                    if (Tools.Time.isThisYear(this)) {
                        tvNumber.text = Tools.Time.formatTime(this, "于 MM 月 dd 日结束")
                        return@run
                    }
                    tvNumber.text = Tools.Time.formatTime(this, "于 yyyy 年 MM 月 dd 日结束")
                }

            }
        }
    }

    /**
     * These lateinit views must be set here before onBindData runs, or the first bind throws.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        tvNumber = rootView.findViewById(R.id.tv_number)
        tvStatus = rootView.findViewById(R.id.tv_status)
        ivLive = rootView.findViewById(R.id.iv_live)
    }
}
