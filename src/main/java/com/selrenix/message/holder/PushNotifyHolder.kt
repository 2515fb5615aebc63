package com.selrenix.message.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.db.PushInfo
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.bumptech.glide.Glide
import com.selrenix.message.R
import com.evil.recycler.holder.SwipeRecyclerViewHolder

/**
 * A swipeable row for a stored push message. It has no swipe menu actions.
 */
class PushNotifyHolder(itemView: View) : SwipeRecyclerViewHolder<PushInfo>(itemView) {
    private var mIvPic: ImageView? = null
    private var mTvTime: TextView? = null
    private var mTvContent: TextView? = null

    override fun initView(rootView: View) {
        mIvPic = findViewById<ImageView>(R.id.iv_pic)
        mTvTime = findViewById<TextView>(R.id.tv_time)
        mTvContent = findViewById<TextView>(R.id.tv_content)
    }

    override fun initMenu(menuLayout: View?) {}
    override fun onBindData(data: PushInfo) {
        // The time label always starts with the "系统 " prefix.
        mTvTime?.text = Tools.Strings.join(arrayOf("系统 ", data.timeString))
        mTvContent?.setText(data.title)
        // An empty image keeps the Glide call from running; a recycled row drops its previous
        // load and image instead, so the empty picture view takes no height.
        if (!TextUtils.isEmpty(data.image)) {

            GlideUtils.loadWithDefault(data.image, mIvPic)
        } else {
            mIvPic?.let { Glide.with(it.context).clear(it) }
            mIvPic?.setImageDrawable(null)
        }
    }
}
