/*
 * Binds one ArticleBean to a list row: title with the search keyword highlighted, body, author
 * header, up to three thumbnails, like and comment counts and a time label. initView must run
 * first to look up the views, and any view field may stay null, so every use is null-safe. Tapping
 * the row or the comment count opens the article detail route with the item serialized to JSON.
 * The like control calls CommonPresenter and writes the new like state back into the same
 * ArticleBean, so a later bind of that bean shows it.
 */
package com.selrenix.article.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.impl.OnClickUserHeaderListener
import com.app.base.router.FontRouter
import com.app.base.utils.GlideUtils
import com.app.lib.gson.GsonUtils
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.article.R
import com.selrenix.article.bean.ArticleBean
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.commonview.view.LikeButton
import com.selrenix.commonview.view.NumberView
import com.selrenix.network.web.H5URLRoute
import com.evil.recycler.holder.RecyclerViewHolder
import com.zhy.view.flowlayout.TagFlowLayout

open class BaseArticleHolder : RecyclerViewHolder<ArticleBean> {

    var mTvTitle: TextView? = null

    var mTvContent: TextView? = null

    var mFlowLayout: TagFlowLayout? = null

    var mTvZan: LikeButton? = null

    var mTvPl: NumberView? = null

    var mTvName: TextView? = null
    var mTvTime: TextView? = null
    var mIvHeader: ImageView? = null
    var mRlHead: RelativeLayout? = null
    var mIvPic1: ImageView? = null
    var mIvPic2: ImageView? = null
    var mIvPic3: ImageView? = null
    /**
     * Search term handed to SearchKeyWordStainer when the title is dyed; nothing in this class
     * assigns it.
     */
    var keyword: String? = null
    constructor(itemView: View) : super(itemView) {
    }

    override fun onBindData(data: ArticleBean) {
        // The title view falls back to content when title is null, so an untitled article shows
        // its body text in both views.
        var content = data.title ?: data.content
        SearchKeyWordStainer.dye(mTvTitle, content, keyword)
        mTvContent?.text = data.content
        // Author name, avatar and click handling are set only when the layout has a header image
        // and the article has an author.
        if (mIvHeader != null) {
            val user = data.author
            if (user != null) {
                mTvName?.text = user.username
                GlideUtils.loadUserHeader(context, user.avatar_path, mIvHeader)

                // One listener carrying the author id is shared by the name and the avatar.
                val listener = OnClickUserHeaderListener(user.id)
                mTvName?.setOnClickListener(listener)
                mIvHeader?.setOnClickListener(listener)
            }
        }

        // Prefer plain image urls, then image paths, then the cover
        val images = data.img
        val imagePaths = data.imgs_url
        // Only the first non-null source is used, and entries past index 2 are skipped, so a
        // five-image list fills the three slots and drops the other two; with neither list, the
        // cover goes into the first slot only.
        if (images != null) {
            images.forEachIndexed { index,  str ->
                when(index){
                    0-> GlideUtils.loadWithDefault(str, mIvPic1);
                    1-> GlideUtils.loadWithDefault(str, mIvPic2);
                    2-> GlideUtils.loadWithDefault(str, mIvPic3);
                }
            }
        }else if(imagePaths != null){
            imagePaths.forEachIndexed { index,  str ->
                when(index){
                    0-> GlideUtils.loadWithDefault(str.path, mIvPic1);
                    1-> GlideUtils.loadWithDefault(str.path, mIvPic2);
                    2-> GlideUtils.loadWithDefault(str.path, mIvPic3);
                }
            }
        }else{
            GlideUtils.loadWithDefault(data.cover, mIvPic1);

        }

        // The like count is shown both as text and as the praise number, and the control is
        // checked only when is_like equals 1.
        mTvZan?.text = data.liketimes.toString()
        mTvZan?.setPraiseNumber(data.liketimes)
        mTvZan?.setCheck(data.is_like == 1)
        mTvPl?.setNumber(data.commentnum);
        // relativeTime wins when present; otherwise created_at is multiplied by 1000 before
        // formatting, so a stored 1500 is passed as 1500000.
        mTvTime?.text = data.relativeTime?:
                Tools.Time.formatTimeStatus(
                        data.created_at * 1000, "yyyy-MM-dd")

        RxView.debounceClick(itemView).subscribe {
            ARouter.getInstance().build("/article/ArticleDetailActivity")
                    .withInt("aid", data.id)
                    .withString("data",GsonUtils.toJson(data))
                    .navigation();
        }
        // Same route as the row tap, differing only by the extra point set to 1.
        RxView.debounceClick(mTvPl).subscribe {
            ARouter.getInstance().build("/article/ArticleDetailActivity")
                    .withInt("aid", data.id)
                    .withInt("point",1)
                    .withString("data",GsonUtils.toJson(data))
                    .navigation();
        }
        val zan = mTvZan
        if (zan != null) {
            zan.setOnClickListener {
                // zan.isCheck is the state before the tap. The count is recomputed from
                // data.liketimes: with 5 likes and no error, is_like true gives 6 and false gives
                // 4; on error it stays 5 while the check state still follows is_like.
                CommonPresenter(data.id, 1)
                        .like(zan.isCheck) { is_like, error ->
                            val setLikeTotal = H5URLRoute.SetLikeTotal()
                            setLikeTotal.is_like = if(is_like) 1 else 0;
                            var liketimes = data.liketimes;
                            if(!error){
                                if(is_like){
                                    liketimes++;
                                }else{
                                    liketimes--;
                                }
                            }
                            setLikeTotal.liketimes = liketimes;
                            // Written back into data so that binding this same bean again shows
                            // the updated state.
                            data.is_like = setLikeTotal.is_like;
                            mTvZan?.setPraiseNumber(setLikeTotal.liketimes)
                            mTvZan?.setCheck(is_like)
                            data.liketimes = setLikeTotal.liketimes;
                        }
            }
        }
    }

    override fun initView(rootView: View) {
        mIvHeader = rootView.findViewById(R.id.iv_header)
        mTvName = rootView.findViewById(R.id.tv_name)
        mTvTime = rootView.findViewById(R.id.tv_time)
        mRlHead = rootView.findViewById(R.id.rl_head)
        mTvTitle = rootView.findViewById(R.id.tv_title)
        mTvContent = rootView.findViewById(R.id.tv_content)
        mFlowLayout = rootView.findViewById(R.id.flow_layout)
        mTvZan = rootView.findViewById(R.id.tv_zan)
        mTvPl = rootView.findViewById(R.id.tv_pingl)
        mIvPic1 = rootView.findViewById(R.id.iv_pic1)
        mIvPic2 = rootView.findViewById(R.id.iv_pic2)
        mIvPic3 = rootView.findViewById(R.id.iv_pic3)

        // Applies FontRouter's font change to the name, title, like and comment views.
        FontRouter.changeFont(true, mTvName, mTvTitle, mTvZan, mTvPl)
    }
}
