/*
 * Verifies the SMS code that binds a phone number to the account. The send button starts its
 * countdown as soon as the screen opens. Tapping resend first runs the IsNeedGt check; its
 * listener then requests a new SMS, and the token from that reply replaces `token`. When all
 * digits are entered, InitPhoneModel submits the "countryCode|phone" account, the token and the
 * code. On success the host activity closes and the user state is renewed. `phone`, `token` and
 * `countryCode` must be set before the view is created.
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
import com.selrenix.center.api.InitPhoneModel
import com.selrenix.center.view.CheckVerifyButton
import com.selrenix.center.view.VerificationCodeInput
import com.selrenix.common.api.GetSmsCodeApiModel
import com.selrenix.common.api.GetUserIStateModel
import com.selrenix.common.bean.GtResult
import com.selrenix.common.bean.SmsBean
import com.selrenix.common.gt.IsNeedGt

class CheckBindPhoneCodeFragment : BaseFragment(), IFragmentInit {
    /**
     * Read once in initView for the label, so later changes do not update the text.
     */
    var phone = ""
    /**
     * The caller supplies this, and each successful SMS send replaces it. InitPhoneModel always
     * sends the latest value.
     */
    var token = ""
    var countryCode = 86
    private lateinit var tvLable: TextView
    private lateinit var btVerify: CheckVerifyButton
    private lateinit var verificationCode: VerificationCodeInput
    override fun createViewRes(): Int {
        return R.layout.fragment_input_code
    }

    override fun initEvent() {
        btVerify.setOnSendVerifyCallback {
            btVerify.sendSuccess()
        }
        btVerify.setMaxTime(40)
        FontRouter.boldFont(btVerify)
        // The countdown starts here without a send request, matching a code already sent before
        // this screen opened.
        btVerify.setTimeRegex("重新发送 (##s)")
        btVerify.sendSuccess()
        verificationCode.setOnCompleteListener { code: String? ->
            getProvider(RxProgressDialog::class).style2().message("正在设置").cancelable(false).show()
            // The account joins the country code and number with a pipe; with countryCode 86 and
            // phone 5550100 it becomes "86|5550100".
            getProvider(InitPhoneModel::class).setAccount(countryCode.toString() + "|" + phone).setToken(token).setCode(code).bindErrorView { errorCode: Int, isError: Boolean, msg: String? ->
                showToast(msg)
                getProvider(RxProgressDialog::class).dismiss()
            }.bindView { isSuccess: Boolean, result: BaseResult<*>? ->
                if (result?.isSuccess == true) {
                    if (activity != null) {
                        activity!!.finish()
                    }
                    // Runs only on success, after finish() has been requested for the host
                    // activity.
                    GetUserIStateModel.renewState()
                }
                // Called on every reply, so a failed result can report its own error.
                result?.showError()
                getProvider(RxProgressDialog::class).dismiss()
            }.execute()
        }
        // The listener fires after the subscribe call in initData; a passed check result is
        // forwarded with the SMS request.
        getProvider(IsNeedGt::class)
                .init(false)
                .listener { isSuccess: Boolean, result: GtResult? ->
                    getProvider(GetSmsCodeApiModel::class)
                            .bindErrorView { errorCode: Int, isError: Boolean, msg: String? ->
                                btVerify.sendFailure()
                                showToast(msg)
                            }
                            .bindView { isSuccess: Boolean, bean: SmsBean ->
                                this.token = bean.token
                                btVerify.sendSuccess()
                                showToast("验证码已发送")
                            }
                            .setPhone(phone)
                            .setMyPhone()
                            .setGtResult(result)
                            .setCode(countryCode)
                            .execute()
                }
                .cancelListener {
                    // Cancelling the check resets the button so the user can tap resend again.
                    btVerify.sendFailure()
                }
    }

    override fun initData() {
        btVerify.setOnSendVerifyCallback {
            // Uses the same "countryCode|phone" account string as the bind request.
            getProvider(IsNeedGt::class).subscribe(countryCode.toString() + "|" + phone)
        }
    }

    override fun initView(rootView: View) {
        // These lateinit views must be assigned here before initEvent or initData touch them.
        btVerify = rootView.findViewById(R.id.bt_verify)
        verificationCode = rootView.findViewById(R.id.verification_code)
        tvLable = rootView.findViewById(R.id.tv_label)
        tvLable.text = "验证码已发送到 $phone 请查收\r\n并请输入验证码。"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return verificationCode.onKeyDown(keyCode, event)
    }
}
