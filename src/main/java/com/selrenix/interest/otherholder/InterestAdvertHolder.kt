/*
 * Binds an advert card on top of BaseInterestHolder, whose initView supplies the shared header
 * views before this class finds its picture, content and label views. Each bind fills the card
 * from bean.advert and enqueues a report with code 1. A debounced tap on the card opens the advert
 * URL in a browser and reports code 2. tvTimeLabel opens a popup that removes the card. A removal
 * is sent to the server only when the user is logged in, and it is always saved locally as a
 * RemoveAdvert keyed by bean.id.
 */
package com.selrenix.interest.otherholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.base.AdapterUtils
import com.app.base.db.RemoveAdvert
import com.app.base.popup.CommonPopupWindow
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.lib.rxview.RxView
import com.selrenix.common.api.CommonApi
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.holder.BaseInterestHolder
import com.selrenix.network.base.CallbackImpl
import com.selrenix.network.request.OkRequest

class InterestAdvertHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType) {
    private var ivPic: ImageView? = null
    private var tvContent: TextView? = null

    override fun onBindData(bean: InterestBean) {
        // An author of exactly "admin" is shown with a fixed display name instead of the raw
        // value. A null advert leaves the text null.
        tvUsername?.text = if ("admin" == bean.advert?.author) "示例官方" else bean.advert?.author
        tvContent?.text = bean.advert?.content
        val advert = bean.advert
        GlideUtils.loadWithDefault(advert?.avator, ivHead)
        GlideUtils.loadWithDefault(bean.advert?.cover, ivPic)
        // Clears listeners on the name and avatar left by an earlier bind, so taps on them do
        // nothing on an advert.
        tvUsername?.setOnClickListener(null)
        ivHead?.setOnClickListener(null)
        RxView.debounceClick(itemView).subscribe {
            var url: String? = null
            bean.advert?.let {
                url = it.url
            }
            // With no advert or no url, the browser is opened with an empty string.
            GoRouter.goBrowser(url ?: "")
            OkRequest.instance(CommonApi::class.java).reportAdvert(bean.id, 2).enqueue(CallbackImpl())
        }
        RxView.debounceClick(tvTimeLabel).subscribe {
            CommonPopupWindow.builder(context)
                    .setView(R.layout.dialog_advert_remove)
                    .setViewInflateListener { window, view ->
                        val tvRemove = view.findViewById<TextView>(R.id.tv_remove)
                        tvRemove.setOnClickListener {
                            window.dismiss()
                            removeAndNotifySelf()
                            // The card and the local record are removed whether or not the user is
                            // logged in. Only the server call depends on login.
                            if (LoginUtils.checkIsLogin(context)) {
                                OkRequest.instance(CommonApi::class.java).removeAdvert(bean.id).enqueue(CallbackImpl())
                            }
                            RemoveAdvert().let {
                                it.advertId = bean.id
                                it.save()
                            }
                        }
                    }.create().showAsDropDown(it, 0, -AdapterUtils.dp2px(context, 10f))
        }
        // This runs on every bind, so a recycled holder that is bound again reports again.
        OkRequest.instance(CommonApi::class.java).reportAdvert(bean.id, 1).enqueue(CallbackImpl())
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivPic = findViewById(R.id.iv_pic)
        tvContent = findViewById(R.id.tv_content)
        tvTimeLabel = findViewById(R.id.tv_time_label)
    }
}
