/*
 * Hosts the idle publishing screen by routing through ARouter to /idle/PublishDetailsFragment. The
 * injected json string, which may be null, is passed on as that fragment's json argument.
 */
package com.selrenix.idle.activity

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.FragmentActivity

class PublishIdleActivity : FragmentActivity() {

    @JvmField
    @Autowired
    var json: String? = null

    override fun initFragment(): Fragment {
       return ARouter.getInstance()
                .build("/idle/PublishDetailsFragment")
                .withString("json",json)
                .navigation() as Fragment
    }
}
