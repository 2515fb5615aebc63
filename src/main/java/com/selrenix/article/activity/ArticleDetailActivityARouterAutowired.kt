/*
 * Copies the launch extras point, data and aid into ArticleDetailActivity, keeping each field's
 * current value when its extra is absent.
 */
package com.selrenix.article.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ArticleDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ArticleDetailActivity
        substitute.point = substitute.intent.getIntExtra("point", substitute.point)
        // The bundle is read only when extras exist, because getString is called on it directly.
        substitute.data = if (substitute.intent.extras == null) substitute.data else substitute.intent.extras!!.getString("data", substitute.data)
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    }
}
