/*
 * Shows one recommended user as a list card, with avatar, name, introduction and verification
 * badge, and wires three actions to it. The follow button works only after the login check passes
 * and removes the card once the follow request succeeds. The close button asks for confirmation,
 * sends a not-follow request for the user and removes the card straight away, without waiting for
 * the result. Tapping anywhere on the row opens that user's page.
 */
package com.selrenix.interest.otherholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.dialog.CommonAlertDialog
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.lib.rxview.RxView
import com.selrenix.common.api.AddFollowedModel
import com.selrenix.common.helper.VerifyImageHelper
import com.selrenix.interest.R
import com.selrenix.interest.api.NotFollowApi
import com.selrenix.interest.bean.RecommendUser
import com.evil.recycler.holder.RecyclerViewHolder

class RecommondUserHolder(itemView: View) : RecyclerViewHolder<RecommendUser>(itemView) {

    /**
     * Filled once by initView. Every use below is null-safe, so a view missing from the layout
     * leaves that part unbound instead of crashing.
     */
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var ivIcon: ImageView? = null
    private var tvFocus: TextView? = null
    private var ivVerify: ImageView? = null
    private var ivClear: ImageView? = null

    override fun initView(rootView: View) {
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        ivIcon = findViewById(R.id.iv_icon)
        tvFocus = findViewById(R.id.tv_focus)
        ivVerify = findViewById(R.id.iv_verify)
        ivClear = findViewById(R.id.iv_close)
    }

    override fun onBindData(bean: RecommendUser) {
        GlideUtils.loadUserHeader(context, bean.avatar_path, ivIcon)
        tvContent?.text = bean.introduce
        tvTitle?.text = bean.username
        VerifyImageHelper.setVerify(ivVerify, bean.identification)
        // Listeners are set again on every bind and replace the earlier ones, so each click acts
        // on the bean currently shown in this recycled row.
        tvFocus?.setOnClickListener {
            if (LoginUtils.checkIsLogin(context)) {
                AddFollowedModel()
                        .bindErrorViewImpl(context)
                        .setUid(bean.id)
                        .setFocus(true)
                        .bindView { _, result ->
                            if (result.isSuccess) {
                                removeAndNotifySelf()
                            }
                            result.showError()
                        }.execute()
            }
        }
        // The confirm button is the right-hand one, while the middle button only closes the
        // dialog.
        ivClear?.setOnClickListener {
            CommonAlertDialog.builder(context)
                    .setTitle("提示")
                    .setMessage("是否不再显示该用户?")
                    .setMiddleButton("取消")
                    .setRightButton("确认") { dlg, _ ->
                        dlg.dismiss()
                        NotFollowApi()
                                .setId(bean.id)
                                .isUser(true)
                                .bindErrorViewImpl(context)
                                .execute()
                        // The card is removed as soon as the request starts, so it disappears even
                        // if the request later fails.
                        removeAndNotifySelf()
                    }
                    .show()
        }
        // Debounced so that quick repeated taps on the row open the user page only once.
        RxView.debounceClick(itemView)
                .subscribe { GoRouter.lookUser(bean.id) }
    }
}
