/*
 * Binds one row of the funny-user list. The row shows an avatar, a name, a follower count worded
 * by gender, up to three thumbnails from the user's ins list, and a FunnyFollowView toggle. Each
 * bind sets up the follow, clear and row-click listeners again, so they act on the current
 * RecommendUser. Following flips is_focus in place and redraws the toggle without removing the
 * row. A confirmed clear sends NotFollowApi and removes the row at once. initView must run before
 * binding, because every view field starts out null.
 */
package com.selrenix.interest.otherholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.base.bean.BaseResult
import com.app.base.dialog.CommonAlertDialog
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.selrenix.common.api.AddFollowedModel
import com.selrenix.interest.R
import com.selrenix.interest.api.NotFollowApi
import com.selrenix.interest.bean.RecommendUser
import com.selrenix.interest.view.FunnyFollowView
import com.evil.recycler.holder.RecyclerViewHolder

class InterestFunnyUserChildHolder(itemView: View) : RecyclerViewHolder<RecommendUser>(itemView) {
    private var ivClear: ImageView? = null
    private var ivHead: ImageView? = null
    private var ivThumb0: ImageView? = null
    private var ivThumb1: ImageView? = null
    private var ivThumb2: ImageView? = null
    private var tvUsername: TextView? = null
    private var tvNum: TextView? = null
    private var tvFollow: FunnyFollowView? = null

    override fun onBindData(data: RecommendUser) {
        ivHead?.let {
            GlideUtils.loadUserHeader(context, data.avatar_path, it)
        }

        tvUsername?.text = data.username
        // Gender 1 picks 他 and gender 2 picks 她. Any other value, including unknown codes, falls
        // back to Ta.
        when (data.gender) {
            1 -> tvNum?.text = "${data.fans} 人关注他"
            2 -> tvNum?.text = "${data.fans} 人关注她"
            else -> tvNum?.text = "${data.fans} 人关注Ta"
        }

        // Only the first three entries are shown; extra entries are ignored. A shorter or null
        // list leaves the remaining thumbnails empty.
        ivThumb0?.setImageDrawable(null)
        ivThumb1?.setImageDrawable(null)
        ivThumb2?.setImageDrawable(null)
        // Clearing first stops a recycled holder from keeping an earlier user's images; for
        // example, an ins list of two leaves ivThumb2 blank.
        data.ins?.forEachIndexed { index, s ->
            when (index) {
                0 -> GlideUtils.loadWithDefault(s, ivThumb0)
                1 -> GlideUtils.loadWithDefault(s, ivThumb1)
                2 -> GlideUtils.loadWithDefault(s, ivThumb2)
            }
        }
        // An is_focus of 1 shows the toggle in its checked state.
        tvFollow?.onCheck(data.is_focus == 1)

        tvFollow?.setOnClickListener {
            // setFocus(true) requests a follow when is_focus is 0; any other value requests an
            // unfollow.
            AddFollowedModel()
                    .bindErrorViewImpl(context)
                    .setUid(data.id)
                    .setFocus(data.is_focus == 0)
                    .bindView { _, d ->
                        if (d.isSuccess) {
                            // On success the local flag flips and the toggle redraws; unlike a
                            // clear, the row stays in the list.
                            data.is_focus = BaseResult.negationBoolean(data.is_focus)
                            tvFollow?.onCheck(data.is_focus == 1)
                        }
                        // Called for every result, whether or not it succeeded.
                        d.showError()
                    }
                    .execute()
        }

        ivClear?.setOnClickListener {
            CommonAlertDialog.builder(context)
                    .setTitle("提示")
                    .setMessage("是否不再显示该用户?")
                    .setMiddleButton("取消")
                    .setRightButton("确认") { dialog, _ ->
                        dialog.dismiss()
                        // Sent without waiting for the result; removeAndNotifySelf runs right
                        // after, whatever the request returns.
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
        ivThumb0 = findViewById(R.id.iv_0)
        ivThumb1 = findViewById(R.id.iv_1)
        ivThumb2 = findViewById(R.id.iv_2)
    }

}
