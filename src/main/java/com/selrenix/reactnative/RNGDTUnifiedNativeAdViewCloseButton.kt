/*
 * A touch target that, when the finger lifts, turns off today's feed switch and posts
 * ClearAdEvent, which ThirdpartyAdDislikeEventEmitter relays to JavaScript.
 */
package com.selrenix.reactnative

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import com.app.base.config.AppSwitch
import com.app.base.event.ClearAdEvent
import com.facebook.react.views.view.ReactViewGroup
import org.greenrobot.eventbus.EventBus

class RNGDTUnifiedNativeAdViewCloseButton(context: Context) : ReactViewGroup(context) {
    var dataId: String? = null
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (event.action == MotionEvent.ACTION_UP) {
                Log.i("ReactNative", "close ad: ${dataId ?: "null"}")
                AppSwitch.offTodayFeedSwitch()
                EventBus.getDefault().post(ClearAdEvent())
            }
        }
        // Consuming every event, including ACTION_DOWN, is what lets this view receive the later
        // ACTION_UP.
        return true
    }

    /**
     * Children never get touches, because every touch goes to onTouchEvent instead.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
