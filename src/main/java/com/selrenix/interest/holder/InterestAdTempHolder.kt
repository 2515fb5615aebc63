/*
 * Shows an ad whose view comes from the ad SDK. Rather than inflating its own widgets, it moves
 * that view into the item view, so initView is empty. When the SDK's close callback fires,
 * removeAd takes a snapshot on a background thread. Then, on the main thread, it destroys the ad,
 * removes the item, reports the snapshot with a type taken from positionType, closes today's ads
 * and posts a ClearAdEvent.
 */
package com.selrenix.interest.holder

import android.os.Message
import android.view.View
import android.view.ViewGroup

import com.app.addition.ad.MobileAdData
import com.app.base.event.ClearAdEvent
import com.app.lib.rxandroid.RxAndroid
import com.selrenix.common.api.CommitAdApiModel
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.common.view.AdMobileView
import com.selrenix.interest.bean.InterestBean
import com.evil.recycler.holder.RecyclerViewHolder

import io.reactivex.ObservableEmitter

import org.greenrobot.eventbus.EventBus

open class InterestAdTempHolder(itemView: View) : RecyclerViewHolder<InterestBean>(itemView) {
    var positionType = 0
    override fun onBindData(bean: InterestBean) {
        val ad = (bean as InterestBean.AD).ad
        if (ad.isValid) {
            // The ad view is moved in when it is not already under this item view, detached first
            // from any other parent, since adding a view that already has a parent throws.
            if (ad.adView.parent !== itemView) {
                ad.removeAdParent()
                (itemView as ViewGroup).removeAllViews()
                (itemView as ViewGroup).addView(ad.adView)
            }
            // The message's obj is passed to removeAd as text, and the listener returns false.
            ad.setCloseListener(context) { message: Message ->
                removeAd(ad, message.obj.toString())
                false
            }
        }
        (itemView as AdMobileView).apply()
    }

    fun removeAd(ad: MobileAdData, msg: String) {
        // The snapshot is taken off the main thread while the view is still attached; destroy and
        // removal only run later, in the subscriber on the main thread.
        RxAndroid.createOnThread { emitter: ObservableEmitter<Any> ->
            emitter.onNext(MobileAdData.snapshot(itemView, msg))
            emitter.onComplete()
        }.observeOnMain()
            .subscribe {
                ad.destroy()
                removeAndNotifySelf()
            // A positionType of 1 reports type 3, and any other value reports type 2.
            CommitAdApiModel()
                .setJson(it as String?)
                .setType(if (positionType == 1) 3 else 2)
                .setNumber(ad.position)
                .execute()
            MobileAdSdk.closeTodayAd()
            EventBus.getDefault().post(ClearAdEvent())
            }
    }

    override fun initView(rootView: View) {}
}
