/*
 * Binds one tag row showing the tag's icon, title, follower count and a follow toggle. It also has
 * a clear button, and a tap on the row opens the tag's detail screen through ARouter. The follow
 * button sends FocusLabelModel, adding a follow when is_focus is 0. On success it flips is_focus
 * on the bean, updates the label and removes the row. The clear button asks for confirmation in a
 * CommonAlertDialog, then calls NotFollowApi with isUser(false) and removes the row without
 * waiting for the response. initView must run first, or every binding step is skipped by the
 * null-safe calls.
 */
package com.selrenix.interest.otherholder

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.bean.BaseResult
import com.app.base.dialog.CommonAlertDialog
import com.app.base.dialog.CommonDialogListener
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.selrenix.common.api.FocusLabelModel
import com.selrenix.common.bean.TagsBean
import com.selrenix.interest.R
import com.selrenix.interest.api.NotFollowApi
import com.evil.recycler.holder.RecyclerViewHolder

class InterestCareTagChildHolder(itemView: View) : RecyclerViewHolder<TagsBean>(itemView) {

    private var ivHead: ImageView? = null
    private var tvUsername: TextView? = null
    private var tvNum: TextView? = null
    private var tvFollow: TextView? = null
    private var ivClear: ImageView? = null

    override fun onBindData(data: TagsBean) {
        ivHead?.let { GlideUtils.loadUserHeader(context, data.icon, it) }
        tvUsername?.text = data.title
        // The count is shown as-is before a fixed suffix; for example, follow_num 25 renders as
        // "25 人关注".
        tvNum?.text = data.follow_num.toString() + " 人关注"
        // Only is_focus == 1 selects the first label. Any other value, including 0, shows the
        // second.
        tvFollow?.text = if (data.is_focus == 1) "取消关注" else "关注"
        // The follow direction is read from is_focus at tap time, not at bind time.
        tvFollow?.setOnClickListener {
            FocusLabelModel()
                    .setTagId(data.id)
                    .setAddFollow(data.is_focus == 0)
                    .bindErrorViewImpl(context)
                    .bindView { _, result ->
                        if (result.isSuccess) {
                            // The flip is written onto the TagsBean itself, so the data object
                            // keeps the new state after the row is removed.
                            data.is_focus = BaseResult.negationBoolean(data.is_focus)
                            tvFollow?.text = if (data.is_focus == 1) "取消关注" else "关注"
                            removeAndNotifySelf()
                        }
                        result.showError()
                    }
                    .execute()
        }
        ivClear?.setOnClickListener {
            CommonAlertDialog.builder(context)
                    .setTitle("提示")
                    .setMessage("是否不再显示该标签?")
                    .setMiddleButton("取消")
                    .setRightButton("确认", object : CommonDialogListener() {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // super.onClick runs first, so whatever the base listener does on a
                            // click still happens.
                            super.onClick(dialog, which)
                            NotFollowApi()
                                    .setId(data.id.toString())
                                    .isUser(false)
                                    .bindErrorViewImpl(context)
                                    .execute()
                            // Removal follows right after the request is queued, so the row
                            // disappears whatever the response turns out to be.
                            removeAndNotifySelf()
                        }
                    })
                    .show()
        }
        itemView.setOnClickListener {
            // The detail screen receives the tag id under "aid" and the tag text under "tagName".
            ARouter.getInstance()
                    .build("/label/LabelDetailActivity")
                    .withInt("aid", data.id)
                    .withString("tagName", data.tagText)
                    .navigation()
        }
    }

    override fun initView(rootView: View) {
        tvNum = findViewById(R.id.tv_num)
        tvFollow = findViewById(R.id.tv_follow)
        ivClear = findViewById(R.id.iv_clear)
        ivHead = findViewById(R.id.iv_head)
        tvUsername = findViewById(R.id.tv_username)
        FontRouter.boldFont(tvUsername,tvFollow)
    }
}
