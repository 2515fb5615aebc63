/*
 * Casts the target to UserCenterActivity and copies one extra into it; any other target fails the
 * cast.
 */
package com.selrenix.center.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/** Fills UserCenterActivity's userId from the "userId" extra of its route (/center/CenterUserActivity). */
public class `UserCenterActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as UserCenterActivity
    // A missing bundle, key or null value keeps the activity's current userId.
    substitute.userId = substitute.intent.extras?.getString("userId", substitute.userId) ?: substitute.userId
  }
}
