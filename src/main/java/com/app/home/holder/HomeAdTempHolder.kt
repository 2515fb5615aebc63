package com.app.home.holder

import android.os.Message
import android.view.View
import android.view.ViewGroup
import com.app.addition.ad.MobileAdData
import com.app.home.bean.HomeBean
import com.app.lib.rxandroid.RxAndroid
import com.selrenix.common.api.CommitAdApiModel
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.common.view.AdMobileView
import com.app.base.event.ClearAdEvent
import com.evil.recycler.holder.RecyclerViewHolder
import io.reactivex.ObservableEmitter
import org.greenrobot.eventbus.EventBus

/**
 * 由于广告的特殊性，此处所有属性都在数据更新的时候获取，
 * 切勿在[initView]方法里获取广告的属性，广告 view 的属性。
 */
open class HomeAdTempHolder(itemView: View) : RecyclerViewHolder<HomeBean>(itemView) {
    override fun initView(rootView: View) {}
    override fun onBindData(bean: HomeBean) {
        val ad = (bean as HomeBean.AD).ad
        if (ad.isValid) {
            // A view can have only one parent, and addView throws if it already has one. Reattach
            // an ad view not already under this item view, detaching it from any other parent and
            // clearing the old children first.
            if (ad.adView.parent !== itemView) {
                ad.removeAdParent()
                (itemView as ViewGroup).removeAllViews()
                (itemView as ViewGroup).addView(ad.adView)
            }
            // Registered on every bind, so the close handler always uses the ad that is bound now.
            // It returns false after scheduling the removal.
            ad.setCloseListener(context) { msg: Message ->
                removeAd(ad, msg.obj.toString())
                false
            }
        }
        (itemView as AdMobileView).apply()
    }

    fun removeAd(ad: MobileAdData, msg: String) {
        // The snapshot of itemView is taken on a worker thread before the ad is destroyed or the
        // item is removed. The remaining steps run on the main thread.
        RxAndroid.createOnThread { emitter: ObservableEmitter<String> ->
            emitter.onNext(MobileAdData.snapshot(itemView, msg))
            emitter.onComplete()
        }.observeOnMain().subscribe { path: String ->
            ad.destroy()
            removeAndNotifySelf()
            // The snapshot path and the ad position are sent along with the close.
            CommitAdApiModel().setJson(path).setType(1).setNumber(ad.position).execute()
            MobileAdSdk.closeTodayAd()
            EventBus.getDefault().post(ClearAdEvent())
        }
    }
}
