/*
 * Assigns ChoicenessArticleActivity.aid from the launching intent's "aid" int extra, and keeps the
 * field's current value when that extra is absent.
 */
package com.selrenix.article.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChoicenessArticleActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        // Looked up from ARouter on every inject call.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChoicenessArticleActivity?

        substitute!!.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
