/*
 * Copies route extras into an InterestDetailActivity. data is parsed from a string extra by the
 * SerializationService, and aid and ping are read as ints.
 */
package com.selrenix.interest.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.selrenix.interest.bean.InterestBean

class `InterestDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any?) {
    val service = ARouter.getInstance().navigation(SerializationService::class.java)
    serializationService = service
    val substitute = target as InterestDetailActivity
    if (service != null) {
      // TypeWrapper keeps the InterestBean type at runtime, so the service knows which object to
      // build from the "data" string.
      substitute.data = service.parseObject(substitute.intent.getStringExtra("data"),
          object : TypeWrapper<InterestBean>() {}.type)
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'data' in class 'InterestDetailActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
    // The field's current value is the default, so a missing extra leaves aid or ping unchanged,
    // for example 0 on first injection.
    substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
    substitute.ping = substitute.intent.getIntExtra("ping", substitute.ping)
  }
}
