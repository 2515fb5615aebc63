/*
 * Binds one curated article card: title, summary, a single picture, author label, like state and
 * comment count. Tapping the card opens ArticleDetailActivity with the article id and the whole
 * bean as JSON. Tapping the like button sends the toggle through CommonPresenter. In the callback
 * it updates both the button and the bound HandpickBean, so a later rebind of the same bean shows
 * the new count.
 */
package com.selsario.digit.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.app.lib.gson.GsonUtils
import com.app.lib.rxview.RxView
import com.selrenix.article.R
import com.selrenix.common.api.CommonPresenter
import com.selrenix.commonview.view.LikeButton
import com.selrenix.commonview.view.NumberView
import com.selrenix.network.web.H5URLRoute
import com.evil.recycler.holder.RecyclerViewHolder
import com.selsario.digit.bean.HandpickBean

/**
 * Left open so other card holders can extend this layout binding.
 */
open class HandpickArticleHolder(itemView: View) : RecyclerViewHolder<HandpickBean>(itemView) {

    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mTvType: TextView? = null
    private var mTvZan: LikeButton? = null
    private var mTvPl: NumberView? = null
    private var mIvPic1: ImageView? = null

    override fun onBindData(data: HandpickBean) {
        mTvTitle?.text = data.title
        mTvContent?.text = data.summary
        // Picks the picture from img first, then the first imgs_url entry's path, then cover. A
        // non-null but empty img list loads nothing and does not fall through to the next source.
        when {
            data.img !=null -> {
                data.img!!.firstOrNull()?.let { GlideUtils.loadWithDefault(it, mIvPic1) }
            }
            data.imgs_url != null -> {
                data.imgs_url!!.firstOrNull()?.let { GlideUtils.loadWithDefault(it.path, mIvPic1) }
            }
            else -> {
                GlideUtils.loadWithDefault(data.cover, mIvPic1)
            }
        }
        mTvType?.text = data.author?.username + " · 文章"
        // Sets both the displayed text and praiseNumber from the same count.
        mTvZan?.text = data.liketimes.toString()
        mTvZan?.praiseNumber = data.liketimes
        mTvZan?.setCheck(data.is_like ==1)
        mTvPl?.number = data.commentnum
        // The click handler is subscribed on every bind.
        RxView.debounceClick(itemView).subscribe {
            ARouter.getInstance().build("/article/ArticleDetailActivity")
                .withInt("aid", data.id)
                .withString("data", GsonUtils.toJson(data))
                .navigation()
        }
        // Layouts without a tv_zan view get no like handler.
        val zan = mTvZan ?: return
        val holder = this
        zan.setOnClickListener {
            // Sends the opposite of the button's current checked state. isNoChange means the
            // server did not change the count: with liketimes 10 and isLike true the new count is
            // 11, but it stays 10 if isNoChange.
            CommonPresenter(data.id, 1).like(zan.isCheck()) { isLike, isNoChange ->
                val setLikeTotal = H5URLRoute.SetLikeTotal()
                setLikeTotal.is_like = if(isLike) 1 else 0
                var liketimes = data.liketimes
                if (!isNoChange) {
                    liketimes = if(isLike) liketimes + 1 else liketimes - 1
                }
                setLikeTotal.liketimes = liketimes
                data.is_like = setLikeTotal.is_like
                holder.mTvZan?.praiseNumber = setLikeTotal.liketimes
                holder.mTvZan?.setCheck(isLike)
                // Writing back to data keeps the bean in step with the view, and the next toggle
                // starts from this count.
                data.liketimes = setLikeTotal.liketimes
            }
        }
    }

    override fun initView(rootView: View) {
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mTvType = rootView.findViewById(R.id.tv_type)
        mTvZan = rootView.findViewById(R.id.tv_zan)
        mTvPl = rootView.findViewById(R.id.tv_pingl)
        mIvPic1 = rootView.findViewById(R.id.iv_pic1)
    }
}
