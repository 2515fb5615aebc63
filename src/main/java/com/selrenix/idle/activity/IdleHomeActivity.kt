/*
 * Hosts the idle home screen. ARouter builds the /idle/IdleHomeFragment fragment, and the position
 * injected from the Intent is passed on as its int argument. The screen uses colorPageBgF2 as its
 * immersive color.
 */
package com.selrenix.idle.activity

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.FragmentActivity
import com.selrenix.idle.R

class IdleHomeActivity : FragmentActivity() {

    @JvmField
    @Autowired
    var position: Int = 0


    override fun initFragment(): Fragment {
        return ARouter.getInstance().build("/idle/IdleHomeFragment")
                .withInt("position", position)
                .navigation() as Fragment
    }

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }


}
