/*
 * Copies intent extras into a ClubDetailActivity, reading point, data and aid by key; each field
 * keeps its current value when its extra is absent. The values only matter if they are injected
 * before initView reads aid and data.
 */
package com.selrenix.exercise.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ClubDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if the target is of any other type.
    val substitute = target as ClubDetailActivity
    substitute.point = substitute.intent.getIntExtra("point", substitute.point)
    substitute.data = substitute.intent.extras?.getString("data") ?: substitute.data
    substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
  }
}
