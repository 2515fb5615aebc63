/*
 * Takes a phone number and a country code, then requests an SMS code to bind that number. Tapping
 * get-code passes "countryCode|phone" to IsNeedGt. The listener registered in initEvent then sends
 * the SMS request with that check's result. On success it pushes CheckBindPhoneCodeFragment with
 * the number, the token and the country code.
 */
package com.selrenix.center.fragment

import android.text.InputType
import android.widget.EditText
import android.widget.TextView

import com.app.base.intface.IFragmentInit
import com.app.base.ui.BaseFragment
import com.app.base.utils.ToastUtils
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.common.activity.BackspacingEmptyActivity
import com.selrenix.common.api.GetSmsCodeApiModel
import com.selrenix.common.country.CountryCodeDialog
import com.selrenix.common.gt.IsNeedGt

import android.view.View

class InputBindPhoneFragment : BaseFragment(), IFragmentInit {

    private var etInput: EditText? = null
    private var tvGetCode: TextView? = null
    private var tvCode: TextView? = null
    /**
     * Starts at 86 and changes only through the country dialog, which also updates the +code
     * label.
     */
    private var countryCode = 86

    override fun createViewRes(): Int = R.layout.fragment_set_phone

    override fun initView(rootView: View) {
        tvGetCode = rootView.findViewById(R.id.tv_get_code)
        etInput = rootView.findViewById(R.id.et_input)
        tvCode = rootView.findViewById(R.id.tv_code)
        etInput?.inputType = InputType.TYPE_CLASS_PHONE
        // Limits input to 11 characters. The get-code tap checks only that the field is not empty,
        // not the number's format.
        Tools.Views.restrictEditMaxLength(etInput, 11)
        etInput?.hint = "输入手机号"
    }

    override fun initData() {

    }

    override fun initEvent() {
        tvGetCode?.setOnClickListener {
            if (etInput?.text?.isNotEmpty() == true) {
                val provider = getProvider(IsNeedGt::class)
                // For example, with code 86 and input 13800000000, the value passed is
                // "86|13800000000".
                provider.subscribe("$countryCode|${etInput?.text?.toString()}")
            } else {
                ToastUtils.showShort("请输入正确的手机号码")
            }
        }
        getProvider(IsNeedGt::class)
            .init(false)
            .listener { gt, msg ->
                val model = getProvider(GetSmsCodeApiModel::class)
                    .bindErrorView { _, _, msg ->
                        showToast(msg)
                    }
                    .bindView { _, t ->
                        val fmg = CheckBindPhoneCodeFragment()
                        // The field is read again when the response arrives, so edits made while
                        // waiting change the number passed on.
                        fmg.phone = etInput?.text?.toString() ?: ""
                        fmg.token = t.token
                        fmg.countryCode = countryCode
                        (activity as BackspacingEmptyActivity).addFragment("绑定手机号", fmg)
                        showToast("验证码已发送")
                    }
                // Each successful check runs a new request with the phone, setMyPhone, the check
                // result and the country code.
                model
                    .setPhone(etInput?.text?.toString())
                    .setMyPhone()
                    .setGtResult(msg)
                    .setCode(countryCode)
                    .execute()
            }
        tvCode?.setOnClickListener {
            CountryCodeDialog(requireContext()).listener {
                countryCode = it
                tvCode?.text = "+$it"
            }.show()
        }
    }
}
