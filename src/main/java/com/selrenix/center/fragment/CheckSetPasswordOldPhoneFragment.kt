/*
 * Runs the step that checks a verification code sent to the account's existing phone before a
 * password can be set. On resume it registers a listener with IsNeedGt; when that listener fires,
 * an SMS code request is sent and the returned token is kept in token. When all digits of the code
 * are entered, the stored token and the code are checked by CheckSetPasswordOldPhoneModel. On
 * success, SetPassFragment is pushed with the token from that check. The hosting activity must be
 * a BackspacingEmptyActivity.
 */
package com.selrenix.center.fragment

import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.app.base.intface.IFragmentInit
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.selrenix.center.R
import com.selrenix.center.api.CheckSetPasswordOldPhoneModel
import com.selrenix.center.view.CheckVerifyButton
import com.selrenix.center.view.VerificationCodeInput
import com.selrenix.common.activity.BackspacingEmptyActivity
import com.selrenix.common.api.GetSmsCodeApiModel
import com.selrenix.common.gt.IsNeedGt
import com.selrenix.network.request.OnErrorView

class CheckSetPasswordOldPhoneFragment: BaseFragment(), IFragmentInit, OnErrorView {

    private lateinit var btVerify: CheckVerifyButton
    private lateinit var tvLabel: TextView
    private lateinit var verificationCode: VerificationCodeInput

    /**
     * Replaced by the token from each successful SMS code request, so the check on code entry
     * always uses the latest one.
     */
    var token = ""
    /**
     * Must be set before initView runs, because the label text is built from it only once.
     */
    var phone = ""

    override fun createViewRes(): Int = R.layout.fragment_safe_verifi

    override fun initEvent() {
        btVerify.onSendVerifyCallback = CheckVerifyButton.OnSendVerifyCallback {
            btVerify.sendSuccess()
        }
        // The resend countdown is set to 40 here, and the pattern on the next line formats the
        // countdown text.
        btVerify.setMaxTime(40)
        FontRouter.boldFont(btVerify)
        btVerify.setTimeRegex("重新发送 (##s)")
        // Puts the button in its sent state right away, which fits the label saying a code has
        // already been sent.
        btVerify.sendSuccess()
        verificationCode.setOnCompleteListener {
            getProvider(CheckSetPasswordOldPhoneModel::class)
                .bindErrorView(this)
                .bindView { _, t ->
                    showToast("校验成功!")
                    val fmg = SetPassFragment()
                    // The next screen receives the token returned by this check, not the SMS
                    // token.
                    fmg.token = t.token
                    (activity as BackspacingEmptyActivity).addFragment("设置密码", fmg)
                }
                .setToken(token)
                .setCode(it)
                .execute()
        }
    }

    override fun initData() {
        // Replaces the callback set in initEvent, so whichever of the two methods runs last
        // decides what tapping send does.
        btVerify.setOnSendVerifyCallback {
            getProvider(IsNeedGt::class)
                .subscribe("")
        }
    }

    override fun initView(rootView: View) {
        btVerify = rootView.findViewById(R.id.bt_verify)
        verificationCode = rootView.findViewById(R.id.verification_code)
        tvLabel = rootView.findViewById(R.id.tv_label)
        tvLabel.text = "验证码已发送到 ${phone} 请查收\r\n并请输入验证码。"
    }

    override fun onResume() {
        super.onResume()
        // init(false) and the listener are registered again on every resume; a cancelled check
        // resets the button through sendFailure.
        getProvider(IsNeedGt::class)
            .init(false)
            .listener { gt, msg ->
                getProvider(GetSmsCodeApiModel::class)
                    .bindErrorView { _, _, msg ->
                        btVerify.sendFailure()
                        showToast(msg)
                    }
                    .bindView { _, t ->
                        token = t.token
                        btVerify.sendSuccess()
                        showToast("验证码已发送")
                    }
                    .setPhone("")
                    .setMyPhonePassword()
                    .setGtResult(msg)
                    .execute()
            }.cancelListener {
                btVerify.sendFailure()
            }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Forwards keys to the code input and returns whether it consumed them.
        return verificationCode.onKeyDown(keyCode, event)
    }

    override fun onError(code: Int, isLoadMore: Boolean, msg: String?) {
        // Receives errors from the code check through bindErrorView(this).
        showToast(msg)
    }

}
