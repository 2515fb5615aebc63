/*
 * Copies routing extras into a CenterHisFollowActivity. userid, index and name each take the
 * intent value when present and otherwise keep the field's current default. The cast throws if any
 * other type is passed as the target.
 */
package com.selrenix.center.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `CenterHisFollowActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as CenterHisFollowActivity
    substitute.userid = substitute.intent.extras?.getString("userid", substitute.userid) ?: substitute.userid
    substitute.index = substitute.intent.getIntExtra("index", substitute.index)
    substitute.name = substitute.intent.extras?.getString("name", substitute.name) ?: substitute.name
  }
}
