/*
 * Shows the account-security screen: which login methods (phone, email, password and third-party
 * accounts) are bound, with actions to change or bind or unbind each one. initData starts two
 * requests. The bind-state result lands in onResponse, which stores it in stateBean and repaints
 * the rows. The password-state result is stored in isBindPhone. Every click handler reads those
 * two fields, so taps before the responses arrive do nothing. Third-party binding goes through an
 * authorize step whose callbacks (onSuccess, onCancel, onFailure) drive the bind request. Each
 * successful bind or unbind calls getUserState again to refresh the rows.
 */
package com.selrenix.center.fragment

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.app.base.bean.BaseResult
import com.app.base.dialog.AlertDialogBuilder
import com.app.base.dialog.CommonAlertDialog
import com.app.base.dialog.CommonDialogListener
import com.app.base.intface.IFragmentInit
import com.app.base.share.AccessToken
import com.app.base.share.OnAuthorizeListener
import com.app.base.share.SharePlat
import com.app.base.share.ShareQQ
import com.app.base.share.ShareSDK
import com.app.base.share.ShareWB
import com.app.base.share.ShareWX
import com.app.base.ui.BaseFragment
import com.app.base.utils.DismissUtils
import com.app.dialoglib.RxProgressDialog
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.activity.UnsubscribeActivity
import com.selrenix.center.api.CenterApi
import com.selrenix.center.api.IsSetPasswordModel
import com.selrenix.center.api.ThirdBindModel
import com.selrenix.center.api.ThirdUnbindModel
import com.selrenix.center.bean.CodeBean
import com.selrenix.common.activity.BackspacingEmptyActivity
import com.selrenix.common.api.GetEmailCodeModel
import com.selrenix.common.api.GetSmsCodeApiModel
import com.selrenix.common.api.GetUserIStateModel
import com.selrenix.common.bean.BindStateBean
import com.selrenix.common.gt.IsNeedGt
import com.selrenix.network.base.BaseResultCallback
import com.selrenix.network.request.OkRequest
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView

/**
 * OnResponseView and OnErrorView receive the GetUserIStateModel result through getUserState.
 * OnAuthorizeListener receives the authorize callbacks that bind() starts through ShareWX, ShareQQ
 * and ShareWB.
 */
