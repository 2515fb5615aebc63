/*
 * Binds one article to a list row: title, summary, one thumbnail, author line, like count and
 * comment count. initView caches the child views, then onBindData fills them from the ArticleBean
 * and sets two click handlers. Tapping the row opens the article detail route. Tapping the like
 * button sends the toggle through CommonPresenter, and its callback writes the new like state and
 * count back into both the button and the bean, so later rebinds show them.
 */
package com.selrenix.article.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.app.lib.gson.GsonUtils
import com.app.lib.rxview.RxView
import com.selrenix.article.R
import com.selrenix.article.bean.ArticleBean
import com.selrenix.common.api.CommonPresenter
import com.selrenix.commonview.view.LikeButton
import com.selrenix.commonview.view.NumberView
import com.selrenix.network.web.H5URLRoute
import com.evil.recycler.holder.RecyclerViewHolder

class ChoicenessArticleHolder constructor(itemView: View) :
    RecyclerViewHolder<ArticleBean>(itemView) {
    private var mTvZan: LikeButton? = null
    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mIvPic1: ImageView? = null
    private var mTvType: TextView? = null
    private var tvPl: NumberView? = null
    override fun onBindData(data: ArticleBean) {
        mTvTitle?.text = data.title
        mTvContent?.text = data.summary
        // Only the first image is shown; falls back to imgs_url, then to the cover
        data.img?.takeIf { it.isNotEmpty() }?.forEachIndexed { index, s ->
            if (index == 0){
                GlideUtils.loadWithDefault(s,mIvPic1)
            }
        } ?: run {
            // Reached when data.img is null or empty.
            data.imgs_url?.takeIf { it.isNotEmpty() }?.forEachIndexed { index, path ->
                if (index == 0){
                    GlideUtils.loadWithDefault(path.path,mIvPic1)
                }
            } ?: GlideUtils.loadWithDefault(data.cover,mIvPic1)
        }
        // A null author shows as the text null before the suffix.
        mTvType?.text = "${data.author?.username} · 文章"
        mTvZan?.text = "${data.liketimes}"
        mTvZan?.setPraiseNumber(data.liketimes)
        mTvZan?.setCheck(data.is_like == 1)
        tvPl?.setNumber(data.commentnum)
        // Debounced to collapse rapid taps; the detail route gets the id and the whole bean
        // serialized as JSON.
        RxView.debounceClick(itemView)
            .subscribe {
                ARouter.getInstance()
                    .build("/article/ArticleDetailActivity")
                    .withInt("aid", data.id)
                    .withString("data", GsonUtils.toJson(data))
                    .navigation()
            }

        // setOnClickListener replaces the previous listener, so a recycled row acts on the item
        // from its latest bind.
        mTvZan?.let { zan ->
            zan.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The button's current checked state is passed in; the callback reports the
                    // resulting liked state and an update flag.
                    CommonPresenter(data.id, 1).like(zan.isCheck, object : CommonPresenter.ContentPresenterLikeCallback{
                        override fun like(is_like: Boolean, update: Boolean) {
                        val result = H5URLRoute.SetLikeTotal()
                        result.is_like = if (is_like) 1 else 0
                        // When update is true the count is kept; otherwise it moves by one, so
                        // liketimes 10 becomes 11 on a like and 9 on an unlike.
                        result.liketimes = data.liketimes.let { if (update) it else if (is_like) it+1 else it-1 }
                            data.is_like = result.is_like
                            mTvZan?.setPraiseNumber(result.liketimes)
                            mTvZan?.setCheck(is_like)
                            data.liketimes = result.liketimes
                    }

                    })
                }

            })
        }
    }


    /**
     * The fields stay null until this runs; until then the ?. calls in onBindData skip the views.
     */
    override fun initView(rootView: View) {
        mTvTitle =  rootView.findViewById(R.id.tv_title)
        mTvContent =  rootView.findViewById(R.id.tv_content)
        mTvType =  rootView.findViewById(R.id.tv_type)
        mTvZan =  rootView.findViewById(R.id.tv_zan)
        tvPl =  rootView.findViewById(R.id.tv_pingl)
        mIvPic1 =  rootView.findViewById(R.id.iv_pic1)
    }

}
