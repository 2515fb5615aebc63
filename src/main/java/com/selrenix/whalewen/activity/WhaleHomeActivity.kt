/*
 * Home screen activity whose single content fragment is built from the /whalewen/WhaleHomeFragment
 * route.
 */
package com.selrenix.whalewen.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.FragmentActivity
import com.selrenix.whalewen.R

internal class WhaleHomeActivity : FragmentActivity() {
    /**
     * A plain field so the generated injector can write the "position" extra straight into it.
     */
    @JvmField
    var position: Int = 0

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun initFragment(): Fragment {
        return ARouter.getInstance().build("/whalewen/WhaleHomeFragment").navigation() as Fragment
    }
}
