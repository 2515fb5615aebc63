/*
 * Collects a new phone number and country code, then sends "code|number" to the IsNeedGt provider
 * when the get-code button is tapped. When that provider reports back, its listener asks
 * GetSmsCodeApiModel for an SMS code. On success it pushes a CheckNewPhoneCodeFragment carrying
 * the phone, token, oldToken and country code. The countryCode field is shared by the country
 * dialog, the request and the next fragment.
 */
package com.selrenix.center.fragment

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.app.base.intface.IFragmentInit
import com.app.base.ui.BaseFragment
import com.app.base.utils.ToastUtils
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.common.activity.BackspacingEmptyActivity
import com.selrenix.common.api.CountryCodeModel
import com.selrenix.common.api.GetSmsCodeApiModel
import com.selrenix.common.country.CountryCodeDialog
import com.selrenix.common.gt.IsNeedGt

class InputNewPhoneFragment : BaseFragment(), IFragmentInit {
    private var tvGetCode: TextView? = null
    private var etInput: EditText? = null
    private var tvCode: TextView? = null
    /**
     * Default code until the country dialog picks another; it is sent in the subscribe string, in
     * setCode and to the next fragment.
     */
    private var countryCode: Int = 86
    /**
     * Must be set by the caller before an SMS request succeeds, since it is copied into the next
     * fragment's oldtoken.
     */
    var oldToken: String = ""

    override fun createViewRes(): Int {
        return R.layout.fragment_set_phone
    }

    override fun initView(rootView: View) {
        tvGetCode = rootView.findViewById(R.id.tv_get_code);
        etInput = rootView.findViewById(R.id.et_input)
        tvCode = rootView.findViewById(R.id.tv_code)
        etInput?.inputType = InputType.TYPE_CLASS_PHONE
        // The 11-character limit holds whatever country code is chosen.
        Tools.Views.restrictEditMaxLength(etInput, 11)
        etInput?.hint = "输入手机号"
    }

    override fun initData() {

    }

    override fun initEvent() {
        tvGetCode?.setOnClickListener {
            // Only emptiness is checked, so a short entry such as "123" is still sent.
            if (etInput?.text?.length ?: 0 > 0) {
                // With countryCode 86 and input "123", the string passed is "86|123".
                getProvider(IsNeedGt::class)
                        .subscribe("$countryCode|${etInput?.text?.toString() ?: ""}")
            } else {
                ToastUtils.showShort("请输入正确的手机号码")
            }
        }
        // Registered once; the EditText is read again when the listener fires, so edits made after
        // tapping change the number sent.
        getProvider(IsNeedGt::class).init(false).listener { s, gtResult ->
            getProvider(GetSmsCodeApiModel::class)
                    .bindErrorView { _, _, msg ->
                        showToast(msg)
                    }
                    .bindView { isSuccess, result ->
                        val fragment = CheckNewPhoneCodeFragment()
                        fragment.phone = etInput?.text?.toString() ?: ""
                        fragment.token = result.token
                        fragment.oldtoken = oldToken
                        fragment.countryCode = countryCode;
                        (activity as BackspacingEmptyActivity).addFragment("修改手机号", fragment)
                        showToast("验证码已发送")
                    }
                    .setPhone(etInput?.text?.toString())
                    .setMyPhone()
                    .setGtResult(gtResult)
                    .setCode(countryCode)
                    .execute()
        }


        // Runs once when events are wired, independent of any click.
        getProvider(CountryCodeModel::class).execute()
        tvCode?.setOnClickListener {
            this.context?.let {
                // The dialog opens only while the fragment has a context; the chosen code replaces
                // both the field and the label, so later requests use it.
                CountryCodeDialog(it).listener { code ->
                    countryCode = code
                    tvCode?.text = "+$code"
                }.show()
            }
        }
    }

}
