/*
 * Binds one read-only row of another user's follow list, with no follow or unfollow actions. The
 * avatar, name, introduction and verify badge come from the bean's follow_author. A click anywhere
 * on the row opens that user's page.
 */
package com.selrenix.center.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.lib.rxview.RxView
import com.selrenix.center.R
import com.selrenix.center.bean.TaFollowUserInfo
import com.selrenix.common.helper.VerifyImageHelper
import com.evil.recycler.holder.RecyclerViewHolder

class TaFollowUserHolder(itemView: View) : RecyclerViewHolder<TaFollowUserInfo>(itemView) {


    private var ivIcon: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var ivVerify: ImageView? = null
    override fun initView(rootView: View) {
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        ivIcon = findViewById(R.id.iv_icon)
        ivVerify = findViewById(R.id.iv_verify)
    }

    override fun onBindData(bean: TaFollowUserInfo) {
        val authorInfo = bean.follow_author
        GlideUtils.loadUserHeader(context, authorInfo?.avatar_path, ivIcon)
        tvContent?.text = authorInfo?.introduce
        tvTitle?.text = authorInfo?.username
        VerifyImageHelper.setVerify(ivVerify, authorInfo.identification)
        // The click handler captures the author from this bind. A null id is sent as an empty
        // string.
        RxView.debounceClick(itemView).subscribe {
            GoRouter.lookUser(authorInfo?.id ?: "")
        }
    }
}
