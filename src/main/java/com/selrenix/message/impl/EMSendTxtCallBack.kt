/*
 * Logs each stage of a text send; on error code 210 it also posts ChatEvent(789) to the default
 * EventBus.
 */
package com.selrenix.message.impl

import com.app.base.event.ChatEvent
import com.app.lib.log.LogUtils
import com.app.tool.Tools
import com.hyphenate.EMCallBack
import org.greenrobot.eventbus.EventBus

class EMSendTxtCallBack: EMCallBack {
    override fun onSuccess() {
        LogUtils.e("noah", "发送成功")
    }

    override fun onError(code: Int, message: String) {
        LogUtils.e("noah", Tools.Strings.join("发送失败 code=", code," message=", message))
        // Only 210 posts the event; every other error code is just logged.
        if (code == 210) {
            EventBus.getDefault().post(ChatEvent(789))
        }
    }

    override fun onProgress(progress: Int, status: String) {
        LogUtils.e("noah", Tools.Strings.join("发送中 progress=", progress," message=", status))
    }

}
