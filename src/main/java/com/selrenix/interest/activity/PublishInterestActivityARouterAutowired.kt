/*
 * Copies the "tagId" and "tagName" extras into a PublishInterestActivity. Each field keeps its
 * current value when its extra is absent.
 */
package com.selrenix.interest.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PublishInterestActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as PublishInterestActivity
    substitute.tagId = substitute.intent.getIntExtra("tagId", substitute.tagId)
    // extras is checked for null before the !! read. getString with a default returns that default
    // when the key is missing.
    substitute.tagName = if (substitute.intent.extras == null) substitute.tagName else substitute.intent.extras!!.getString("tagName", substitute.tagName)
  }
}
