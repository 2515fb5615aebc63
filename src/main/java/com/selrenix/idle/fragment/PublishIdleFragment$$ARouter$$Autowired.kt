/*
 * Copies the "json" string from a PublishIdleFragment's arguments bundle into its json field when
 * ARouter injects the fragment.
 */
package com.selrenix.idle.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Injects the "json" argument into PublishIdleFragment; ARouter finds this class by name.
class `PublishIdleFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // If the bundle has no "json" key, getString returns the field's current value, so the
        // field is left unchanged.
        val substitute = target as PublishIdleFragment?
        substitute!!.json = substitute.arguments!!.getString("json", substitute.json)
    }
}
