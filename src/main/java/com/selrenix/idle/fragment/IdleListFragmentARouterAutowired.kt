/*
 * Copies the "aid" fragment argument into IdleListFragment.aid, keeping the current value when the
 * key is absent.
 */
package com.selrenix.idle.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IdleListFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService?=null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws unless the target is an IdleListFragment, and the arguments bundle must
        // not be null.
        val substitute = target as IdleListFragment
        substitute.aid = substitute.getArguments()!!.getInt("aid", substitute.aid)
    }
}
