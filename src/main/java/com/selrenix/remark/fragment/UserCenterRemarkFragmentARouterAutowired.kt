/*
 * Sets the autowired userId on UserCenterRemarkFragment from its arguments Bundle when ARouter
 * calls inject.
 */
package com.selrenix.remark.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this injector by the name "<target class>$$ARouter$$Autowired".
class `UserCenterRemarkFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val obj = `object` as UserCenterRemarkFragment
        // getString falls back to the field's current value when "userId" is missing, and the
        // non-null assertion makes inject throw if the fragment has no arguments.
        obj.userId =
            obj.arguments!!.getString("userId", obj.userId)
    }
}
