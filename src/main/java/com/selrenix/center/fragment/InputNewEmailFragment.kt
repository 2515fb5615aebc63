package com.selrenix.center.fragment

import android.text.InputType
import android.widget.EditText
import android.widget.TextView

import com.app.base.intface.IFragmentInit
import com.app.base.ui.BaseFragment
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.common.activity.BackspacingEmptyActivity
import com.selrenix.common.api.GetEmailCodeModel

import android.view.View

/**
 * Asks for a new email address and requests a code for it. The email is checked for being
 * non-empty and for matching Tools.Regex.isEmail. A GetEmailCodeModel request is then sent with
 * type "getEmailCode". On success it pushes CheckNewEmailCodeFragment with the email, the new
 * token and oldToken.
 */
class InputNewEmailFragment: BaseFragment(), IFragmentInit {
    private var etInput: EditText? = null
    private var tvGetCode: TextView? = null
    /**
     * Set by the caller from an earlier verification step and passed on unchanged to the next
     * screen as oldtoken.
     */
    var oldToken = ""

    /**
     * Reuses the phone-binding layout; initView switches the input to plain text and sets the
     * email hint.
     */
    override fun createViewRes(): Int = R.layout.fragment_bind_phone


    override fun initView(rootView: View) {
        tvGetCode = rootView.findViewById(R.id.tv_get_code)
        etInput = rootView.findViewById(R.id.et_input)
        etInput?.inputType = InputType.TYPE_CLASS_TEXT
        etInput?.hint = "输入邮箱"
    }

    override fun initData() {

    }

    override fun initEvent() {
        tvGetCode?.setOnClickListener {
            if (etInput?.text?.isNotEmpty() == true) {
                // An empty field and a field that fails the email pattern show the same toast.
                if (Tools.Regex.isEmail(etInput?.text?.toString())){
                    val model = getProvider(GetEmailCodeModel::class)
                        .bindView { _, t ->
                            showToast("验证码已发送")
                            val fmg = CheckNewEmailCodeFragment()
                            // The email is read from the field when the response arrives, not when
                            // the tap happened.
                            fmg.email = etInput?.text?.toString() ?: ""
                            fmg.token = t.token
                            fmg.oldtoken = oldToken
                            (activity as BackspacingEmptyActivity).addFragment("修改邮箱", fmg)
                        }.bindErrorView { _, _, msg ->
                            showToast(msg)
                        }
                    // A new request is built and run on each valid tap.
                    model
                        .setEmail(etInput?.text?.toString())
                        .setType("getEmailCode")
                        .execute()
                }else{
                    showToast("请输入正确的邮箱")
                }
            } else {
                showToast("请输入正确的邮箱")
            }
        }
    }
}
