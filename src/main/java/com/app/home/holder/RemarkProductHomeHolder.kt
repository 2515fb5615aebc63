/*
 * Binds a product item to its views: title, summary, cover and a release date formatted as "MM.dd
 * 上市". Tapping the item calls SelrenixType.goToSelreNix with its type and aid. The views are
 * looked up in initView, which must run first.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.utils.GlideUtils
import com.app.home.bean.HomeBean
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.home.R
import com.selrenix.network.SelrenixType

class RemarkProductHomeHolder(itemView: View) : BaseHomeHolder(itemView) {
    private var mTvTime: TextView? = null
    private var mIvPic: ImageView? = null
    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null


    override fun onBindData(homeBean: HomeBean) {
        mTvTitle?.text = homeBean.title
        mTvContent?.text = homeBean.summary
        // issue_date is treated as seconds and scaled to milliseconds; a missing extra or date
        // becomes 0. Any exception from the conversion or formatting is swallowed, and the time
        // text keeps whatever it showed before.
        try {
            mTvTime?.text =
                Tools.Time.formatTime(
                    ((homeBean.extra?.issue_date?.toLong() ?: 0) * 1000),
                    "MM.dd 上市"
                )
        } catch (e: Exception) {
        }

        GlideUtils.loadWithDefault(homeBean.cover, mIvPic)
        // Uses the same navigation call as the other holders: the item's type and aid, with 0 as
        // the third argument.
        RxView.debounceClick(itemView).subscribe {
            SelrenixType.goToSelreNix(homeBean.type, homeBean.aid, 0)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        mTvTime = rootView.findViewById(R.id.tv_time)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mIvPic = rootView.findViewById(R.id.iv_pic)
    }
}
