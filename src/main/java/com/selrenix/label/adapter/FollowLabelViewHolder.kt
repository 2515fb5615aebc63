/*
 * Binds one followed-tag row: the icon, the title prefixed with a hash sign, the follower count,
 * and a follow or unfollow button chosen by the bean's is_attention flag. Each button sends a
 * FocusLabelModel request for the tag id, with setAddFollow true to follow and false to unfollow.
 * On success the flag on the bean is updated and the two buttons are swapped, so a later rebind of
 * the same bean shows the new state. Tapping the row opens the tag detail route with the id and
 * title.
 */
package com.selrenix.label.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.tool.Tools
import com.selrenix.common.api.FocusLabelModel
import com.selrenix.label.R
import com.selrenix.label.bean.FollowTags
import com.evil.recycler.holder.RecyclerViewHolder

class FollowLabelViewHolder(itemView: View?) : RecyclerViewHolder<FollowTags>(itemView) {
	private var tvTitle: TextView? = null
	private var tvContent: TextView? = null
	private var tvCancelFocus: TextView? = null
	private var tvFocus: TextView? = null
	private var ivIcon: ImageView? = null

	override fun initView(rootView: View) {
		tvTitle = findViewById(R.id.tv_title)
		tvContent = findViewById(R.id.tv_content)
		tvCancelFocus = findViewById(R.id.tv_cancel_focus)
		ivIcon = findViewById(R.id.iv_icon)
		tvFocus = findViewById(R.id.tv_focus)
	}

	override fun onBindData(bean: FollowTags) {
		GlideUtils.loadWithDefault(bean.icon, ivIcon)
		tvTitle?.text = "#" + bean.title
		tvContent?.text = "${bean.follow_num} 人关注"
		// Only 1 counts as followed; any other value shows the follow button.
		if (bean.is_attention == 1) {
			Tools.Views.showView(tvCancelFocus)
			Tools.Views.hideView(tvFocus)
		} else {
			Tools.Views.hideView(tvCancelFocus)
			Tools.Views.showView(tvFocus)
		}
		tvFocus?.setOnClickListener {
			// A follow request is sent only when checkIsLogin returns true.
			if (LoginUtils.checkIsLogin(context)) {
				FocusLabelModel().bindErrorViewImpl(context)
						.setAddFollow(true)
						.setTagId(bean.id)
						.bindView { _, response ->
							response?.let {
								if (it.isSuccess) {
									bean.is_attention = 1
									Tools.Views.showView(tvCancelFocus)
									Tools.Views.hideView(tvFocus)
								}
								response.showError()
							}
						}
						.execute()
			}
		}
		tvCancelFocus?.setOnClickListener {
			FocusLabelModel().bindErrorViewImpl(context)
					.setAddFollow(false)
					.setTagId(bean.id)
					.bindView { _, response ->
						response?.let {
							if (it.isSuccess) {
								bean.is_attention = 0
								Tools.Views.hideView(tvCancelFocus)
								Tools.Views.showView(tvFocus)
							}
							response.showError()
						}
					}
					.execute()

		}

		itemView.setOnClickListener {
			ARouter.getInstance().build("/label/LabelDetailActivity")
					.withInt("aid", bean.id)
					.withString("tagName", bean.title)
					.navigation()
		}
	}
}
