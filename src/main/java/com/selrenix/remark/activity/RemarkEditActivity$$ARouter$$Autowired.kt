/*
 * Copies launch-intent extras into a RemarkEditActivity's fields. The current value of each field
 * is passed as the default, so any extra that is absent leaves that field unchanged. inject first
 * fetches a SerializationService from ARouter, then casts the target and reads the extras by key.
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RemarkEditActivity$$ARouter$$Autowired`() : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as RemarkEditActivity?
        activity!!.aid = activity.intent.getIntExtra("aid", activity.aid)
        activity!!.productId = activity.intent.getIntExtra("productId", activity.productId)
        activity!!.score = activity.intent.getDoubleExtra("score", activity.score)
        activity!!.isUpdate = activity.intent.getBooleanExtra("isUpdate", activity.isUpdate)
        activity!!.have = activity.intent.getBooleanExtra("have", activity.have)
        // The content string is read from the extras Bundle, so the existing value is kept when
        // the intent carries no Bundle at all.
        activity!!.content = if (activity.intent.extras == null) activity!!.content else activity!!.intent.extras!!.getString("content", activity!!.content)

    }
}
