/*
 * Lets the user set a new password typed twice, sends it with a token, and on success logs the
 * user out and opens login. initView binds the views, initEvent wires the confirm button and both
 * eye icons, initData attaches text watchers, and onViewCreated applies the initial masked state.
 * Each field has its own visibility flag. The icon depends on both that flag and whether the field
 * holds text: with text it works as a clear button, and when the field is empty it reflects the
 * flag.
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
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.api.SetPasswordModel
import org.greenrobot.eventbus.EventBus

class SetPassFragment : BaseFragment(), IFragmentInit {

    private lateinit var etOnePassword: EditText
    private lateinit var ivOneSee: ImageView
    private lateinit var etTwoPassword: EditText
    private lateinit var ivTwoSee: ImageView
    private lateinit var tvSure: TextView

    /**
     * Sent with the request through setToken, so whoever creates this fragment must assign it
     * before the confirm button is tapped.
     */
    var token: String = ""

    // 第一个输入框是否显示密码
    private var isCanSeePassword1 = false
    /**
     * Same as isCanSeePassword1, for the second field; both flags start false, so both fields
     * start masked.
     */
    private var isCanSeePassword2 = false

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
        // Checks run in order, length and then equality; each failure shows a toast and returns
        // before any request is built.
        RxView.debounceClick(tvSure)?.subscribe {
            if (etOnePassword.text?.length ?: 0 < 8) {
                ToastUtils.showShort("请输入至少8位数的密码!")
                return@subscribe
            }
            // Compares the two fields' contents; for example 12345678 against 12345679 shows the
            // mismatch toast and nothing is sent.
            if (!Tools.Strings.equals(etOnePassword.text, etTwoPassword.text)) {
                ToastUtils.showShort("两次输入的密码不一致!")
                return@subscribe
            }
            // Both the error callback and the result callback toast the message. The first field's
            // text is the password sent, and the check above makes it equal to the second field's
            // text.
            getProvider(SetPasswordModel::class)
                    .bindErrorView { _, _, s -> showToast(s) }
                    .bindView { _, baseApiResult ->
                        showToast(baseApiResult.errorMessage)
                        // Only a successful result clears the session, posts LoginEvent(false),
                        // opens login and finishes the activity; otherwise the user stays here.
                        if (baseApiResult.isSuccess) {
                            LoginUtils.getInstance().logout()
                            EventBus.getDefault().post(LoginEvent(false))
                            GoRouter.goLogin()
                            activity?.finish()
                        }
                    }
                    .setToken(token)
                    .setPassword(etOnePassword.text.toString())
                    .execute()
        }

        // 第一个输入框小眼睛
        ivOneSee.setOnClickListener {
            // While the field has text, a tap empties it and leaves the visibility flag unchanged;
            // the text watcher then restores the eye icon. Only a tap on an empty field toggles
            // visibility.
            if (etOnePassword.text.isNotEmpty()) {
                etOnePassword.setText("")
            } else {
                isCanSeePassword1 = !isCanSeePassword1
                setSeeView1()
            }
        }
        // 第二个输入框小眼睛
        ivTwoSee.setOnClickListener {
            if ((etTwoPassword.text?.length ?: 0) > 0) {
                etTwoPassword.setText("")
            } else {
                isCanSeePassword2 = !isCanSeePassword2
                setSeeView2()
            }
        }
    }

    override fun initData() {
        // Keeps the icon in step with the content: any text shows the all_off icon. Clearing the
        // field calls setSeeView1, which redraws the eye for the current flag and reapplies the
        // input type.
        etOnePassword.addTextChangedListener(object : TextWatcherImpl() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 0) {
                    ivOneSee.setImageResource(R.drawable.all_off)
                } else {
                    setSeeView1()
                }
            }
        })

        etTwoPassword.addTextChangedListener(object : TextWatcherImpl() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 0) {
                    ivTwoSee.setImageResource(R.drawable.all_off)
                } else {
                    setSeeView2()
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the masked state from the false flags; initView must already have assigned the
        // lateinit views, or accessing them throws.
        setSeeView1()
        setSeeView2()
    }

    /**
     * Sets icon, input type and transformation together from isCanSeePassword1: false masks
     * characters with PasswordTransformationMethod, and true shows them through
     * HideReturnsTransformationMethod.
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
     * Mirror of setSeeView1 for the second field and isCanSeePassword2.
     */
    fun setSeeView2() {
        if (!isCanSeePassword2) {
            ivTwoSee.setImageResource(com.app.base.R.drawable.yanjing_bi)
            etTwoPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
            etTwoPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            ivTwoSee.setImageResource(R.drawable.see_open)
            etTwoPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            etTwoPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }
}
