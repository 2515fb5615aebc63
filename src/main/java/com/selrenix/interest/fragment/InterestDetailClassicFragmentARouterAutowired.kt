/*
 * Copies route arguments into InterestDetailClassicFragment. inject reads data as a JSON string
 * parsed through SerializationService, and aid and ping as ints, each keeping its current value as
 * the default. Without arguments, the non-null assertions throw.
 */
package com.selrenix.interest.fragment

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.selrenix.interest.bean.InterestBean

// ARouter locates this injector by the fragment's class name plus "$$ARouter$$Autowired".
class `InterestDetailClassicFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as InterestDetailClassicFragment
        // Without a SerializationService, data is left unchanged and an error is logged.
        if (serializationService != null) {
            substitute.data = serializationService!!.parseObject(substitute.getArguments()!!.getString("data"), object : TypeWrapper<InterestBean?>() {}.type)
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'data' in class 'InterestDetailClassicFragment' , then you should implement 'SerializationService' to support object auto inject!")
        }
        substitute.aid = substitute.getArguments()!!.getInt("aid", substitute.aid)
        substitute.ping = substitute.getArguments()!!.getInt("ping", substitute.ping)
    }
}
