/*
 * Binds a native ad item and lets the user dismiss it. initView looks up the views once.
 * onBindData casts the item to InterestBean.AD, so any other bean type throws a
 * ClassCastException. Pressing close removes the item, reports the ad with a type taken from
 * positionType, marks today's ads closed in the SDK, and posts a ClearAdEvent to the EventBus.
 * Subclasses turn off the single image view through isOnePic.
 */
package com.selrenix.interest.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.app.base.event.ClearAdEvent
import com.app.base.utils.GlideUtils
import com.selrenix.common.api.CommitAdApiModel
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean
import com.evil.recycler.holder.RecyclerViewHolder

import org.greenrobot.eventbus.EventBus

open class InterestAdHolder(itemView: View) : RecyclerViewHolder<InterestBean>(itemView) {
    protected var ivPic: ImageView? = null
    protected var tvContent: TextView? = null
    protected var tvTitle: TextView? = null
    protected var ivHeader: ImageView? = null
    protected var vClose: View? = null

    protected var root: ViewGroup? = null
    /**
     * Set by the owner after construction; a value of 1 reports close type 3, and any other value
     * reports type 2.
     */
    var positionType = 0
    override fun onBindData(bean: InterestBean) {
        val ad = (bean as InterestBean.AD).ad
        vClose?.setOnClickListener {
            removeAndNotifySelf()
            CommitAdApiModel()
                .setJson(ad.toJson())
                .setType(if (positionType == 1) 3 else 2)
                .setNumber(ad.position)
                .execute()
            MobileAdSdk.closeTodayAd()
            EventBus.getDefault().post(ClearAdEvent())
        }
        val context = context
        GlideUtils.loadUserHeader(context, ad.iconUrl, ivHeader)
        // Uses the same check as initView, because ivPic is only looked up when isOnePic is true.
        if (isOnePic) {
            GlideUtils.loadWithDefault(ad.imgUrl, ivPic)
        }
        if (tvTitle != null) {
            // Falls back to the button text when the title is null or empty.
            tvTitle?.text = if (TextUtils.isEmpty(ad.title)) ad.buttonText else ad.title
        }
        if (tvContent != null) {
            tvContent?.text = ad.desc
        }
        // Gives the ad the item view as its container and the root layout as the only view in the
        // list.
        ad.bindAdToView(context, itemView as ViewGroup, listOf(
                root
        ))
    }

    override fun initView(rootView: View) {
        ivHeader = rootView.findViewById(R.id.iv_header)
        tvTitle = rootView.findViewById(R.id.tv_title)
        if (isOnePic) {
            ivPic = rootView.findViewById(R.id.iv_pic)
        }
        tvContent = rootView.findViewById(R.id.tv_content)
        root = rootView.findViewById(R.id.root_layout)
        vClose = rootView.findViewById(R.id.iv_close)
    }

    open val isOnePic: Boolean
        get() = true
}
