/*
 * Builds its single fragment by routing to path, passing position as the "position" int; the
 * routed object is cast to Fragment.
 */
package com.selrenix.common.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.FragmentActivity

class TopFragmentActivity : FragmentActivity() {
    @JvmField
    var path: String? = null
    @JvmField
    var position = 0

    override fun initFragment(): Fragment {
        return ARouter.getInstance().build(path).withInt("position", position).navigation() as Fragment
    }
}
