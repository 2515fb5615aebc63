/*
 * Copies the launching intent's "position" int extra into ArticleHomeActivity.position, and keeps
 * the field's current value when the extra is missing.
 */
package com.selrenix.article.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this injector by the name "<target class>$$ARouter$$Autowired"
class `ArticleHomeActivity$$ARouter$$Autowired` : ISyringe{
	private var serializationService: SerializationService? = null
	override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if the target is not an ArticleHomeActivity.
        val substitute = target as ArticleHomeActivity
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
    }
}
