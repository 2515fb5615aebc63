package com.selrenix.interest.fragment

import com.alibaba.android.arouter.facade.template.ISyringe

// ARouter resolves this injector by the name "<target class>$$ARouter$$Autowired".
class `CenterDynamicFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(`object`: Any) {
        val obj = `object` as CenterDynamicFragment
        // A missing key leaves the current userId unchanged.
        obj.userId = obj.arguments?.getString("userId", obj.userId) ?: obj.userId
    }
}
