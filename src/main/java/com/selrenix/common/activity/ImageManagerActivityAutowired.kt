/*
 * Copies route extras into an ImageManagerActivity. mList is read as a serializable list under
 * "mList". mPosition and hasDelete use their current field values as defaults, so a missing key
 * leaves them unchanged. A target of any other type makes the cast throw.
 */
package com.selrenix.common.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ImageManagerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ImageManagerActivity
        substitute.mList = (substitute.intent.getSerializableExtra("mList") as java.util.ArrayList<String>?)
        substitute.mPosition = substitute.intent.getIntExtra("mPosition", substitute.mPosition)
        substitute.hasDelete = substitute.intent.getBooleanExtra("hasDelete", substitute.hasDelete)
    }

}
