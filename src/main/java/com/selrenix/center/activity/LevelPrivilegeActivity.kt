/*
 * Shows four text rows for the level privilege screen. One row opens HelpActivity, and each of the
 * other three opens a fixed Api URL in the browser.
 */
package com.selrenix.center.activity

import android.view.View
import android.widget.TextView
import com.app.base.Api
import com.app.base.intface.InitTitle
import com.app.base.router.GoRouter
import com.app.base.ui.ToolbarActivity
import com.selrenix.center.R

class LevelPrivilegeActivity : ToolbarActivity() , InitTitle {

    /**
     * These fields are nullable because they stay null until initView assigns them.
     */
    private var mTvFeedback: TextView? = null
    private var mTvPolicy: TextView? = null
    private var mTvRule: TextView? = null
    private var mTvProtocol: TextView? = null
    override fun contentLayoutRes(): Int = R.layout.activity_level_privilege
    override fun initView() {
        mTvFeedback = findViewById<TextView>(R.id.tv_feedback)
        mTvPolicy = findViewById<TextView>(R.id.tv_policy)
        mTvRule = findViewById<TextView>(R.id.tv_rule)
        mTvProtocol = findViewById<TextView>(R.id.tv_protocol)
    }

    override fun initEvent() {
        // This registers this activity as the click handler for all four rows. The order of the
        // arguments does not matter, because onClick tells the rows apart by view id.
        setOnClick(mTvFeedback,mTvRule,mTvPolicy,mTvProtocol)
    }

    override fun onClick(v: View) {
        // The base class gets the click first, and then the row is matched by id. Ids that match
        // no branch do nothing here.
        super.onClick(v)
        when(v.id) {
            R.id.tv_feedback -> {
                openActivity(HelpActivity::class.java)
            }
            R.id.tv_rule -> {
                GoRouter.goBrowser(Api.COMMUNITY_GUIDELINES_URL)
            }
            R.id.tv_policy -> {
                GoRouter.goBrowser(Api.PRIVACY_POLICY_URL)
            }
            R.id.tv_protocol -> {
                GoRouter.goBrowser(Api.AGREEMENT_LICENSE_URL)
            }
        }
    }

    override fun initTitle(): String {
        return "了解等级特权"
    }
}
