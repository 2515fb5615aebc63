/*
 * Copies the string under arguments key "userId" into a CenterArticleFragment's userId field when
 * inject is called on that fragment.
 */
package com.selrenix.article.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `CenterArticleFragment$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CenterArticleFragment
        // The current userId is the fallback, so a missing key leaves it unchanged; null arguments
        // throw here.
        substitute.userId = substitute.arguments!!.getString("userId", substitute.userId)
    }
}
