/*
 * Copies userid and name from the fragment's arguments into HisFollowLabelFragment, keeping
 * current values as defaults for missing keys.
 */
package com.selrenix.label.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HisFollowLabelFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as HisFollowLabelFragment
        // arguments is asserted non-null, so injecting into a fragment created without arguments
        // throws.
        substitute.userid = substitute.arguments!!.getString("userid", substitute.userid)
        substitute.name = substitute.arguments!!.getString("name", substitute.name)
    }
}
