/*
 * Checks a code sent to the user's current email as the first step of changing it. The send button
 * starts counting down at once, and resend asks GetEmailCodeModel for a new code and keeps the
 * returned token. When all digits are entered, CheckChangeEmailOldEmailModel submits the token and
 * code. A passing result pushes InputNewEmailFragment and hands it the returned token. `token` and
 * `email` must be set before the view is created.
 */
package com.selrenix.center.fragment

import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.app.base.intface.IFragmentInit
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.selrenix.center.R
import com.selrenix.center.api.CheckChangeEmailOldEmailModel
import com.selrenix.center.view.CheckVerifyButton
import com.selrenix.center.view.VerificationCodeInput
import com.selrenix.common.activity.BackspacingEmptyActivity
import com.selrenix.common.api.GetEmailCodeModel
import com.selrenix.common.bean.SmsBean
import com.app.base.bean.BaseResult

class CheckChangeEmailOldEmailFragment : BaseFragment(), IFragmentInit {
    private lateinit var tvLabel: TextView
    private lateinit var btVerify: CheckVerifyButton
    private lateinit var verificationCode: VerificationCodeInput
    /**
     * Starts with the caller's value and is replaced by each successful resend, so the code must
     * match the latest email sent.
     */
    var token = ""
    var email = ""
    override fun createViewRes(): Int {
        return R.layout.fragment_safe_verifi
    }

    override fun initEvent() {
        btVerify.setOnSendVerifyCallback {
            btVerify.sendSuccess()
        }
        FontRouter.boldFont(btVerify)
        btVerify.setTimeRegex("重新发送 (##s)")
        btVerify.setMaxTime(40)
        btVerify.sendSuccess()
        // Failures only show a toast, with no progress dialog, so the user can retype the code.
        verificationCode.setOnCompleteListener { code: String? ->
            getProvider(CheckChangeEmailOldEmailModel::class)
                    .bindErrorView { errorCode: Int, isError: Boolean, msg: String? -> showToast(msg) }
                    .bindView { isSuccess: Boolean, result: BaseResult<*> ->
                        showToast("校验成功!")
                        (activity as BackspacingEmptyActivity?)!!.addFragment("修改邮箱", InputNewEmailFragment().apply { oldToken = result.token }
                        )
                    }
                    .setToken(token)
                    .setCode(code)
                    .execute()
        }
    }

    override fun initData() {
        btVerify.setOnSendVerifyCallback {
            getProvider(GetEmailCodeModel::class).bindErrorView { errorCode: Int, isError: Boolean, msg: String? ->
                btVerify.sendFailure()
                showToast(msg)
            }.bindView { isSuccess: Boolean, bean: SmsBean ->
                showToast("验证码已发送")
                btVerify.sendSuccess()
                token = bean.token
            }.setType("getEmailCode")
                    .execute()
        }
    }

    override fun initView(rootView: View) {
        btVerify = rootView.findViewById(R.id.bt_verify)
        verificationCode = rootView.findViewById(R.id.verification_code)
        tvLabel = rootView.findViewById(R.id.tv_label)
        // The email is captured once, so it must be assigned before the view is built.
        tvLabel.text = "验证码已发送到 $email 请查收\r\n并请输入验证码。"
    }

    /**
     * Key events go straight to the code input so it can handle digit entry and backspace.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return verificationCode.onKeyDown(keyCode, event)
    }
}
