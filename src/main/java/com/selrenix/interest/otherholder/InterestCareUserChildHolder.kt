/*
 * Binds one recommended user row: avatar, name, follower count and a follow toggle, plus a clear
 * button and a tap that opens the user's page. initView must run first, because it looks up every
 * view that onBindData fills. onBindData sets up all three click listeners on every bind, so each
 * listener captures the row's current RecommendUser. A successful follow request and a confirmed
 * clear both end in removeAndNotifySelf, so the row leaves the list in either case.
 */
package com.selrenix.interest.otherholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.base.bean.BaseResult
import com.app.base.dialog.CommonAlertDialog
import com.app.base.router.FontRouter
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.selrenix.common.api.AddFollowedModel
import com.selrenix.interest.R
import com.selrenix.interest.api.NotFollowApi
import com.selrenix.interest.bean.RecommendUser
import com.evil.recycler.holder.RecyclerViewHolder

class InterestCareUserChildHolder(itemView: View) : RecyclerViewHolder<RecommendUser>(itemView) {

    private var tvNum: TextView? = null
    private var tvFollow: TextView? = null
    private var ivClear: ImageView? = null
    private var ivHead: ImageView? = null
    private var tvUsername: TextView? = null

    override fun onBindData(data: RecommendUser) {
        ivHead?.let { GlideUtils.loadUserHeader(context, data.avatar_path, it) }
        tvUsername?.text = data.username
        tvNum?.text = "${data.fans} 人关注"
        // An is_focus of 1 means the user is already followed, so the button offers to unfollow;
        // any other value shows the follow label.
        tvFollow?.text = if (data.is_focus == 1) "取消关注" else "关注"

        tvFollow?.setOnClickListener {
            // setFocus asks to follow when is_focus is 0 and to unfollow otherwise; for example,
            // is_focus 0 sends true.
            AddFollowedModel()
                    .bindErrorViewImpl(context)
                    .setUid(data.id)
                    .setFocus(data.is_focus == 0)
                    .bindView { _, result ->
                        if (result.isSuccess) {
                            // Flips the local flag so the data and the label agree with the server
                            // before the row is removed.
                            data.is_focus = BaseResult.negationBoolean(data.is_focus)
                            tvFollow?.text = if (data.is_focus == 1) "取消关注" else "关注"
                            removeAndNotifySelf()
                        }
                        // Runs for every result, whether or not the request succeeded.
                        result.showError()
                    }
                    .execute()
        }

        ivClear?.setOnClickListener {
            CommonAlertDialog.builder(context)
                    .setTitle("提示")
                    .setMessage("是否不再显示该用户?")
                    .setMiddleButton("取消")
                    .setRightButton("确认") { dialog, which ->
                        dialog.dismiss()
                        // The request is sent without waiting for its result, and
                        // removeAndNotifySelf runs straight after it, whatever the request
                        // returns.
                        NotFollowApi().setId(data.id)
                                .isUser(true)
                                .bindErrorViewImpl(context)
                                .execute()
                        removeAndNotifySelf()
                    }
                    .show()
        }

        itemView.setOnClickListener { GoRouter.lookUser(data.id) }
    }

    override fun initView(rootView: View) {
        tvNum = findViewById(R.id.tv_num)
        tvFollow = findViewById(R.id.tv_follow)
        ivClear = findViewById(R.id.iv_clear)
        ivHead = findViewById(R.id.iv_head)
        tvUsername = findViewById(R.id.tv_username)
        FontRouter.boldFont(tvUsername, tvFollow)
    }

}
