/*
 * Verifies an SMS code sent to a new phone number and submits the phone change. The caller sets
 * phone, countryCode, token and oldtoken, and the account is sent as the country code and phone
 * joined by a bar. Pressing send calls subscribe on IsNeedGt with that account. The listener
 * registered in initEvent then requests a new SMS code with the returned GtResult and stores its
 * token, while a cancel marks the send as failed. A complete code triggers the change request,
 * whose result lands in onError or onResponse.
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
import com.selrenix.center.api.ChangePhoneModel
import com.selrenix.center.view.CheckVerifyButton
import com.selrenix.center.view.VerificationCodeInput
import com.selrenix.common.api.GetSmsCodeApiModel
import com.selrenix.common.bean.GtResult
import com.selrenix.common.bean.SmsBean
import com.selrenix.common.gt.IsNeedGt
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView

class CheckNewPhoneCodeFragment : BaseFragment(), IFragmentInit, OnErrorView, OnResponseView<BaseResult<Any>> {
    private lateinit var btVerify: CheckVerifyButton
    private lateinit var verificationCode: VerificationCodeInput
    private lateinit var tvLabel: TextView

    var phone = ""

    /**
     * Overwritten by each successful SMS request, so a submit made after a resend carries the
     * newest token.
     */
    var token = ""

    var oldtoken = ""

    /**
     * Default country code; with phone "5551234" the account string becomes "86|5551234".
     */
    var countryCode = 86

    override fun createViewRes(): Int {
        return R.layout.fragment_input_code
    }

    override fun initEvent() {
        btVerify.setOnSendVerifyCallback { btVerify.sendSuccess() }
        btVerify.setMaxTime(40L)
        FontRouter.boldFont(btVerify)
        btVerify.setTimeRegex("重新发送 (##s)")
        btVerify.sendSuccess()
        verificationCode.setOnCompleteListener { code ->
            getProvider(RxProgressDialog::class)
                    .style2().message("正在设置").cancelable(false).show()
            getProvider(ChangePhoneModel::class)
                    .bindErrorView(that())
                    .bindView(that())
                    .setAccount("$countryCode|$phone")
                    .setToken(token)
                    .setOldToken(oldtoken)
                    .setCode(code)
                    .execute()
        }
        // Once the captcha check is done, request the SMS code for the new phone
        getProvider(IsNeedGt::class).init(false)
                .listener { ok: Boolean, result: GtResult ->
                    getProvider(GetSmsCodeApiModel::class)
                            .bindErrorView { code, isLoadMore, message ->
                                btVerify.sendFailure()
                                showToast(message)
                            }
                            .bindView { isMore: Boolean, bean: SmsBean ->
                                token = bean.token
                                btVerify.sendSuccess()
                                showToast("验证码已发送")
                            }
                            .setPhone(phone)
                            .setMyPhone()
                            .setGtResult(result).setCode(countryCode).execute()
                }
                .cancelListener {
                    // A cancelled check ends the send as failed, the same way a failed SMS request
                    // does.
                    btVerify.sendFailure()
                }
    }

    override fun initData() {
        // The send button only starts the check. The SMS request itself runs in the IsNeedGt
        // listener that initEvent sets up, and that listener also stores the new token.
        btVerify.setOnSendVerifyCallback {
            getProvider(IsNeedGt::class)
                    .subscribe("$countryCode|$phone")
        }
    }

    override fun initView(rootView: View) {
        btVerify = rootView.findViewById(R.id.bt_verify)
        verificationCode = rootView.findViewById(R.id.verification_code)
        tvLabel = rootView.findViewById(R.id.tv_label)
        // Reads phone when the view is created, so phone must be assigned before then; the country
        // code is not part of the label.
        tvLabel.text = "验证码已发送到 $phone 请查收\r\n并请输入验证码。"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return verificationCode.onKeyDown(keyCode, event)
    }

    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
        // The progress dialog is dismissed on failure; success closes the whole activity.
        getProvider(RxProgressDialog::class).dismiss()
    }

    override fun onResponse(isMore: Boolean, data: BaseResult<Any>?) {
        if (data != null && data.isSuccess) {
            // On success the progress dialog is not dismissed here and is left to go away with the
            // finishing activity.
            activity?.finish()
        } else {
            getProvider(RxProgressDialog::class).dismiss()
        }
        showToast(data?.errorMessage)
    }
}
