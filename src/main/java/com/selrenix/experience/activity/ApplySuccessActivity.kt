/*
 * Shows a fixed success screen from its layout and reports the tv_sure view id through onBackId;
 * it keeps no state.
 */
package com.selrenix.experience.activity

import com.app.base.intface.IActivityBack
import com.app.base.ui.ToolbarActivity
import com.selrenix.experience.R

class ApplySuccessActivity : ToolbarActivity(), IActivityBack {
    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_apply_success
    }

    override fun onBackId(): Int {
        return R.id.tv_sure
    }
}
