/*
 * Implements ARouter's ISyringe for ChatActivity: inject copies the targetUserID, username,
 * headpic and identification extras into its @Autowired fields, keeping each field's current value
 * when the extra or the extras bundle is absent.
 */
package com.selrenix.message.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChatActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ChatActivity
    // getString with the current value as default, plus the elvis fallback, leaves the field
    // unchanged when extras are null or the key is missing.
    substitute.targetUserID = substitute.intent.extras?.getString("targetUserID", substitute.targetUserID) ?: substitute.targetUserID
    substitute.username = substitute.intent.extras?.getString("username", substitute.username) ?: substitute.username
    substitute.headpic = substitute.intent.extras?.getString("headpic", substitute.headpic) ?: substitute.headpic
    substitute.identification = substitute.intent.getIntExtra("identification",substitute.identification)
  }
}
