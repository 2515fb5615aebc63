/*
 * Copies routing extras into PhotoAlbumActivity, reading "aid" as an int and "title" as a string.
 * Each field keeps its current value when its extra is missing.
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PhotoAlbumActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PhotoAlbumActivity
        substitute.aid = substitute.intent.getIntExtra("aid",
                substitute.aid)
        // getString is called on the extras bundle, so a null bundle must be checked first;
        // getIntExtra above needs no such check.
        substitute.title = if (substitute.intent.extras == null) substitute.title else substitute.intent.extras!!.getString("title",
                substitute.title)
    }
}
