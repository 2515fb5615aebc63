package com.selrenix.interest.fragment

import com.alibaba.android.arouter.facade.template.ISyringe

// ARouter resolves this injector by the name "<target class>$$ARouter$$Autowired": the route's
// tagId and tagName, which a tag's page hands on when it opens the editor.
class `PublishInterest2Fragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(`object`: Any) {
        val obj = `object` as PublishInterest2Fragment
        // Missing keys keep the field's current value.
        obj.tagId = obj.arguments?.getInt("tagId", obj.tagId) ?: obj.tagId
        obj.tagName = obj.arguments?.getString("tagName", obj.tagName) ?: obj.tagName
    }
}
