/*
 * Help menu with two entries. One opens FeedbackActivity and the other opens AttestationActivity.
 * Clicks on both go through this activity's onClick override.
 */
package com.selrenix.center.activity

import android.view.View
import android.widget.TextView
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.selrenix.center.R

class HelpActivity : ToolbarActivity(), InitTitle {

    private lateinit var mTvFeedback: TextView
    private lateinit var mTvAttestation: TextView

    override fun contentLayoutRes(): Int {
        return R.layout.activity_help
    }

    override fun initView() {
        mTvFeedback = findViewById(R.id.tv_feedback)
        mTvAttestation = findViewById(R.id.tv_attestation)
    }

    override fun initEvent() {
        // Sends clicks on both text views to the onClick method below.
        setOnClick(mTvFeedback, mTvAttestation)
    }

    override fun onClick(v: View) {
        // The base handling runs first. Ids other than these two are ignored.
        super.onClick(v)
        when(v.id){
            R.id.tv_feedback->{
                openActivity(FeedbackActivity::class.java)
            }
            R.id.tv_attestation->{
                openActivity(AttestationActivity::class.java)
            }
        }
    }

    override fun initTitle(): String {
        return "反馈与帮助"
    }
}
