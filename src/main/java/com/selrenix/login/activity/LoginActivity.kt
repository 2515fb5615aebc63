/*
 * Runs the login screen: LoginHandler drives the form and the privacy-agreement state, while the
 * Weibo, QQ and WeChat icons start third-party authorization with this activity as listener. A
 * successful authorization sends its token through ThirdLoginApiModel, and the result arrives in
 * onResponse or onError. A non-empty JWT is then saved and the user profile fetched; only then
 * does the screen report success, post a LoginEvent and finish. A progress dialog is fetched
 * through getProvider at each step rather than held in a field. It is shown when authorization
 * starts, restyled for the login request, and dismissed on the cancel, failure and outcome paths.
 */
package com.selrenix.login.activity

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.Api
import com.app.base.db.LoginToken
import com.app.base.dialog.AlertDialogBuilder
import com.app.base.dialog.CommonDialog
import com.app.base.event.LoginEvent
import com.app.base.intface.IActivityInitWithBack
import com.app.base.intface.IImmerse
import com.app.base.router.GoRouter
import com.app.base.share.AccessToken
import com.app.base.share.OnAuthorizeListener
import com.app.base.share.SharePlat
import com.app.base.share.ShareQQ
import com.app.base.share.ShareSDK
import com.app.base.share.ShareWB
import com.app.base.share.ShareWX
import com.app.base.ui.BaseActivity
import com.app.base.utils.LoginUtils
import com.app.base.utils.ToastUtils
import com.app.base.utils.UmengUtils
import com.app.dialoglib.RxProgressDialog
import com.app.lib.impl.LinkTouchMovementMethodImpl
import com.app.lib.litepal.RxLitePal
import com.selrenix.common.api.GetUserIStateModel
import com.selrenix.common.api.GetUserInfoModel
import com.selrenix.common.api.JPushApiModel
import com.selrenix.login.R
import com.selrenix.login.api.ThirdLoginApiModel
import com.selrenix.login.bean.LoginBean
import com.selrenix.login.mvp.login.LoginHandler
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView

import org.greenrobot.eventbus.EventBus

