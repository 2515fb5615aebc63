/*
 * Verifies the current phone by SMS code as the first step of changing the phone number, then
 * opens InputNewPhoneFragment. The send flow matches the password variant: an IsNeedGt result
 * triggers a GetSmsCodeApiModel request in checkMyOldPhone mode, and its token replaces `token`.
 * Here the fragment itself is the response and error callback for CheckOldPhoneModel, through
 * onResponse and onError. `phone` and `token` must be set before the view is created.
 */
package com.selrenix.center.fragment

import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.app.base.bean.BaseResult
import com.app.base.intface.IFragmentInit
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.selrenix.center.R
import com.selrenix.center.api.CheckOldPhoneModel
import com.selrenix.center.view.CheckVerifyButton
import com.selrenix.center.view.VerificationCodeInput
import com.selrenix.common.activity.BackspacingEmptyActivity
import com.selrenix.common.api.GetSmsCodeApiModel
import com.selrenix.common.gt.IsNeedGt
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView

class CheckChangePhoneOldPhoneFragment : BaseFragment(), IFragmentInit,
        OnResponseView<BaseResult<Any>>,
        OnErrorView {

    private lateinit var btVerify: CheckVerifyButton
    private lateinit var verificationCode: VerificationCodeInput
    private lateinit var tvLabel: TextView

    /**
     * Replaced by each successful code send, then sent together with the entered code for
     * verification.
     */
    var token = ""
    var phone = ""

    override fun createViewRes(): Int = R.layout.fragment_safe_verifi

    override fun initEvent() {
        btVerify.setOnSendVerifyCallback {
            btVerify.sendSuccess()
        }
        btVerify.setMaxTime(40)
        FontRouter.boldFont(btVerify)
        btVerify.setTimeRegex("重新发送 (##s)")
        // Starts the countdown straight away, since the label tells the user a code was already
        // sent.
        btVerify.sendSuccess()
        verificationCode.setOnCompleteListener {
            // that() is cast to both callback interfaces, so results are routed to onResponse and
            // onError below instead of to lambdas.
            getProvider(CheckOldPhoneModel::class)
                    .bindErrorView(that() as OnErrorView)
                    .bindView(that() as OnResponseView<BaseResult<*>>)
                    .setToken(token)
                    .setCode(it)
                    .execute()
        }
        // init(false) configures the check; the listener then requests the SMS code using the
        // check result, and cancelling calls sendFailure so the button becomes usable again.
        getProvider(IsNeedGt::class).init(false)
                .listener { type, result ->
                    getProvider(GetSmsCodeApiModel::class)
                            .bindErrorView { code, isLoadMore, message ->

                                btVerify.sendFailure()
                                showToast(message)
                            }
                            .bindView { isMore, data ->
                                token = data.token
                                btVerify.sendSuccess()
                                showToast("验证码已发送")
                            }
                            .setPhone("")
                            .checkMyOldPhone()
                            .setGtResult(result)
                            .execute()
                }
                .cancelListener {
                    btVerify.sendFailure()
                }
    }

    override fun initData() {
        btVerify.setOnSendVerifyCallback {
            // Pressing send only starts the IsNeedGt check; the SMS request itself happens in the
            // listener registered in initEvent.
            getProvider(IsNeedGt::class).subscribe("")
        }
    }


    override fun initView(rootView: View) {
        btVerify = rootView.findViewById(R.id.bt_verify)
        verificationCode = rootView.findViewById(R.id.verification_code)
        tvLabel = rootView.findViewById(R.id.tv_label)

        // Built from `phone` when the view is created, so a later change to `phone` does not
        // update the label.
        tvLabel.text = "验证码已发送到 ${phone} 请查收\r\n并请输入验证码。"
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Passes hardware key events to the code input so they edit the digits; the returned flag
        // says whether the event was handled.
        return verificationCode.onKeyDown(keyCode, event)
    }

    /**
     * Success path of the old-phone check; the returned token goes to the new-phone step as
     * oldToken, which carries the verification forward.
     */
    override fun onResponse(isMore: Boolean, data: BaseResult<Any>) {
        showToast("校验成功!")
        (activity as BackspacingEmptyActivity)
                .addFragment("修改手机号", InputNewPhoneFragment().apply {
                    oldToken = data.token
                })
    }

    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        // Only shows the message; the screen stays open so another code can be entered or
        // requested.
        showToast(message)
    }
}
