/*
 * Takes a new password typed twice and submits it with token through ChangePasswordModel. The
 * first field must hold at least 8 characters and match the second before any request is sent. On
 * a successful result the hosting activity is finished, the user is logged out, LoginEvent(false)
 * is posted and the login screen opens. Each field has an icon that clears the field while it
 * holds text and otherwise toggles masking; text watchers swap that icon between the clear image
 * and the eye image. The lateinit views must be bound by initView before initEvent, initData or
 * onViewCreated touch them, because reading them earlier throws
 * UninitializedPropertyAccessException.
 */
package com.selrenix.center.fragment

import android.os.Bundle
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.app.base.event.LoginEvent
import com.app.base.intface.IFragmentInit
import com.app.base.router.GoRouter
import com.app.base.ui.BaseFragment
import com.app.base.utils.LoginUtils
import com.app.base.utils.ToastUtils
import com.app.lib.impl.TextWatcherImpl
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.api.ChangePasswordModel

import org.greenrobot.eventbus.EventBus

class ChangePassFragment : BaseFragment(), IFragmentInit {

    private lateinit var ivOneSee: ImageView
    private lateinit var ivTwoSee: ImageView
    private lateinit var etOnePassword: EditText
    private lateinit var etTwoPassword: EditText
    private lateinit var tvSure: TextView

    /**
     * Visibility flags read by setSeeView1 and setSeeView2: false means masked, true means shown
     * in plain text.
     */
    private var isCanSeePassword1 = false
    private var isCanSeePassword2 = false
    /**
     * Sent unchanged with the password request.
     */
    var token = ""
    override fun createViewRes(): Int {
        return R.layout.fragment_set_password
    }

    override fun initView(rootView: View) {
        etOnePassword = rootView.findViewById(R.id.et_one_password)
        ivOneSee = rootView.findViewById(R.id.iv_one_see)
        etTwoPassword = rootView.findViewById(R.id.et_two_password)
        ivTwoSee = rootView.findViewById(R.id.iv_two_see)
        tvSure = rootView.findViewById(R.id.tv_sure)
    }

    override fun initEvent() {

        tvSure.setOnClickListener {
            val onePassword = etOnePassword.text

            // Counts characters in the first field: 7 characters are rejected and 8 pass.
            if (onePassword == null || onePassword.length < 8) {
                ToastUtils.showShort("请输入至少8位数的密码!")
                return@setOnClickListener
            }

            // The second field is checked only for equality, so a match also meets the length
            // rule.
            if (!Tools.Strings.equals(etOnePassword.text, etTwoPassword.text)) {
                ToastUtils.showShort("两次输入的密码不一致!")
                return@setOnClickListener
            }

            // The request sends the first field's text.
            getProvider(ChangePasswordModel::class)
                    .setToken(token)
                    .setPassword(etOnePassword.text.toString())
                    .bindErrorView { _, _, msg ->
                        this@ChangePassFragment
                                .showToast(msg)
                    }
                    .bindView { success, result ->
                        showToast(result.errorMessage)
                        // Only a successful result finishes this activity, logs the user out,
                        // posts LoginEvent(false) and opens login; otherwise the user stays here.
                        if (result.isSuccess) {
                            activity?.finish()
                            LoginUtils.getInstance().logout()
                            EventBus.getDefault().post(LoginEvent(false))
                            GoRouter.goLogin()
                        }
                    }
                    .execute()
        }

        ivOneSee.setOnClickListener {
            // 有内容时点击清空,否则切换密码可见
            val text = etOnePassword.text
            // Setting the text to empty fires the watcher from initData, which calls setSeeView1
            // and puts back the eye icon for the current flag.
            if (text != null && text.isNotEmpty()) {
                etOnePassword.setText("")
            } else {
                isCanSeePassword1 = !isCanSeePassword1
                setSeeView1()
            }
        }

        ivTwoSee.setOnClickListener {
            // 有内容时点击清空,否则切换密码可见
            val text = etTwoPassword.text
            if (text != null && text.isNotEmpty()) {
                etTwoPassword.setText("")
            } else {
                isCanSeePassword2 = !isCanSeePassword2
                setSeeView2()
            }
        }
    }

    override fun initData() {
        // While the field has text, the icon shows the clear image; when it empties, setSeeView1
        // restores the masking state and eye icon.
        etOnePassword.addTextChangedListener(object : TextWatcherImpl() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    ivOneSee.setImageResource(R.drawable.all_off_white)
                } else {
                    setSeeView1()
                }
            }
        })

        // Works like the first watcher, applied to the second field through setSeeView2.
        etTwoPassword.addTextChangedListener(object : TextWatcherImpl() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    ivTwoSee.setImageResource(R.drawable.all_off_white)
                } else {
                    setSeeView2()
                }
            }
        })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both fields start masked because both flags start false.
        setSeeView1()
        setSeeView2()
    }

    /**
     * Applies isCanSeePassword1 to the first field: the icon, the input type and the
     * transformation method all follow the flag together.
     */
    fun setSeeView1() {
        if (!isCanSeePassword1) {
            ivOneSee.setImageResource(R.drawable.yanjing_bi)
            etOnePassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
            etOnePassword.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            ivOneSee.setImageResource(R.drawable.see_open)
            etOnePassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            etOnePassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }

    /**
     * Applies isCanSeePassword2 to the second field in the same way as setSeeView1.
     */
    fun setSeeView2() {
        if (!isCanSeePassword2) {
            ivTwoSee.setImageResource(R.drawable.yanjing_bi)
            etTwoPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
            etTwoPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            ivTwoSee.setImageResource(R.drawable.see_open)
            etTwoPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            etTwoPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }
}
