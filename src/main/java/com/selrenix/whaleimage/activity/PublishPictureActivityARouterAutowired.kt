/*
 * Fills PublishPictureActivity.drafts from the launching intent by parsing the "drafts" string
 * extra into a WhaleImageDrafts through ARouter's SerializationService.
 */
package com.selrenix.whaleimage.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.db.WhaleImageDrafts

/**
 * Fills the autowired fields of PublishPictureActivity from its intent.
 */
class `PublishPictureActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        // The service is looked up again on every inject. If none is registered, drafts keeps its
        // current value and only an error is logged.
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // Passing any other target type throws ClassCastException.
        val substitute = target as PublishPictureActivity
        serializationService?.let {
            // The anonymous TypeWrapper subclass carries the full generic type to the parser.
            substitute.drafts =
                it.parseObject(
                    substitute.intent.getStringExtra("drafts"),
                    object : TypeWrapper<WhaleImageDrafts?>() {}.type
                ) as WhaleImageDrafts?
        } ?: run {
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'drafts' in class 'PublishPictureActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
    }
}
