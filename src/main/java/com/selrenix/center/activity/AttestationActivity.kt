/*
 * Shows a fixed layout under a fixed toolbar title and holds no state or logic of its own.
 */
package com.selrenix.center.activity

import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.selrenix.center.R

/**
 * [认证]
 */
class AttestationActivity : ToolbarActivity(), InitTitle {

    override fun contentLayoutRes(): Int {
        return R.layout.activity_attestation
    }

    override fun initTitle(): String {
        return "关于示例应用"
    }
}
