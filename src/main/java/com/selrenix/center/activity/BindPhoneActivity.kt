/*
 * Hosts the phone-binding input fragment inside a back-navigable empty container.
 */
package com.selrenix.center.activity

import com.app.base.event.LoginEvent
import com.selrenix.center.fragment.InputBindPhoneFragment
import com.selrenix.common.activity.BackspacingEmptyActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindPhoneActivity : BackspacingEmptyActivity() {

    override fun initData() {
        addFragment(InputBindPhoneFragment())
    }

    /**
     * Closes this screen on the main thread once a LoginEvent reaches this subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(e: LoginEvent) {
        finish()
    }

    override fun activityTitle(): String {
        return "绑定手机号"
    }

}
