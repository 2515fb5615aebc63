/*
 * Copies routing extras into RemarkLikeActivity, reading "aid" as an int and "title" as a string.
 * When an extra is absent, the field keeps its default of 0 or "点评".
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RemarkLikeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RemarkLikeActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
        // The extras bundle may be null, in which case the title is left unchanged rather than
        // calling getString on null.
        substitute.title = if (substitute.intent.extras == null) substitute.title else substitute.intent.extras!!.getString("title", substitute.title)
    }
}
