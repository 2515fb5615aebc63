/*
 * Binds one user in the search results directly from an AuthorInfo bean. The username goes through
 * SearchKeyWordStainer with the holder's keyword, and is_focus selects the follow or cancel view.
 * Clicks on those views send an AddFollowedModel follow or unfollow request. On success they flip
 * is_focus in the bean and swap the views, so a rebind of the same result shows the current state.
 * A click on the row opens the user's page.
 */
package com.selrenix.center.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.base.bean.AuthorInfo
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.common.api.AddFollowedModel
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.common.helper.VerifyImageHelper
import com.evil.recycler.holder.RecyclerViewHolder

class UserSearchHolder(itemView: View) : RecyclerViewHolder<AuthorInfo>(itemView) {

    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvCancelFocus: TextView? = null
    private var ivIcon: ImageView? = null
    private var tvFocus: TextView? = null
    private var ivVerify: ImageView? = null
    // keyword (BaseRecyclerHolder's) is set by the owner before binding; it is passed to the
    // stainer to mark matches in the username.
    override fun initView(rootView: View) {
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        tvCancelFocus = findViewById(R.id.tv_cancel_focus)
        ivIcon = findViewById(R.id.iv_icon)
        tvFocus = findViewById(R.id.tv_focus)
        ivVerify = findViewById(R.id.iv_verify)
    }

    override fun onBindData(bean: AuthorInfo) {
        GlideUtils.loadUserHeader(context, bean.avatar_path, ivIcon)
        // keyword may be null, in which case the stainer receives null instead of a string.
        SearchKeyWordStainer.dye(tvTitle, bean.username, keyword?.toString())
        tvContent?.text = bean.introduce
        // Only 0 counts as not followed. Any other value, such as 1, shows the cancel view.
        if (bean.is_focus == 0) {
            Tools.Views.hideView(tvCancelFocus)
            Tools.Views.showView(tvFocus)
        } else {
            Tools.Views.hideView(tvFocus)
            Tools.Views.showView(tvCancelFocus)
        }
        VerifyImageHelper.setVerify(ivVerify, bean.identification)
        // Unfollowing is sent without a login check. showError is called on every result, whatever
        // its outcome, after the success branch.
        RxView.debounceClick(tvCancelFocus)?.subscribe {
            AddFollowedModel()
                    .bindErrorViewImpl(context).setFocus(false).setUid(bean.id)
                    .bindView { isCache, result ->
                        if (result.isSuccess) {
                            // Setting is_focus to 0 makes a later rebind of this result take the
                            // follow-button branch above.
                            bean.is_focus = 0
                            Tools.Views.hideView(tvCancelFocus)
                            Tools.Views.showView(tvFocus)
                        }
                        result.showError()
                    }.execute()
        }
        RxView.debounceClick(tvFocus)?.subscribe {
            // The follow request is sent only when the login check passes.
            if (LoginUtils.checkIsLogin(context)) {
                AddFollowedModel()
                        .bindErrorViewImpl(context).setFocus(true).setUid(bean.id)
                        .bindView { isCache, result ->
                            if (result.isSuccess) {
                                // Setting is_focus to 1 makes a later rebind show the cancel view.
                                bean.is_focus = 1
                                Tools.Views.hideView(tvFocus)
                                Tools.Views.showView(tvCancelFocus)
                            }
                            result.showError()
                        }.execute()
            }
        }
        RxView.debounceClick(itemView)?.subscribe {
            GoRouter.lookUser(bean.id)
        }
    }
}
