/*
 * Hosts a single fragment looked up by router path and hands it the tab position from the intent.
 */
package com.selrenix.exercise.activity

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.FragmentActivity
import com.selrenix.exercise.R

/**
 * The events section (活动): hosts the events home fragment, opened on the tab given as
 * "position" (0 when absent).
 */
class ExerciseHomeActivity : FragmentActivity() {

    override fun initFragment(): Fragment {
        // The cast throws if the route yields no Fragment.
        return ARouter.getInstance().build("/exercise/ExerciseHomeFragment")
                .withInt("position", intent.getIntExtra("position", 0))
                .navigation() as Fragment
    }

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }
}
