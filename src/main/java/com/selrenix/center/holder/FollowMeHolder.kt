/*
 * Binds one row of a list of users who follow the current user, taking the profile from the bean's
 * following_author. Each bind fills the avatar, name, introduction and verify badge, then the
 * bean's mutual flag picks which of two action views is shown. The follow and cancel clicks send
 * an AddFollowedModel request. On success they write the new state back into the bound bean, so a
 * later rebind of the same item shows the same button. A click on the row opens that user's page.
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

class FollowMeHolder(itemView: View) : RecyclerViewHolder<FollowUserInfo>(itemView) {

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
        val authorInfo = bean.following_author
        GlideUtils.loadUserHeader(context, authorInfo?.avatar_path, ivIcon)
        tvContent?.text = authorInfo?.introduce
        tvTitle?.text = authorInfo?.username
        // A mutual value of 1 shows the cancel view with the mutual-follow label. Any other value,
        // including 0, shows the follow button.
        if (bean.mutual == 1) {
            Tools.Views.hideView(tvFocus)
            Tools.Views.showView(tvCancelFocus)
            tvCancelFocus?.text = "互相关注"
        } else {
            Tools.Views.hideView(tvCancelFocus)
            Tools.Views.showView(tvFocus)
        }
        VerifyImageHelper.setVerify(ivVerify, authorInfo.identification)
        RxView.debounceClick(tvCancelFocus)?.subscribe {
            // Unfollowing is sent without a login check, and setFocus(false) selects the unfollow
            // request. showError is called on every non-null result, whatever its outcome, after
            // the success branch has run.
            AddFollowedModel().bindErrorViewImpl(context).setFocus(false).setUid(authorInfo?.id).bindView { isCache, result ->
                if (result?.isSuccess == true) {
                    // Resetting mutual to 0 keeps a rebind of this item on the follow button.
                    bean.mutual = 0
                    Tools.Views.hideView(tvCancelFocus)
                    Tools.Views.showView(tvFocus)
                }
                result?.showError()
            }.execute()
        }
        RxView.debounceClick(tvFocus)?.subscribe {
            // The follow request is sent only when the login check passes.
            if (LoginUtils.checkIsLogin(context)) {
                AddFollowedModel().bindErrorViewImpl(context).setFocus(true).setUid(authorInfo?.id).bindView { isCache, result ->
                    if (result?.isSuccess == true) {
                        // Success stores the new state in the bean: mutual 1 makes a rebind show
                        // the mutual label, matching the views set just below.
                        bean.isChangeFoucus = false
                        bean.mutual = 1
                        Tools.Views.hideView(tvFocus)
                        Tools.Views.showView(tvCancelFocus)
                        tvCancelFocus?.text = "互相关注"
                    }
                    result?.showError()
                }.execute()
            }
        }
        RxView.debounceClick(itemView).subscribe {
            // A null author id is sent as an empty string.
            GoRouter.lookUser(authorInfo?.id ?: "")
        }
    }
}
