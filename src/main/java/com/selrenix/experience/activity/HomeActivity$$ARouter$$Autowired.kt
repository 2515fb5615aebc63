/*
 * Copies the routed int extra "position" into HomeActivity.position during ARouter injection,
 * keeping the field's existing value, 0 by default, when the key is absent.
 */
package com.selrenix.experience.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the route extras into [HomeActivity]. */
open class `HomeActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as HomeActivity
    substitute.position = substitute.intent.getIntExtra("position", substitute.position)
  }
}
