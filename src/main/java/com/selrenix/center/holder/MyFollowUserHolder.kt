/*
 * Binds one row of the current user's own follow list, taking the profile from the bean's
 * followed_author. Every row starts on the cancel view, labelled mutual or unfollow by the mutual
 * flag. It switches to the follow button once isChangeFoucus is set. A successful unfollow sets
 * only that flag and leaves mutual alone, so a re-follow can restore the earlier label. Both
 * outcomes are stored in the bean, so rebinding keeps the row's state, and a click on the row
 * opens the user's page.
 */
package com.selrenix.center.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.bean.FollowUserInfo
import com.selrenix.common.api.AddFollowedModel
import com.selrenix.common.helper.VerifyImageHelper
import com.evil.recycler.holder.RecyclerViewHolder

class MyFollowUserHolder(itemView: View) : RecyclerViewHolder<FollowUserInfo>(itemView) {


    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvCancelFocus: TextView? = null
    private var ivIcon: ImageView? = null
    private var tvFocus: TextView? = null
    private var ivVerify: ImageView? = null

    override fun initView(rootView: View) {
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        tvCancelFocus = findViewById(R.id.tv_cancel_focus)
        ivIcon = findViewById(R.id.iv_icon)
        tvFocus = findViewById(R.id.tv_focus)
        ivVerify = findViewById(R.id.iv_verify)
    }

    override fun onBindData(bean: FollowUserInfo) {
        val authorInfo = bean.followed_author
        GlideUtils.loadUserHeader(context, authorInfo?.avatar_path, ivIcon)
        tvContent?.text = authorInfo?.introduce
        tvTitle?.text = authorInfo?.username
        // isChangeFoucus marks a user that was unfollowed from this list
        if (bean.isChangeFoucus) {
            Tools.Views.hideView(tvCancelFocus)
            Tools.Views.showView(tvFocus)
        } else {
            // With the flag clear, the cancel view is always shown and only its text differs.
            // mutual 1 gives the mutual label, and any other value gives the unfollow label.
            if (bean.mutual == 1) {
                Tools.Views.hideView(tvFocus)
                Tools.Views.showView(tvCancelFocus)
                tvCancelFocus?.text = "互相关注"
            } else {
                Tools.Views.hideView(tvFocus)
                Tools.Views.showView(tvCancelFocus)
                tvCancelFocus?.text = "取消关注"
            }
        }

        VerifyImageHelper.setVerify(ivVerify, authorInfo.identification)
        RxView.debounceClick(tvCancelFocus)?.subscribe {
            AddFollowedModel()
                    .bindErrorViewImpl(context).setFocus(false).setUid(authorInfo?.id)
                    .bindView { isCache, result ->
                        if (result?.isSuccess == true) {
                            // Only isChangeFoucus changes here, and mutual keeps its value for the
                            // label chosen when the user is followed again.
                            bean.isChangeFoucus = true
                            Tools.Views.hideView(tvCancelFocus)
                            Tools.Views.showView(tvFocus)
                        }
                        result?.showError()
                    }.execute()
        }
        RxView.debounceClick(tvFocus)?.subscribe {
            // Re-following is sent only when the login check passes.
            if (LoginUtils.checkIsLogin(context)) {
                AddFollowedModel()
                        .bindErrorViewImpl(context).setFocus(true).setUid(authorInfo?.id)
                        .bindView { isCache, result ->
                            if (result?.isSuccess == true) {
                                // Clearing the flag makes a later rebind take the mutual-based
                                // branch above again.
                                bean.isChangeFoucus = false
                                // The cancel view returns in place of the follow button, with the
                                // label chosen by mutual.
                                Tools.Views.hideView(tvFocus)
                                Tools.Views.showView(tvCancelFocus)
                                // For example, a row bound with mutual 1 that is unfollowed and
                                // then followed again shows the mutual label once more, because
                                // mutual stayed at 1.
                                tvCancelFocus?.text = if (bean.mutual == 1) "互相关注" else "取消关注"
                            }
                            result?.showError()
                        }.execute()
            }
        }
        RxView.debounceClick(itemView)?.subscribe {
            // A null author id is sent as an empty string.
            GoRouter.lookUser(authorInfo?.id ?: "")
        }
    }
}
