/*
 * Binds a live-stream card in the interest feed: the cover, a tag label, a keyword-highlighted
 * title, and a status badge whose colour and caption depend on extra.live_status, with a second
 * line for the viewer count, start time or end time. initView calls the base class first and must
 * run before binding so the nullable view fields are set. onBindData also runs the base binding
 * first, then replaces the inherited username behaviour. Tapping the card opens the live detail
 * route. The more button opens a popup that sends a reduce-recommendation request for the live
 * type.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.popup.CommonPopupWindow
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.interest.R
import com.selrenix.interest.api.ReduceRecommendApi
import com.selrenix.interest.bean.InterestBean
import com.selrenix.network.SelrenixTypes

class InterestLiveHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvContent: TextView? = null
    private var tvType: TextView? = null
    private var ivLive: ImageView? = null
    private var tvStatus: TextView? = null
    private var tvNum: TextView? = null

    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        ivPic?.let {
            GlideUtils.loadWithDefault(bean.cover, it)
        }
        // With no tags the label falls back to a fixed caption; otherwise it shows the first tag's
        // title, and any exception thrown while reading it is swallowed.
        if (Tools.Empty.isEmpty(bean.tag_id)) {
            tvType?.text = "发布会"
        } else {
            tvType?.run {
                try {
                    text = bean.tag_id?.let {  it[0]?.title }
                } catch (e: Exception) {}
            }
        }
        SearchKeyWordStainer.dye(tvContent, bean.title, bean.keyword)
        val extra = bean.extra
        // A null extra makes liveStatus null, which falls through to the else branch; that is why
        // only that branch checks extra for null.
        val liveStatus = extra?.live_status
        // 0: upcoming, 1: live, anything else: finished
        when (liveStatus) {
            1 -> {
                tvStatus?.text = "直播中"
                tvStatus?.setBackgroundColor(Tools.Resource.getResources().getColor(R.color.color7FDADC))
                tvNum?.text = "观看人数 ${bean.membernum}"
            }
            0 -> {
                tvStatus?.text = "即将直播"
                tvStatus?.setBackgroundColor(Tools.Resource.getResources().getColor(R.color.color5CA7EA))
                // This branch is reached only when live_status is 0, so extra is non-null here.
                // start_time is multiplied by 1000 to get milliseconds, e.g. 1700000000 becomes
                // 1700000000000. The checks run from today through the same year, and the first
                // match picks the format.
                val time = bean.extra!!.start_time * 1000
                if (Tools.Time.isToday(time)) {
                    tvNum?.text = Tools.Time.formatTime(time, "今天 HH:mm 开始")
                } else if (Tools.Time.isTomorrow(time)) {
                    tvNum?.text = Tools.Time.formatTime(time, "明天 HH:mm 开始")
                } else if (Tools.Time.isAfterTomorrow(time)) {
                    tvNum?.text = Tools.Time.formatTime(time, "后天 HH:mm 开始")
                } else if (Tools.Time.isThisYear(time)) {
                    tvNum?.text = Tools.Time.formatTime(time, "MM 月 dd 日 开始")
                } else {
                    tvNum?.text = Tools.Time.formatTime(time, "yyyy 年 MM 月 dd 日 开始")
                }
            }
            else -> {
                tvStatus?.text = "直播结束"
                tvStatus?.setBackgroundColor(Tools.Resource.getResources().getColor(R.color.colorE96565))
                if (extra == null) {
                    tvNum?.text = ""
                } else {
                    // The end time is scaled the same way, and the year is shown only when it is
                    // not the current year.
                    val time = extra.end_time * 1000
                    if (Tools.Time.isThisYear(time)) {
                        tvNum?.text = Tools.Time.formatTime(time, "于 MM 月 dd 日结束")
                    } else {
                        tvNum?.text = Tools.Time.formatTime(time, "于 yyyy 年 MM 月 dd 日结束")
                    }
                }
            }
        }
        // A debounced click on the whole card routes to the live detail screen, passing the item
        // id as aid.
        RxView.debounceClick(itemView).subscribe {
            ARouter.getInstance().build("/video/VideoLiveDetailActivity").withInt("aid", bean.id).navigation()
        }
        // This runs after super.onBindData, so any username or avatar listener set there is
        // removed and the username is replaced with a fixed label.
        tvUsername?.setOnClickListener(null)
        ivHead?.setOnClickListener(null)
        tvUsername?.text = "尾巴直播"
    }

    override fun onMoreClicks(bean: InterestBean) {
        ivMore?.setOnClickListener { view ->
            CommonPopupWindow.builder(context)
                    .setView(R.layout.dialog_interest_remove)
                    .setViewInflateListener { window, contentView ->
                        contentView.findViewById<TextView>(R.id.tv_remove)
                                .setOnClickListener {
                                    // The request and the popup dismissal happen only when
                                    // ifGoLogin returns true; otherwise the popup stays open. A
                                    // non-null data in the bindView callback is shown through
                                    // showError.
                                    if (LoginUtils.ifGoLogin()) {
                                        ReduceRecommendApi(SelrenixTypes.LIVE)
                                        .bindView { s, data ->
                                            if (data != null) {
                                                data.showError()
                                            }
                                        }
                                        .bindErrorViewImpl(context)
                                        .execute()
                                        window.dismiss()
                                    }
                                }
                    }
                    .create()
                    .showAsDropDown(view, 0, 0)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = findViewById(R.id.iv_pic) as ImageView?
        tvNum = findViewById(R.id.tv_num) as TextView?
        tvStatus = findViewById(R.id.tv_status) as TextView?
        tvContent = findViewById(R.id.tv_content) as TextView?
        tvType = findViewById(R.id.tv_type) as TextView?
        ivLive = findViewById(R.id.iv_live) as ImageView?
        FontRouter.boldFont(tvStatus, tvType, tvNum)
    }
}