open class LoginActivity : BaseActivity(), IImmerse, IActivityInitWithBack,
    OnResponseView<LoginBean>, OnErrorView, OnAuthorizeListener {
    private var phoneLoginHandler: LoginHandler? = null

    private lateinit var mIvWeiBo: ImageView
    private lateinit var mTvProtocol: TextView
    private lateinit var mIvQq: ImageView
    private lateinit var mIvWeChat: ImageView
    private lateinit var tvIssue: View

    override fun contentLayoutRes(): Int {
        return R.layout.activity_login
    }

    /**
     * The span offsets are tied to the text. Range 2..13 covers the first bracketed agreement
     * title (chars 2 to 12), and 14..20 covers the second (chars 14 to 19 of the 20), so editing
     * the wording means recounting both ranges.
     */
    private fun initSpannableText() {
        val text = "同意「软件许可及服务协议」和「隐私协议」"
        val spannableString = SpannableStringBuilder(text)
        spannableString.setSpan(ContentClickSpan(false), 2, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ContentClickSpan(true), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTvProtocol.text = spannableString
        // Without a movement method set, the TextView does not dispatch taps to the
        // ClickableSpans.
        mTvProtocol.movementMethod = LinkTouchMovementMethodImpl()
    }

    /**
     * privacy selects which page opens: true opens the privacy policy, false the license
     * agreement, matching the two setSpan calls above.
     */
    inner class ContentClickSpan(private val privacy: Boolean) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (privacy) {
                GoRouter.goBrowser(Api.PRIVACY_POLICY_URL)
            } else {
                GoRouter.goBrowser(Api.AGREEMENT_LICENSE_URL)
            }
        }

        /**
         * Overrides without calling super, so the span gets only this colour and skips the default
         * link colour and underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = 0xFF7AACFF.toInt()
        }
    }

    override fun onBackId(): Int {
        return R.id.iv_close
    }

    override fun initView() {
        tvIssue = findViewById(R.id.tv_issue)
        mIvWeiBo = findViewById(R.id.iv_weibo)
        mTvProtocol = findViewById(R.id.tv_protocol)
        mIvQq = findViewById(R.id.iv_qq)
        mIvWeChat = findViewById(R.id.iv_weichat)
        initSpannableText()
    }

    override fun initEvent() {
        // Only these four views get the click listener; taps on the protocol text go through its
        // spans.
        setOnClick(tvIssue, mIvWeiBo, mIvQq, mIvWeChat)
    }

    override fun initData() {
        // The handler is created here rather than in initView. Until initData runs, onClick sees a
        // null handler, and the null-safe check below then treats the agreement as not accepted.
        phoneLoginHandler = LoginHandler(this)
        phoneLoginHandler!!.initView()
        phoneLoginHandler?.interactionLogic()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Each third-party login is gated on the agreement state held by the handler; QQ and
            // WeChat also require their client app to be installed, Weibo does not.
            R.id.iv_weibo -> if (phoneLoginHandler?.isAgreePrivacy == true) {
                val progressDialog = getProvider(RxProgressDialog::class)
                // Non-cancelable, so the dialog stays up until one of the authorization callbacks
                // dismisses it.
                progressDialog.style2().message("正在授权").cancelable(false).show()
                ShareWB.authorize(this, this)
            } else {
                showToast("请阅读并同意软件许可及服务协议和隐私协议")
            }
            R.id.iv_qq -> if (phoneLoginHandler?.isAgreePrivacy == true) {
                if (ShareSDK.isInstallQQApp(this)) {
                    val progressDialog =
                        getProvider(RxProgressDialog::class)
                    progressDialog.style2().message("正在授权").cancelable(false).show()
                    ShareQQ.authorize(this, this)
                } else {
                    showToast("未安装QQ客户端")
                }
            } else {
                showToast("请阅读并同意软件许可及服务协议和隐私协议")
            }
            R.id.iv_weichat -> if (phoneLoginHandler?.isAgreePrivacy == true) {
                if (ShareSDK.isInstallWXApp(this)) {
                    val progressDialog =
                        getProvider(RxProgressDialog::class)
                    progressDialog.style2().message("正在授权").cancelable(false).show()
                    ShareWX.authorize(this, this)
                } else {
                    showToast("未安装微信客户端")
                }
            } else {
                showToast("请阅读并同意软件许可及服务协议和隐私协议")
            }
            R.id.tv_protocol -> GoRouter.goBrowser(Api.AGREEMENT_LICENSE_URL)
            // Bottom sheet of account-trouble actions: cancel closes it, appeal shows
            // manual-recovery instructions in an alert, and forget opens the password-recovery
            // screen by route.
            R.id.tv_issue -> {
                CommonDialog.builder(this).setContentView(R.layout.dialog_login_issue)
                    .gravity(Gravity.BOTTOM).matchWidth().findViewById { dialog ->
                        dialog.findViewById<View>(R.id.tv_cancel)
                            .setOnClickListener { dialog.dismiss() }
                        dialog.findViewById<View>(R.id.tv_appeal).setOnClickListener {
                            dialog.dismiss()
                            AlertDialogBuilder(this@LoginActivity)
                                .setTitle("提示")
                                .setMessage("如果你忘记了自己的登录密码，并且此账号没有绑定手机/邮箱/微信、微博、QQ 第三方账号，请发送邮件至help@mail.example 并附上用户名进行人工找回。")
                                .setNegativeButton("确定") { di, _ -> di.dismiss() }.show()
                        }
                        dialog.findViewById<View>(R.id.tv_forget).setOnClickListener {
                            ARouter.getInstance().build("/login/FindPasswordActivity").navigation()
                            dialog.dismiss()
                        }
                    }
                    .show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the handler when the screen is destroyed.
        phoneLoginHandler?.recycler()
    }

    /**
     * Result of the third-party login request. An empty jwt_token only dismisses the dialog and
     * leaves the screen open with no message.
     */
    override fun onResponse(isMore: Boolean, bean: LoginBean) {
        val dialog = getProvider(RxProgressDialog::class)
        dialog.dismiss()
        if (!TextUtils.isEmpty(bean.jwt_token)) {
            // The token is persisted and also set on the in-memory LoginUtils instance before the
            // profile request is executed.
            LoginUtils.saveUserToken(bean.jwt_token)
            LoginUtils.getInstance().token = bean.jwt_token
            val getUserInfoModel = getProvider(GetUserInfoModel::class)
            // Inside this callback, bean is the profile result, shadowing the LoginBean parameter
            // of onResponse.
            getUserInfoModel.bindView { isLoadMore, bean ->
                LoginUtils.getInstance().setUserInfo(bean)
                JPushApiModel.registerPush()
                GetUserIStateModel.renewState()
                val progressDialog =
                    getProvider(RxProgressDialog::class)
                progressDialog.dismiss()
                showToast("登录成功!")
                EventBus.getDefault().post(LoginEvent(true))
                // Reads userId only after setUserInfo has stored the profile.
                UmengUtils.onProfileSignIn("account", LoginUtils.getInstance().userId)
                finish()
            }.bindErrorView { code, isLoadMore, message ->
                showToast("登录失败!")
                val progressDialog =
                    getProvider(RxProgressDialog::class)
                progressDialog.dismiss()
                // If the profile request fails, all stored LoginToken records are deleted and the
                // screen stays open.
                RxLitePal.deleteAll(LoginToken::class.java)
            }.execute()
        }
    }

    /**
     * Error callback for the ThirdLoginApiModel request bound in onSuccess; it toasts and closes
     * the dialog.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast("登录失败!")
        val dialog = getProvider(RxProgressDialog::class)
        dialog.dismiss()
    }

    /**
     * Called after platform authorization succeeds. The dialog shown in onClick is restyled to a
     * login message, and this activity is bound as both result and error view, so the outcome
     * lands in onResponse or onError.
     */
    override fun onSuccess(plat: SharePlat, token: AccessToken) {
        val dialog = getProvider(RxProgressDialog::class)
        dialog.style2().message("正在登录").cancelable(false).show()
        val loginApiModel = getProvider(ThirdLoginApiModel::class)
        loginApiModel.bindView(this).bindErrorView(this)
            .setPlat(plat)
            .setCode(token.token)
            .execute()
    }

    /**
     * Cancel and failure both toast with the platform name and close the dialog, leaving the user
     * on the login screen.
     */
    override fun onCancel(plat: SharePlat) {
        ToastUtils.showShort(plat.name + "授权已取消")
        val progressDialog = getProvider(RxProgressDialog::class)
        progressDialog.dismiss()
    }

    override fun onFailure(plat: SharePlat, code: Int, error: String) {
        ToastUtils.showShort(plat.name + "授权失败")
        val progressDialog = getProvider(RxProgressDialog::class)
        progressDialog.dismiss()
    }
}
