/*
 * Copies the "aid" int extra into ChoicenessExperienceActivity.aid at injection time. If the extra
 * is missing, the field keeps its current value, which is 0 by default.
 */
package com.selrenix.experience.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChoicenessExperienceActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ChoicenessExperienceActivity
    substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
  }
}
