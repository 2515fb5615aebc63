/*
 * Security-verification screen with a code input and a send button. The send callback marks the
 * send as successful right away, and the button gets a max time of 40, a bold font and a retry
 * text pattern. Key presses are passed to the code input before the default handling. The screen
 * closes when a LoginEvent arrives on the main thread.
 */
package com.selrenix.center.activity

import android.view.KeyEvent

import com.app.base.event.LoginEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.selrenix.center.R
import com.selrenix.center.view.CheckVerifyButton
import com.selrenix.center.view.VerificationCodeInput

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VerificationActivity : ToolbarActivity(), InitTitle, IEventBusInit {

    private lateinit var verificationCode:VerificationCodeInput
    private lateinit var btVerify:CheckVerifyButton
    override fun initView() {
        btVerify = findViewById(R.id.bt_verify)
        verificationCode = findViewById(R.id.verification_code)
    }

    override fun initEvent() {
        // sendSuccess is called directly from the send callback, with no request in between.
        btVerify.setOnSendVerifyCallback {
            btVerify.sendSuccess()
        }
        btVerify.maxTime = 40
        FontRouter.boldFont(btVerify)
        btVerify.setTimeRegex("重新发送 (##s)")
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_verification
    }

    override fun initTitle(): String {
        return "安全验证"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The input sees every key first, but its return value is ignored and super decides the
        // result, so keys such as back still reach the activity.
        verificationCode.onKeyDown(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        finish()
    }
}
