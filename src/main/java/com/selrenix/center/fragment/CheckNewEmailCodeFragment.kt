/*
 * Verifies a code sent to a new email address and submits the email change. The caller sets email,
 * token and oldtoken. initView shows the address, and initEvent wires the button and the code
 * input. initData installs a send callback that requests a new code. When the input is complete, a
 * change request goes out with the current token, and this fragment's own onError and onResponse
 * close the progress dialog and report the result.
 */
package com.selrenix.center.fragment

import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.app.base.bean.BaseResult
import com.app.base.intface.IFragmentInit
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.dialoglib.RxProgressDialog
import com.selrenix.center.R
import com.selrenix.center.api.ChangeEmailModel
import com.selrenix.center.view.CheckVerifyButton
import com.selrenix.center.view.VerificationCodeInput
import com.selrenix.common.api.GetEmailCodeModel
import com.selrenix.common.bean.SmsBean
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView

class CheckNewEmailCodeFragment : BaseFragment(), IFragmentInit, OnErrorView, OnResponseView<BaseResult<Any>> {
    private lateinit var btVerify: CheckVerifyButton
    private lateinit var verificationCode: VerificationCodeInput
    private lateinit var tvLable: TextView

    /**
     * Read in initView for the label, so it must be set before the view is created; it is also
     * sent as the account and as the target of each resend.
     */
    var email = ""

    /**
     * Starts as the token from the caller and is overwritten by each successful resend, so the
     * next submit carries the newest token.
     */
    var token = ""

    var oldtoken = ""

    override fun createViewRes(): Int {
        return R.layout.fragment_input_code
    }

    override fun initEvent() {
        btVerify.setOnSendVerifyCallback { btVerify.sendSuccess() }
        btVerify.setMaxTime(40L)
        FontRouter.boldFont(btVerify)
        btVerify.setTimeRegex("重新发送 (##s)")
        // Marks a send as done without making any request, which matches the label's message that
        // a code has already been sent.
        btVerify.sendSuccess()
        // Fires once every digit is entered; the dialog is not cancelable, so it stays up until
        // onError or onResponse dismisses it.
        verificationCode.setOnCompleteListener { code ->
            getProvider(RxProgressDialog::class)
                    .style2().message("正在设置").cancelable(false).show()
            // The fragment is bound as both error view and response view, so the result arrives in
            // onError or onResponse below.
            getProvider(ChangeEmailModel::class)
                    .bindErrorView(that())
                    .bindView(that())
                    .setAccount(email)
                    .setToken(token)
                    .setCode(code)
                    .setOldToken(oldtoken)
                    .execute()
        }
    }

    override fun initData() {
        btVerify.setOnSendVerifyCallback {
            getProvider(GetEmailCodeModel::class)
                    .bindErrorView { code: Int, isLoadMore: Boolean, message: String? ->
                        btVerify.sendFailure()
                        showToast(message)
                    }
                    .bindView { isMore: Boolean, bean: SmsBean ->
                        showToast("验证码已发送")
                        btVerify.sendSuccess()
                        token = bean.token
                    }
                    .setType("getEmailCode")
                    .setEmail(email)
                    .execute()
        }
    }

    override fun initView(rootView: View) {
        btVerify = rootView.findViewById(R.id.bt_verify)
        verificationCode = rootView.findViewById(R.id.verification_code)
        tvLable = rootView.findViewById(R.id.tv_label)
        tvLable.text = "验证码已发送到 $email 请查收\r\n并请输入验证码。"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return verificationCode.onKeyDown(keyCode, event)
    }

    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        getProvider(RxProgressDialog::class).dismiss()
        showToast(message)
    }

    override fun onResponse(isMore: Boolean, data: BaseResult<Any>?) {
        getProvider(RxProgressDialog::class).dismiss()
        if (data != null && data.isSuccess) {
            activity?.finish()
        }
        // This toast also runs on success and shows whatever errorMessage the result carries.
        showToast(data?.errorMessage)
    }
}
