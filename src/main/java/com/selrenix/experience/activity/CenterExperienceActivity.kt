/*
 * Shows five text entries, and a tap on any of them opens MyExperienceActivity with a tab index
 * stored in the bundle under myTestlyPositionKey. A user who is not logged in is sent to the login
 * screen instead. initEvent passes the views that initView looked up, so those fields stay null
 * until initView has run.
 */
package com.selrenix.experience.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.app.base.intface.InitTitle
import com.app.base.router.GoRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.LoginUtils
import com.selrenix.experience.R

class CenterExperienceActivity : ToolbarActivity(), InitTitle {
    private var mTvAll: TextView? = null
    private var mTvApplying: TextView? = null
    private var mTvApplyFailure: TextView? = null
    private var mTvApplySuccess: TextView? = null
    private var mTvTestlyExperience: TextView? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_center_my_testly
    }

    override fun onClick(v: View) {
        // The login check comes before any bundle is built, so a logged-out tap never opens the
        // list screen.
        if (!LoginUtils.isHasLogin()) {
            GoRouter.goLogin()
            return
        }
        val bundle = Bundle()
        // Maps the tapped id to a tab index: tv_applying gives 1, tv_apply_failure 2,
        // tv_apply_success 3 and tv_testly_experience 4, while tv_all, like any other id, falls
        // through to 0.
        val position = when (v.id) {
            R.id.tv_applying -> 1
            R.id.tv_apply_failure -> 2
            R.id.tv_apply_success -> 3
            R.id.tv_testly_experience -> 4
            else -> 0
        }
        bundle.putInt("myTestlyPositionKey", position)
        openActivity(MyExperienceActivity::class.java, bundle)
    }

    override fun initView() {
        mTvAll = findViewById(R.id.tv_all)
        mTvApplying = findViewById(R.id.tv_applying)
        mTvApplyFailure = findViewById(R.id.tv_apply_failure)
        mTvApplySuccess = findViewById(R.id.tv_apply_success)
        mTvTestlyExperience = findViewById(R.id.tv_testly_experience)
    }

    override fun initEvent() {
        setOnClick(mTvAll, mTvApplying, mTvApplyFailure, mTvApplySuccess, mTvTestlyExperience)
    }

    override fun initData() {}

    override fun initTitle(): String {
        return "尾巴众测"
    }
}
