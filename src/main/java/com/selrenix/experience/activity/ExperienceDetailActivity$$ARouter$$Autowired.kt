/*
 * Fills ExperienceDetailActivity's point, data and aid fields from its launch intent, and each
 * field keeps its current value when its extra is absent.
 */
package com.selrenix.experience.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ExperienceDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val target = `object` as ExperienceDetailActivity
    target.point = target.getIntent().getIntExtra("point",  target.point)
    // getExtras() is checked first, so a launch without any extras leaves data as it was instead
    // of dereferencing null.
    target.data = if (target.getIntent().getExtras() == null) target.data else target.getIntent().getExtras()!!.getString("data", target.data)
        target.aid = target.getIntent().getIntExtra("aid",  target.aid)
  }
}
