/*
 * Hosts SafeFragment under a fixed title and closes itself when a LoginEvent is delivered on the
 * main thread.
 */
package com.selrenix.center.activity

import com.app.base.event.LoginEvent
import com.selrenix.center.fragment.SafeFragment
import com.selrenix.common.activity.BackspacingEmptyActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SafeActivity :BackspacingEmptyActivity() {

    override fun initData() {
        addFragment(SafeFragment())
    }


    override fun activityTitle(): String {
        return "账号与安全"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        finish()
    }
}
