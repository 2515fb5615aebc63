/*
 * Password change entry screen with a phone input and a verify button. It listens on the EventBus
 * and closes itself when a LoginEvent is posted. The title comes from initTitle.
 */
package com.selrenix.center.activity

import android.widget.EditText
import com.app.base.event.LoginEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.special.ClickButton
import com.selrenix.center.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InputPhoneActivity : ToolbarActivity(), InitTitle, IEventBusInit {
    private lateinit var btVerify: ClickButton
    private lateinit var etInput: EditText
    override fun initView() {
        btVerify = findViewById(R.id.bt_verify)
        etInput = findViewById(R.id.et_input)
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_input
    }

    override fun initTitle(): String {
        return "修改密码"
    }

    /**
     * Delivered on the main thread. Any LoginEvent closes this screen, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        finish()
    }
}
