/*
 * Copies the routed "message" extra into EditAddressActivity.message during ARouter injection,
 * keeping the field's current value when the intent has no extras bundle or no such key.
 */
package com.selrenix.experience.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the route extras into [EditAddressActivity]. */
open class `EditAddressActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as EditAddressActivity
    // getString with a default covers a missing key, and the elvis covers a null extras bundle.
    substitute.message = substitute.intent.getExtras()?.getString("message", substitute.message) ?: substitute.message
  }
}
