/*
 * Fills a BrowserActivity's url, title and more fields from its intent extras, and each field
 * keeps its current value when the extra is missing.
 */
package com.selrenix.common.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BrowserActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as BrowserActivity
        // With no extras bundle the existing value is kept; otherwise getString returns that value
        // when the key is absent.
        substitute.url = if (substitute.intent.extras == null) substitute.url else substitute.intent.extras!!.getString("url", substitute.url)
        substitute.title = if (substitute.intent.extras == null) substitute.title else substitute.intent.extras!!.getString("title", substitute.title)
        substitute.more = substitute.intent.getBooleanExtra("more", substitute.more)
    }
}