class SafeFragment : BaseFragment(), IFragmentInit, OnResponseView<BindStateBean>, OnErrorView,
    OnAuthorizeListener {

    /**
     * These lateinit views are assigned only in initView; reading one earlier throws
     * UninitializedPropertyAccessException, so initEvent and onResponse must run after initView.
     */
    private lateinit var tvWeChat: TextView
    private lateinit var ivWeiboPic: ImageView
    private lateinit var tvQq: TextView
    private lateinit var vWeibo: RelativeLayout
    private lateinit var tvWeibo: TextView
    private lateinit var tvPhone: TextView
    private lateinit var vEmail: RelativeLayout
    private lateinit var ivPhonePic: ImageView
    private lateinit var tvPassword: TextView
    private lateinit var vPhone: RelativeLayout
    private lateinit var ivQqPic: ImageView
    private lateinit var ivWeChatPic: ImageView
    private lateinit var tvEmail: TextView
    private lateinit var vWeChat: RelativeLayout
    private lateinit var vQq: RelativeLayout
    private lateinit var tvApple: TextView
    private lateinit var vApple: RelativeLayout
    private lateinit var ivApple: ImageView
    private lateinit var vUnSubscribe: View


    override fun createViewRes() = R.layout.fragment_safe

    /**
     * Looks up every row and label once from the inflated layout; the ids must exist in
     * fragment_safe or the assignment fails with a null-to-non-null error.
     */
    override fun initView(rootView: View) {
        tvWeChat = rootView!!.findViewById<TextView>(R.id.tv_weichat)
        ivWeiboPic = rootView!!.findViewById<ImageView>(R.id.iv_weibo_pic)
        tvQq = rootView!!.findViewById<TextView>(R.id.tv_qq)
        vWeibo = rootView!!.findViewById<RelativeLayout>(R.id.v_weibo)
        tvWeibo = rootView!!.findViewById<TextView>(R.id.tv_weibo)
        tvPhone = rootView!!.findViewById<TextView>(R.id.tv_phone)
        vEmail = rootView!!.findViewById<RelativeLayout>(R.id.v_email)
        ivPhonePic = rootView!!.findViewById<ImageView>(R.id.iv_phone_pic)
        tvPassword = rootView!!.findViewById<TextView>(R.id.tv_password)
        vPhone = rootView!!.findViewById<RelativeLayout>(R.id.v_phone)
        ivQqPic = rootView!!.findViewById<ImageView>(R.id.iv_qq_pic)
        ivWeChatPic = rootView!!.findViewById<ImageView>(R.id.iv_weichat_pic)
        tvEmail = rootView!!.findViewById<TextView>(R.id.tv_email)
        vWeChat = rootView!!.findViewById<RelativeLayout>(R.id.v_weichat)
        vQq = rootView!!.findViewById<RelativeLayout>(R.id.v_qq)
        tvApple = rootView!!.findViewById(R.id.tv_apple)
        vApple = rootView!!.findViewById(R.id.v_apple)
        ivApple = rootView!!.findViewById(R.id.iv_apple_pic)
        vUnSubscribe = rootView!!.findViewById(R.id.tv_unsubscribe)
    }

    /**
     * Registers all tappable rows so their clicks reach onClick below, and prepares the IsNeedGt
     * provider that the phone and password flows later call listener/subscribe on.
     */
    override fun initEvent() {
        setOnClick(vPhone, vWeibo, vApple, vQq, vWeChat, vEmail, tvPassword, vUnSubscribe)
        getProvider(IsNeedGt::class).init(false)
    }

    /**
     * Dispatches by view id. Each branch first needs stateBean, so a tap before onResponse has
     * stored a result falls through without effect.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.v_phone -> {
                // With a bound phone, the IsNeedGt step runs first, and its gtResult is passed
                // into the SMS-code request. Only after the code is sent is the change-phone page
                // pushed, carrying the current phone and the token the server returned.
                stateBean?.phone?.let { phone ->
                    getProvider(IsNeedGt::class)
                        .listener { need, gtResult ->
                            getProvider(GetSmsCodeApiModel::class)
                                .bindErrorView { _, _, msg ->
                                    showToast(msg)
                                }
                                .bindView { _, data ->
                                    addFragment("修改手机号", CheckChangePhoneOldPhoneFragment().also {
                                        it.phone = phone
                                        it.token = data.token
                                    })
                                    showToast("验证码已发送")
                                }
                                .setPhone("")
                                .checkMyOldPhone()
                                .setGtResult(gtResult)
                                .execute()
                        }
                        .subscribe("")
                } ?: run {
                    // A null phone skips the code request and opens the bind-phone page directly.
                    addFragment("绑定手机号", InputBindPhoneFragment())
                }
            }
            R.id.v_email -> {
                // Only acts when an email exists; onResponse hides this row when email is null or
                // empty, so the null case is normally unreachable by tapping.
                stateBean?.email?.let { email ->
                    getProvider(GetEmailCodeModel::class)
                        .bindErrorView { _, _, msg -> showToast(msg) }
                        .bindView { i, result ->
                            showToast("验证码已发送")
                            addFragment("修改邮箱", CheckChangeEmailOldEmailFragment().apply {
                                this.email = email
                                this.token = result.token
                            })
                        }
                        .setType("getEmailCode")
                        .execute()
                }
            }
            R.id.tv_password -> {
                stateBean?.let { state ->
                    if (isNoBindPhone(state, "修改密码必须先绑定手机号")) {
                        return
                    }
                    // isBindPhone comes from the IsSetPasswordModel request in initData. While it
                    // is still null, or holds a code other than 0 or 1, no branch matches and the
                    // tap does nothing.
                    when (isBindPhone?.code) {
                        1 -> {//修改密码
                            getProvider(IsNeedGt::class)
                                .listener { need, gtResult ->
                                    getProvider(GetSmsCodeApiModel::class)
                                        .bindErrorView { _, _, msg -> showToast(msg) }
                                        .bindView { _, bean ->
                                            addFragment("修改密码", CheckChangePasswordOldPhoneFragment().apply {
                                                this.phone = state.phone
                                                this.token = bean.token
                                            })
                                            showToast("验证码已发送")
                                        }
                                        .setPhone("")
                                        .resetPassword()
                                        .setGtResult(gtResult)
                                        .execute()
                                }
                                .subscribe("")
                        }
                        0 -> {//设置密码
                            getProvider(IsNeedGt::class)
                                .listener { need, gtResult ->
                                    getProvider(GetSmsCodeApiModel::class)
                                        .bindErrorView { _, _, msg -> showToast(msg) }
                                        .bindView { _, bean ->
                                            addFragment("设置密码", CheckSetPasswordOldPhoneFragment().apply {
                                                this.phone = state.phone
                                                this.token = bean.token
                                            })
                                            showToast("验证码已发送")
                                        }
                                        .setPhone("")
                                        .setMyPhonePassword()
                                        .setGtResult(gtResult)
                                        .execute()
                                }
                                .subscribe("")
                        }
                    }
                }
            }
            R.id.v_weichat -> {
                thirdBind(R.id.v_weichat)
            }
            R.id.v_weibo -> {
                thirdBind(R.id.v_weibo)
            }
            R.id.v_qq -> {
                thirdBind(R.id.v_qq)
            }
            R.id.v_apple -> {
                stateBean?.let { state ->
                    if (state.apple?.status != true) {
                        CommonAlertDialog.builder(context)
                            .setTitle("提示")
                            .setMessage("绑定 Apple 账号请到 iOS 设备上操作")
                            .setRightButton("取消")
                            .show()
                        return
                    }else if (!state.weixin
                        && !state.weibo
                        && !state.qq
                        && isNoBindPhone()) {
                        bindPhoneTip()
                        return@let
                    }
                    unbindApple()
                }
            }
            R.id.tv_unsubscribe -> { //注销
                openActivity(UnsubscribeActivity::class.java)
            }
        }
    }

    /**
     * Shared toggle for the three third-party rows: an unbound platform starts authorization, and
     * a bound one asks to unbind. Each branch applies the same last-login-method guard against the
     * other two platforms, isApple and the phone.
     */
    private fun thirdBind(id: Int) {
        stateBean?.let {
            when (id) {
                R.id.v_weichat -> {
                    if (!it.weixin) {
                        bind(SharePlat.WeChat)
                    } else {
                        // Example: weixin true, weibo false, qq false, isApple false and phone
                        // empty gives bindPhoneTip; if qq were true, the unbind dialog would open
                        // instead.
                        if (!it.weibo
                            && !it.qq
                            && !it.isApple
                            && isNoBindPhone()
                        ) {
                            bindPhoneTip()
                            return@let
                        }
                        unbind(SharePlat.WeChat)
                    }
                }
                R.id.v_weibo -> {
                    if (!it.weibo) {
                        bind(SharePlat.WeiBo)
                    } else {
                        if (!it.weixin
                            && !it.qq
                            && !it.isApple
                            && isNoBindPhone()
                        ) {
                            bindPhoneTip()
                            return@let
                        }
                        unbind(SharePlat.WeiBo)
                    }
                }
                R.id.v_qq -> {
                    if (!it.qq) {
                        bind(SharePlat.QQ)
                    } else {
                        if (!it.weixin
                            && !it.weibo
                            && !it.isApple
                            && isNoBindPhone()
                        ) {
                            bindPhoneTip()
                            return@let
                        }
                        unbind(SharePlat.QQ)
                    }
                }
            }
        }
    }

    /**
     * Counts the phone as unbound when it is null or empty, or when the password-state code is 2.
     * It is the dialog-free twin of the two-argument overload below.
     */
    private fun isNoBindPhone(): Boolean {
        return stateBean?.phone.isNullOrEmpty()
                || isBindPhone?.code == 2
    }

    /**
     * Binding this fragment as view and error view routes the result to onResponse or onError. It
     * runs on start and again after every successful bind or unbind.
     */
    fun getUserState() {
        getProvider(GetUserIStateModel::class)
            .bindView(this)
            .bindErrorView(this)
            .execute()
    }

    /**
     * 绑定第三方
     */
    private fun bind(plat: SharePlat) {
        // Each branch shows a non-cancelable progress dialog before authorizing. The dialog is
        // closed in onCancel or onFailure, or replaced by the binding dialog in onSuccess.
        when (plat) {
            SharePlat.WeChat -> {
                // The install check runs before the dialog is shown, so a missing client only
                // produces a toast and leaves no dialog open.
                if (!ShareSDK.isInstallWXApp(context)) {
                    showToast("未安装微信客户端")
                    return
                }
                getProvider(RxProgressDialog::class).style2()
                    .message("正在授权")
                    .cancelable(false)
                    .show()
                ShareWX.authorize(context, this)
            }
            SharePlat.QQ -> {
                if (!ShareSDK.isInstallQQApp(context)) {
                    showToast("未安装QQ客户端")
                    return
                }
                getProvider(RxProgressDialog::class).style2()
                    .message("正在授权")
                    .cancelable(false)
                    .show()
                ShareQQ.authorize(context, this)
            }
            // This branch has no client-installed check and authorizes straight away.
            SharePlat.WeiBo -> {
                getProvider(RxProgressDialog::class).style2()
                    .message("正在授权")
                    .cancelable(false)
                    .show()
                ShareWB.authorize(context, this)
            }
            else -> {
            }
        }
    }

    /**
     * 绑定手机提醒
     */
    private fun bindPhoneTip() {
        // Offers a shortcut to the bind-phone page; the middle button dismisses the dialog before
        // pushing the page.
        CommonAlertDialog.builder(context)
            .setTitle("提示")
            .setMessage("解绑第三方账号必须先绑定手机号")
            .setRightButton("取消")
            .setMiddleButton("去绑定") { dialog, _ ->
                DismissUtils.dismiss(dialog)
                addFragment("绑定手机号", InputBindPhoneFragment())
            }
            .show()
    }

    /**
     * 解绑第三方
     */
    private fun unbind(plat: SharePlat) {

        // Without an attached context nothing is shown. The confirming label is wired to the
        // negative button and the cancel label to the positive one, so only the negative button
        // sends the unbind request.
        context?.also {
            AlertDialogBuilder(it)
                .setTitle("提示")
                .setMessage("是否需要解绑当前${plat.getName()}账号")
                .setPositiveButton("取消", CommonDialogListener())
                .setNegativeButton("确定", object : CommonDialogListener() {
                    // Calling super keeps the base listener's handling before the unbind request
                    // is sent.
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        super.onClick(dialog, which)
                        getProvider(ThirdUnbindModel::class)
                            .setPlat(plat)
                            .bindErrorView { _, _, msg -> showToast(msg) }
                            .bindView { _, result ->
                                showToast(result.message)
                                // A refresh reloads stateBean, so the row text and the
                                // last-login-method guards reflect the new binding.
                                getUserState()
                            }
                            .execute()
                    }
                })
                .show()
        }
    }

    /**
     * 解绑apple
     */
    private fun unbindApple() {
        // Same confirm-dialog pattern as unbind, but the request goes straight through CenterApi,
        // with success and failure handled in the callback.
        context?.also {
            AlertDialogBuilder(it)
                .setTitle("提示")
                .setMessage("是否需要解绑当前Apple账号")
                .setPositiveButton("取消", CommonDialogListener())
                .setNegativeButton("确定", object : CommonDialogListener() {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        super.onClick(dialog, which)
                        OkRequest.instance(CenterApi::class.java)
                            .unbindApple()
                            .enqueue(object : BaseResultCallback<BaseResult<Any?>>() {
                                override fun onSuccess() {
                                    showToast("解绑成功")
                                    getUserState()
                                }

                                override fun onFailure(msg: String) {
                                    showToast(msg)
                                }
                            })
                    }
                })
                .show()
        }
    }

    /**
     * Returns true only after showing the bind-phone dialog with the caller's message, so callers
     * just return on true. Its test is the same as the no-argument isNoBindPhone, but it reads the
     * passed state rather than the stateBean field.
     */
    private fun isNoBindPhone(bindState: BindStateBean, message: String): Boolean {
        when {
            bindState.phone.isNullOrEmpty()
                    || isBindPhone?.code == 2 -> {
                CommonAlertDialog.builder(context)
                    .setTitle("提示")
                    .setMessage(message)
                    .setRightButton("取消")
                    .setMiddleButton("去绑定") { dialog, _ ->
                        DismissUtils.dismiss(dialog)
                        addFragment("绑定手机号", InputBindPhoneFragment())
                    }
                    .show()
                return true
            }
        }
        return false
    }

    /**
     * Last bind-state result from onResponse; it is null until the first response, and also when a
     * response carries no data.
     */
    private var stateBean: BindStateBean? = null

    /**
     * Pages are pushed only when the host activity is a BackspacingEmptyActivity; under any other
     * host the call is silently ignored.
     */
    private fun addFragment(title: String, fragment: Fragment) {
        activity?.let {
            if (it is BackspacingEmptyActivity) {
                it.addFragment(title, fragment)
            }
        }
    }

    /**
     * Result of IsSetPasswordModel. Its code picks the password flow (1 or 0), and code 2 is
     * treated as having no bound phone.
     */
    private var isBindPhone: CodeBean? = null

    /**
     * Both requests start together, and the order in which they return is not fixed; each handler
     * writes only its own field.
     */
    override fun initData() {
        getUserState()
        getProvider(IsSetPasswordModel::class)
            .bindView { _, data ->
                isBindPhone = data
                data?.let {
                    // Any code other than 1, including 2, relabels the password row to the
                    // set-password text.
                    if (it.code != 1) {
                        tvPassword.text = "设置密码"
                    }
                }
            }
            .execute()
    }

    /**
     * Stores data before repainting so the click handlers see the same state the rows show. Null
     * data clears stateBean but leaves the rows as they were.
     */
    override fun onResponse(isMore: Boolean, data: BindStateBean?) {
        this.stateBean = data
        data?.also {
            // A non-null phone shows the bound icon and the change-phone text; only null selects
            // the unbound look.
            it.phone?.let { _ ->
                ivPhonePic.setImageResource(R.drawable.me_phone_binding_light_icon)
                tvPhone.text = "修改手机号码"
            } ?: run {
                ivPhonePic.setImageResource(R.drawable.me_phone_binding_icon)
                tvPhone.text = "点击绑定"
            }
            when (it.weixin) {
                true -> {
                    ivWeChatPic.setImageResource(R.drawable.me_wechat_binding_light_icon)
                    tvWeChat.text = "已绑定"
                }
                false -> {
                    ivWeChatPic.setImageResource(R.drawable.me_wechat_binding_icon)
                    tvWeChat.text = "点击绑定"
                }
            }
            when (it.weibo) {
                true -> {
                    ivWeiboPic.setImageResource(R.drawable.me_weibo_binding_light_icon)
                    tvWeibo.text = "已绑定"
                }
                false -> {
                    ivWeiboPic.setImageResource(R.drawable.me_weibo_binding_icon)
                    tvWeibo.text = "点击绑定"
                }
            }
            when (it.qq) {
                true -> {
                    ivQqPic.setImageResource(R.drawable.me_qq_binding_light_icon)
                    tvQq.text = "已绑定"
                }
                false -> {
                    ivQqPic.setImageResource(R.drawable.me_qq_binding_icon)
                    tvQq.text = "点击绑定"
                }
            }
            // The apple row follows apple?.status, so a null apple entry shows as unbound.
            if (it.apple?.status == true) {
                tvApple.text = "已绑定"
                ivApple.setImageResource(R.drawable.apple_list_b)
            } else {
                tvApple.text = "未绑定"
                ivApple.setImageResource(R.drawable.apple_list)
            }
            // Hides the email row when no email is set, which is why the email click branch needs
            // no else path.
            Tools.Views.showView(vEmail,!it.email.isNullOrEmpty())
        }
    }

    /**
     * Errors from the bind-state request are only shown as a toast; stateBean keeps its previous
     * value.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
    }

    /**
     * Called after authorization returns a token. It shows the binding dialog, which replaces the
     * authorizing one, and sends the platform and token to the bind request.
     */
    override fun onSuccess(plat: SharePlat, token: AccessToken) {
        getProvider(RxProgressDialog::class).style2()
            .message("正在绑定")
            .cancelable(false)
            .show()
        // Both outcomes dismiss the progress dialog; only success calls getUserState to refresh
        // the rows.
        getProvider(ThirdBindModel::class)
            .setPlat(plat)
            .setCode(token.token)
            .bindErrorView { _, _, s ->
                getProvider(RxProgressDialog::class).dismiss()
                showToast(s)
            }
            .bindView { _, result ->
                getProvider(RxProgressDialog::class).dismiss()
                showToast(result.message)
                getUserState()
            }
            .execute()
    }

    /**
     * Closes the authorizing dialog opened in bind, so the non-cancelable dialog does not stay on
     * screen.
     */
    override fun onCancel(plat: SharePlat) {
        showToast(plat.getName() + "授权已取消")
        getProvider(RxProgressDialog::class).dismiss()
    }

    /**
     * Same cleanup as onCancel; the code and error are not shown, only the platform name with a
     * failure toast.
     */
    override fun onFailure(plat: SharePlat, code: Int, error: String?) {
        showToast(plat.getName() + "授权失败")
        getProvider(RxProgressDialog::class).dismiss()
    }


}
