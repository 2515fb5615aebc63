/*
 * Offers five shortcut labels that each open MyExperienceActivity on a given tab. onViewCreated
 * looks up the labels and registers all five as click targets. onClick sends the user to login
 * when nobody is signed in; otherwise it puts the tab index in a bundle and opens the activity.
 */
package com.selrenix.experience.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.app.base.router.GoRouter
import com.app.base.ui.BaseFragment
import com.app.base.utils.LoginUtils
import com.selrenix.experience.R
import com.selrenix.experience.activity.MyExperienceActivity

class MyExperienceFragment : BaseFragment() {
    // 全部
    private var mTvAll: TextView? = null

    // 申请中
    private var mTvApplying: TextView? = null

    // 未通过
    private var mTvApplyFailure: TextView? = null

    // 已通过
    private var mTvApplySuccess: TextView? = null

    // 我的体验
    private var mTvExperience: TextView? = null
    override fun createViewRes(): Int {
        return R.layout.fragment_my_testly
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        mTvAll = rootView.findViewById(R.id.tv_all)
        mTvApplying = rootView.findViewById(R.id.tv_applying)
        mTvApplyFailure = rootView.findViewById(R.id.tv_apply_failure)
        mTvApplySuccess = rootView.findViewById(R.id.tv_apply_success)
        mTvExperience = rootView.findViewById(R.id.tv_testly_experience)
        setOnClick(mTvAll, mTvApplying, mTvApplyFailure, mTvApplySuccess, mTvExperience)
    }

    override fun onClick(v: View) {
        // Login is checked before the bundle is built, so signed-out users never reach
        // MyExperienceActivity.
        if (!LoginUtils.isHasLogin()) {
            GoRouter.goLogin()
            return
        }
        val bundle = newBundle()
        bundle.putInt(
            "myTestlyPositionKey", when (v.id) {
                R.id.tv_all -> 0
                R.id.tv_applying -> 1
                R.id.tv_apply_failure -> 2
                R.id.tv_apply_success -> 3
                R.id.tv_testly_experience -> 4
                else -> 0
            }
        )
        openActivity(MyExperienceActivity::class.java, bundle)
    }
}
