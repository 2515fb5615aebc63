/*
 * Hosts one fragment chosen at runtime: initFragment builds the ARouter route in path, passes
 * position as an int argument, and casts the navigation result to Fragment.
 */
package com.selrenix.message.ui.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.FragmentActivity
import com.selrenix.message.R

class NotificationActivity : FragmentActivity() {

    @Autowired
    @JvmField
    var path: String? = null
    @Autowired
    @JvmField
    var position = 0

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    /**
     * If the route does not yield a Fragment, the cast throws, so path must name a fragment route.
     */
    override fun initFragment(): Fragment {
        return ARouter.getInstance()
                .build(path)
                .withInt("position", position)
                .navigation() as Fragment
    }
}
