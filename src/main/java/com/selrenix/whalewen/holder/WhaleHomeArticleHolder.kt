/*
 * Binds one WhaleBean to an article row. It highlights the keyword in the title and content, loads
 * the cover, shows like and comment counts, and builds a time·category label. Taps open the detail
 * screen through ARouter, and a tap on the comment count adds point 1. Like taps go through
 * CommonPresenter and write the new state back into the bean. initView must fill the view fields
 * before onBindData, because every view access is null-safe and binding would otherwise do
 * nothing.
 */
package com.selrenix.whalewen.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.commonview.view.LikeButton
import com.selrenix.commonview.view.NumberView
import com.selrenix.network.web.H5URLRoute
import com.selrenix.whalewen.R
import com.selrenix.whalewen.bean.WhaleBean
import com.evil.recycler.holder.RecyclerViewHolder

class WhaleHomeArticleHolder(itemView: View) : RecyclerViewHolder<WhaleBean>(itemView) {

    var keyword: String? = null
    var mIvPic: ImageView? = null
    var mTvTitle: TextView? = null
    var mTvContent: TextView? = null
    var mTvZan: LikeButton? = null
    var mTvPl: NumberView? = null
    var mTvTime: TextView? = null
    override fun onBindData(bean: WhaleBean) {
        SearchKeyWordStainer.dye(mTvContent, bean.contents, keyword)
        SearchKeyWordStainer.dye(mTvTitle, bean.title, keyword)
        GlideUtils.loadWithDefault(bean.cover, mIvPic)
        mTvZan?.setPraiseNumber(bean.liketimes)
        mTvZan?.isCheck = bean.is_like == 1
        mTvPl?.number = bean.commentnum
        val category: String?
        if (TextUtils.isEmpty(bean.column_id)) {
            category = bean.cate_name
        } else {
            category = bean.column_id
        }
        // A relativeTime, when present, is used as is; otherwise created_at is multiplied by 1000
        // before formatting, so 1,700 becomes 1,700,000.
        if (bean.relativeTime != null) {
            mTvTime?.text = bean.relativeTime.toString() + "·" + category
        } else {
            val time = Tools.Time.formatTimeStatus(bean.created_at * 1000)
            mTvTime?.text = time + "·" + category
        }

        // Listeners are set again on every bind, so a recycled holder acts on the bean it now
        // shows.
        itemView.setOnClickListener {

            ARouter
                .getInstance()
                .build("/whalewen/WhaleDetailActivity")
                .withInt("aid", bean.id)
                .withString("data", GsonUtils.toJson(bean))
                .navigation()
        }
        mTvPl?.setOnClickListener {
            ARouter.getInstance().build("/whalewen/WhaleDetailActivity")
                .withInt("aid", bean.id)
                .withString("data", GsonUtils.toJson(bean))
                .withInt("point", 1)
                .navigation()
        }
        mTvZan?.setOnClickListener {
            // The current checked state goes to the presenter, and the callback reports the
            // resulting state.
            CommonPresenter(bean.id, 14).like(mTvZan?.isCheck() ?: false) { isLike, first ->
                val total = H5URLRoute.SetLikeTotal()
                total.is_like = if (isLike) 1 else 0
                total.liketimes = bean.liketimes
                // When first is true the count is left as bean.liketimes; otherwise it moves by
                // one, so 5 likes and isLike true gives 6.
                if (!first) {
                    if (isLike) {
                        total.liketimes += 1
                    } else {
                        total.liketimes -= 1
                    }

                }
                // Writing back into the bean keeps the new state when this bean is bound again.
                bean.is_like = total.is_like
                mTvZan?.setPraiseNumber(total.liketimes)
                mTvZan?.isCheck = isLike
                bean.liketimes = total.liketimes
            }
        }

    }

    override fun initView(rootView: View) {
        mIvPic = rootView.findViewById(R.id.iv_pic)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mTvZan = rootView.findViewById(R.id.tv_zan)
        mTvPl = rootView.findViewById(R.id.tv_pingl)
        mTvTime = rootView.findViewById(R.id.tv_time)
        // Only the title, like and comment views get the font change.
        FontRouter.changeFont(true, mTvTitle, mTvZan, mTvPl)
    }

}
