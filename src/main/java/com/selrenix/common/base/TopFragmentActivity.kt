/*
 * Hosts one fragment that it fetches from ARouter using the injected path, and passes the injected
 * position to it as the int extra "position".
 */
package com.selrenix.common.base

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
