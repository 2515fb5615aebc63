/*
 * Binds one hot discussion card, showing a cover image and a title. A tap opens
 * HotDiscussDetailActivity through ARouter.
 */
package com.selrenix.interest.otherholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.selrenix.interest.R
import com.selrenix.interest.bean.HotDiscussBean
import com.evil.recycler.holder.RecyclerViewHolder

class InterestHotChildHolder(itemView: View) : RecyclerViewHolder<HotDiscussBean>(itemView) {

    private var ivBg: ImageView? = null
    private var tvTitle: TextView? = null

    override fun onBindData(data: HotDiscussBean) {
        GlideUtils.loadWithDefault(data.cover_img_url, ivBg)
        tvTitle?.text = data.title
        // The listener is replaced on each bind, so it always passes the currently bound item's id
        // as the aid extra.
        itemView.setOnClickListener { ARouter.getInstance()
                .build("/label/HotDiscussDetailActivity")
                .withInt("aid", data.id)
                .navigation() }
    }

    override fun initView(rootView: View) {
        ivBg = findViewById(R.id.iv_bg)
        tvTitle = findViewById(R.id.tv_title)
    }

}
