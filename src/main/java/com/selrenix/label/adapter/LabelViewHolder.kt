/*
 * Binds one tag row in lists that may be filtered by a search keyword: the title, prefixed with a
 * hash sign, is passed to SearchKeyWordStainer.dye together with the keyword the adapter set.
 * Follow state comes from is_focus. The follow and unfollow buttons send FocusLabelModel requests
 * for the tag id and, on success, update is_focus and swap the two buttons. Tapping the row opens
 * the tag detail route with the id and tagText.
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
import com.selrenix.common.bean.TagsBean
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.label.R
import com.evil.recycler.holder.RecyclerViewHolder

class LabelViewHolder(itemView: View) : RecyclerViewHolder<TagsBean>(itemView) {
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

	override fun onBindData(bean: TagsBean) {
		GlideUtils.loadWithDefault(bean.icon, ivIcon)
		// When the adapter has no keyword, the safe call passes null to dye rather than the string
		// "null".
		SearchKeyWordStainer.dye(tvTitle, "#" + bean.title, keyword?.toString())
		tvContent?.text = "${bean.follow_num} 人关注"
		if (bean.is_focus == 1) {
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
						.setTagId(bean.id)
						.setAddFollow(true)
						.bindView { _, response ->
							response?.let {
								if (it.isSuccess) {
									// Updating the bean keeps a later rebind of this row in step
									// with the buttons shown now.
									bean.is_focus = 1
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
					.setTagId(bean.id)
					.setAddFollow(false)
					.bindView { _, response ->
						response?.let {
							if (it.isSuccess) {
								bean.is_focus = 0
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
					.withString("tagName", bean.tagText)
					.navigation()
		}
	}

}
