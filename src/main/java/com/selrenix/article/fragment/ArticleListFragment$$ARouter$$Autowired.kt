/*
 * Copies the integer under arguments key "aid" into an ArticleListFragment's aid field when inject
 * is called on that fragment.
 */
package com.selrenix.article.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `ArticleListFragment$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ArticleListFragment
        // The field's current value is the default, so a missing key leaves aid unchanged; null
        // arguments throw here.
        substitute.aid = substitute.arguments!!.getInt("aid", substitute.aid)
    }
}
