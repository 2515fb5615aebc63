/*
 * Verifies the user's current phone by SMS code before a password change; on success it opens
 * ChangePassFragment. initEvent wires the flow: the IsNeedGt provider's listener requests a code,
 * and its success stores a fresh token. Entering the full code sends that token with the code to
 * CheckChangePasswordOldPhoneModel, and a valid result hands its token to the next fragment.
 * `phone` and `token` are set by the caller and must be assigned before the view is built.
 */
package com.selrenix.center.fragment

import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.app.base.intface.IFragmentInit
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.selrenix.center.R
import com.selrenix.center.api.CheckChangePasswordOldPhoneModel
import com.selrenix.center.view.CheckVerifyButton
import com.selrenix.center.view.VerificationCodeInput
import com.selrenix.common.activity.BackspacingEmptyActivity
import com.selrenix.common.api.GetSmsCodeApiModel
import com.selrenix.common.gt.IsNeedGt

class CheckChangePasswordOldPhoneFragment : BaseFragment(), IFragmentInit {

    private lateinit var btVerify: CheckVerifyButton
    private lateinit var verificationCode: VerificationCodeInput
    private lateinit var tvLabel: TextView

    /**
     * Starts as the caller's token and is overwritten whenever a new SMS code is sent, so the
     * check always uses the latest send's token.
     */
    var token = ""
    /**
     * Read only once, in initView, so setting it after the view exists does not change the label.
     */
    var phone = ""

    override fun createViewRes(): Int = R.layout.fragment_safe_verifi

    override fun initEvent() {
        btVerify.setOnSendVerifyCallback {
            btVerify.sendSuccess()
        }
        // The resend countdown runs for 40, in the unit CheckVerifyButton uses.
        btVerify.setMaxTime(40)
        FontRouter.boldFont(btVerify)
        btVerify.setTimeRegex("重新发送 (##s)")
        // Puts the button in its sent state at once, since the label already says a code was sent
        // when the screen opens.
        btVerify.sendSuccess()
        verificationCode.setOnCompleteListener {
            // Runs once the input reports a complete code; failures only show the server message
            // and leave the screen open for another try.
            getProvider(CheckChangePasswordOldPhoneModel::class)
                    .bindErrorView { code, isLoadMore, message -> showToast(message) }
                    .bindView { isMore, data ->
                        showToast("校验成功!")
                        (activity as BackspacingEmptyActivity)
                                .addFragment("修改密码", ChangePassFragment().apply {
                                    token = data.token
                                })
                    }
                    .setToken(token)
                    .setCode(it)
                    .execute()
        }
        // The listener runs after the IsNeedGt check returns a result, and that result is passed
        // on with the SMS request; cancelling resets the button through sendFailure.
        getProvider(IsNeedGt::class).init(false)
                .listener { type, result ->
                    getProvider(GetSmsCodeApiModel::class)
                            .bindErrorView { code, isLoadMore, message ->

                                btVerify.sendFailure()
                                // sendFailure runs before the toast so that the button can be
                                // pressed again.
                                showToast(message)
                            }
                            .bindView { isMore, data ->
                                token = data.token
                                btVerify.sendSuccess()
                                showToast("验证码已发送")
                            }
                            .setPhone("")
                            .resetPassword()
                            .setGtResult(result)
                            .execute()
                }
                .cancelListener {
                    btVerify.sendFailure()
                }
    }

    override fun initData() {
        btVerify.setOnSendVerifyCallback {
            // Each press of send starts the IsNeedGt check instead of requesting a code directly;
            // the code request happens in the listener set in initEvent.
            getProvider(IsNeedGt::class).subscribe("")
        }
    }


    override fun initView(rootView: View) {
        btVerify = rootView.findViewById(R.id.bt_verify)
        verificationCode = rootView.findViewById(R.id.verification_code)
        tvLabel = rootView.findViewById(R.id.tv_label)

        tvLabel.text = "验证码已发送到 ${phone} 请查收\r\n并请输入验证码。"
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Forwards key events to the code input so hardware keys can edit it; the input's return
        // value decides whether the event is consumed.
        return verificationCode.onKeyDown(keyCode, event)
    }

}
