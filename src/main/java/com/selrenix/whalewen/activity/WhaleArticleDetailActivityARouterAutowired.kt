/*
 * Copies the intent extras "point", "data" and "aid" into the matching fields of a
 * WhaleArticleDetailActivity. Each field keeps its current value when its extra is absent.
 */
package com.selrenix.whalewen.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WhaleArticleDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as WhaleArticleDetailActivity
        substitute.point = substitute.intent.getIntExtra("point", substitute.point)

        // Extras are null-checked first because getString is called on the Bundle directly.
        substitute.data = if (substitute.intent.extras == null) substitute.data else substitute.intent.extras!!.getString("data", substitute.data)

        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)

    }
}
