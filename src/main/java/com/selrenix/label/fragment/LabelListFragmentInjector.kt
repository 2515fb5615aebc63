/*
 * Copies aid from the fragment's arguments into LabelListFragment, keeping its current value when
 * the key is absent. The non-null assertion throws if the fragment has no arguments.
 */
package com.selrenix.label.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LabelListFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LabelListFragment
        substitute.aid = substitute.arguments!!.getInt("aid", substitute.aid)
    }
}
