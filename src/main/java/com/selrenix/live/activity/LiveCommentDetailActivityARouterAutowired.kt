/*
 * Copies the four int extras "aid", "roomId", "comid" and "pageId" from the activity's intent into
 * its fields. Each field's current value is the fallback, so a missing "pageId" leaves pageId at
 * 1.
 */
package com.selrenix.live.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LiveCommentDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if the target is not a LiveCommentDetailActivity.
        val substitute = target as LiveCommentDetailActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
        substitute.roomId = substitute.intent.getIntExtra("roomId", substitute.roomId)
        substitute.comid = substitute.intent.getIntExtra("comid", substitute.comid)
        substitute.pageId = substitute.intent.getIntExtra("pageId", substitute.pageId)
    }
}
