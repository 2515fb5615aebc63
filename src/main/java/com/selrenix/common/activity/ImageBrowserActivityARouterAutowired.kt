/*
 * Copies the launch extras into an ImageBrowserActivity. datas comes from a serializable extra,
 * and data and position come from string and int extras. For data and position, the current field
 * value is kept when the extra is absent.
 */
package com.selrenix.common.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ImageBrowserActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ImageBrowserActivity
    substitute.datas = substitute.intent.getSerializableExtra("datas") as ArrayList<String>?
    substitute.data = substitute.intent.extras?.getString("data", substitute.data) ?: substitute.data
    substitute.position = substitute.intent.getIntExtra("position", substitute.position)
  }
}
