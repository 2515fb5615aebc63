/*
 * Implements ARouter's ISyringe for NotificationActivity: inject copies the path and position
 * extras into its @Autowired fields before initFragment reads them to build the route.
 */
package com.selrenix.message.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NotificationActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as NotificationActivity
    substitute.path = substitute.intent.extras?.getString("path", substitute.path) ?: substitute.path
    // A missing extra keeps position at its current value, 0 by default.
    substitute.position = substitute.intent.getIntExtra("position",substitute.position)
  }
}
