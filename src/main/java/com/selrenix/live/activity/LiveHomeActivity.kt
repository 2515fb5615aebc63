/*
 * Hosts one fragment built through ARouter at "/whalewen/LiveHomeFragment", passes this activity's
 * position to it as an int argument, and uses colorPageBgF2 as the immerse colour.
 */
package com.selrenix.live.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.FragmentActivity
import com.selrenix.whalewen.R

class LiveHomeActivity : FragmentActivity() {

    @JvmField
    var position: Int = 0

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun initFragment(): Fragment {
        return ARouter.getInstance().build("/whalewen/LiveHomeFragment")
                .withInt("position", position).navigation() as Fragment
    }
}
