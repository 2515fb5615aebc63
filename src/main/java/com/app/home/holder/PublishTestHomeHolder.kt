/*
 * Binds an application-style item to its views: a three-digit issue number, title, price,
 * applicant count and cover. It also shows a countdown to the application deadline and up to five
 * applicant avatars. Tapping the item calls SelrenixType.goToSelreNix with the item's type and
 * aid. The nullable view fields are filled in initView, and each write goes through a safe call.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.bean.AuthorInfo
import com.app.base.utils.GlideUtils
import com.app.home.bean.HomeBean
import com.app.lib.rxview.RxView
import com.app.special.TwofoldView
import com.app.tool.Tools
import com.selrenix.commonview.view.BoldTextView
import com.selrenix.home.R
import com.selrenix.network.SelrenixType
import com.evil.rlayout.RoundImageView

class PublishTestHomeHolder(itemView: View) : BaseHomeHolder(itemView){

    private var mTvTime: TwofoldView? = null
    private var mIvPic: RoundImageView? = null
    private var mTvTitle: BoldTextView? = null
    private var mTvEndTime: TwofoldView? = null
    private var mTvPrice: TwofoldView? = null
    private var mTvNumber: TextView? = null
    private var mIvHeader0: RoundImageView? = null
    private var mIvHeader1: RoundImageView? = null
    private var mIvHeader2: RoundImageView? = null
    private var mIvHeader3: RoundImageView? = null
    private var mIvHeader4: RoundImageView? = null


    override fun onBindData(homeBean: HomeBean) {
        // Pads aid to three digits: 7 becomes "007期", 42 becomes "042期", and 123 or more is
        // written as is.
        mTvTime?.setTwoText(when{
            homeBean.aid < 10 -> {
                "00${homeBean.aid}期"
            }
            homeBean.aid < 100 -> {
                "0${homeBean.aid}期"
            }
            else -> {
                "${homeBean.aid}期"
            }
        })
        mTvTitle?.text = homeBean.title
        // The countdown is shown only when list_status is positive and the deadline is still
        // ahead; both other paths set the same ended text.
        if(homeBean.extra.list_status > 0){


            //距离结束时间
            val newTime = homeBean.extra.end_time - System.currentTimeMillis() / 1000
            // end_time is compared in seconds, hence the division of the millisecond clock by
            // 1000; 1000 seconds left gives "16分钟40秒".
            if(newTime > 0){
                mTvEndTime?.setOneText("距离申请结束   ")
                mTvEndTime?.setTwoText(formatTimeDuration(newTime))
            } else {
                // The second text is set to a single space rather than cleared, so the widget
                // keeps some content in that slot.
                mTvEndTime?.setTwoText(" ")
                mTvEndTime?.setOneText("申请已经结束")
            }
        } else {
            mTvEndTime?.setTwoText(" ")
            mTvEndTime?.setOneText("申请已经结束")
        }
        mTvPrice?.setTwoText("¥ ${homeBean.extra.price}")
        mTvNumber?.text = "${homeBean.extra.sign_num}人已申请"

        GlideUtils.loadWithDefault(homeBean.cover, mIvPic)
        val signUpUserList = homeBean.extra?.sign_up_user_list
        // Each of the five avatar slots is filled from the same list position, so a list of two
        // shows slots 0 and 1 and hides slots 2 to 4.
        setHeaders(signUpUserList,  0,mIvHeader0)
        setHeaders(signUpUserList, 1, mIvHeader1)
        setHeaders(signUpUserList, 2, mIvHeader2)
        setHeaders(signUpUserList, 3, mIvHeader3)
        setHeaders(signUpUserList, 4, mIvHeader4)

        RxView.debounceClick(itemView).subscribe{
            SelrenixType.goToSelreNix(homeBean.type, homeBean.aid, 0)
        }
    }


    /**
     * index + 1 <= size means index is inside the list; a null list counts as size 0, so every
     * slot is hidden.
     */
    private fun setHeaders(data: List<AuthorInfo>?, index: Int, imageView: ImageView?) {
        if ((data?.size ?: 0) >= index + 1) {
            Tools.Views.showView(imageView)
            GlideUtils.loadUserHeader(
                context,
                data?.get(index)?.avatar_path,
                imageView
            )
        } else {
            Tools.Views.hideView(imageView)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Each cast to a non-null type throws if the layout lacks the id or holds a different view
        // type there.
        mTvTime = rootView.findViewById<View>(R.id.tv_time) as TwofoldView
        mIvPic = rootView.findViewById<View>(R.id.iv_pic) as RoundImageView
        mTvTitle = rootView.findViewById<View>(R.id.tv_title) as BoldTextView
        mTvEndTime = rootView.findViewById<View>(R.id.tv_end_time) as TwofoldView
        mTvPrice = rootView.findViewById<View>(R.id.tv_price) as TwofoldView
        mIvHeader0 = rootView.findViewById<View>(R.id.iv_header_0) as RoundImageView
        mIvHeader1 = rootView.findViewById<View>(R.id.iv_header_1) as RoundImageView
        mIvHeader2 = rootView.findViewById<View>(R.id.iv_header_2) as RoundImageView
        mIvHeader3 = rootView.findViewById<View>(R.id.iv_header_3) as RoundImageView
        mIvHeader4 = rootView.findViewById<View>(R.id.iv_header_4) as RoundImageView
        mTvNumber = rootView.findViewById<View>(R.id.tv_number) as TextView
    }

    /**
     * Turns a duration in seconds into the two largest units, dropping the rest. Durations up to
     * 60 stay as seconds, so 60 gives "60秒". 125 gives "2分钟5秒". 7300 gives "2小时1分钟", and 90000
     * gives "1天1小时".
     */
    private fun formatTimeDuration(time: Long): String {
        if (time <= 0) {
            return "0秒"
        }
        if (time <= 60) {
            return "${time}秒"
        }
        //总分钟数
        val s = time / 60
        // s is total minutes. Reaching this point means time > 60, so s is at least 1, and the
        // lower bound of 0 never excludes anything.
        if (s in 0 until 60) {
            //剩余秒数
            val ms = time % 60
            return "${s}分钟${ms}秒"
        }

        //总小时数
        val m = s / 60
        val fz = s % 60
        if (m < 24) {
            return "${m}小时${fz}分钟"
        }
        val jz = m % 24
        val fj = m / 24
        return "${fj}天${jz}小时"
    }
}
