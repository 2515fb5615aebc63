/*
 * Hands the whole password-recovery screen to a CheckAccountHandler. initView creates the handler
 * and sets up its views, initData starts its flow, and onDestroy releases it. initView must run
 * before initData, or the safe call there silently skips the flow.
 */
package com.selrenix.login.activity

import com.app.base.intface.IActivityInitWithBack
import com.app.base.intface.IImmerse
import com.app.base.ui.BaseActivity
import com.selrenix.login.R
import com.selrenix.login.mvp.findpw.CheckAccountHandler

class FindPasswordActivity : BaseActivity(), IImmerse, IActivityInitWithBack {

    private var checkAccountHandler: CheckAccountHandler? = null
    override fun initView() {
        checkAccountHandler = CheckAccountHandler(this)
        checkAccountHandler!!.initView()
    }

    override fun initEvent() {
    }

    override fun initData() {
        checkAccountHandler?.interactionFindPw()
    }

    override fun onDestroy() {
        super.onDestroy()
        checkAccountHandler?.onRecycle()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_find_password
    }

    override fun onBackId(): Int {
        return R.id.iv_close
    }
}
