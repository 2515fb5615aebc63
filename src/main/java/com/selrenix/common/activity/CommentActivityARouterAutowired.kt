/*
 * Copies the aid and type int extras into a CommentActivity; a missing extra keeps the field's
 * current value, 0 by default.
 */
package com.selrenix.common.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `CommentActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as CommentActivity
        substitute.aid = substitute.intent.getIntExtra("aid", substitute.aid)
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
    }
}
