/*
 * Hosts the fragment ARouter builds from its route, passing this activity's "position" extra
 * (default 0) on as the fragment's "position" argument.
 */
package com.selrenix.whaleimage.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.FragmentActivity
import com.selrenix.whaleimage.R

/**
 * Wallpaper home screen: holds the wallpaper home fragment, opened on the tab given by "position".
 */
class WhalePicHomeActivity : FragmentActivity() {

    override fun initFragment(): Fragment {
        return ARouter.getInstance().build("/whaleimage/WhaleImageHomeFragment")
            .withInt("position", intent.getIntExtra("position", 0))
            .navigation() as Fragment
    }

    /**
     * Gives the base activity's immerseRes hook a colour resource.
     */
    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }
}
