/*
 * Binds one home feed item (a HomeBean) into a recycler row and wires up its clicks. initView
 * finds the shared views by id, and onBindData fills them, choosing the title, content and
 * type-label text by the item's type. A row click opens the item in the app or in the browser. The
 * like button sends a like through CommonPresenter and writes the result into both the button and
 * the bean. Subclasses reuse these protected views after calling super.initView.
 */
package com.app.home.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.home.bean.HomeBean
import com.app.lib.rxview.RxView
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.helper.ContentHelper
import com.selrenix.commonview.view.LikeButton
import com.selrenix.commonview.view.NumberView
import com.selrenix.home.R
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.selrenix.network.web.H5URLRoute
import com.evil.recycler.holder.RecyclerViewHolder

open class BaseHomeHolder(itemView: View) : RecyclerViewHolder<HomeBean>(itemView) {
    /**
     * Each view field stays null until initView runs, and findViewById yields null for an id the
     * layout lacks. So every use below goes through ?. and a missing view is simply skipped.
     */
    protected var ivPic: ImageView? = null
    protected var tvZan: LikeButton? = null
    protected var tvPingl: NumberView? = null
    protected var ivHeader: ImageView? = null
    protected var tvContent: TextView? = null
    
    protected var tvName: TextView? = null
    protected var tvType: TextView? = null
    
    protected var tvTitle: TextView? = null

    override fun onBindData(homeBean: HomeBean) {
        GlideUtils.loadWithDefault(homeBean.cover, ivPic)
        // REVIEW items put the summary on the title line; every other type puts the title there,
        // and both pass keyword to ContentHelper.
        if (homeBean.type == SelrenixTypes.REVIEW) {
            ContentHelper.setContent(tvTitle, homeBean.summary, homeBean.keyword)
        } else {
            ContentHelper.setContent(tvTitle, homeBean.title, homeBean.keyword)
        }
        // The content text depends on the type: LIVE repeats the title, REVIEW shows the product
        // name from extra (null when extra is missing), and all other types send the summary
        // through ContentHelper.
        when (homeBean.type) {
            SelrenixTypes.LIVE -> {
                tvContent?.text = homeBean.title
            }
            SelrenixTypes.REVIEW -> {
                tvContent?.text = homeBean.extra?.product_name
            }
            else -> {
                ContentHelper.setContent(tvContent, homeBean.summary, homeBean.keyword)
            }
        }
        
        tvName?.text = homeBean.author?.username
        GlideUtils.loadUserHeader(context, homeBean.author?.avatar_path, ivHeader)
        tvZan?.setPraiseNumber(homeBean.liketimes)
        // is_like is an int flag, and only the value 1 shows the button as checked.
        tvZan?.isCheck = homeBean.is_like == 1
        tvPingl?.setNumber(homeBean.commentnum)

        // HANDPICK_ARTICLE and SPECIAL_SUBJECT label the row with extra's module name; all other
        // types use typeString.
        if (homeBean.type == SelrenixTypes.HANDPICK_ARTICLE || homeBean.type == SelrenixTypes.SPECIAL_SUBJECT) {
            tvType?.text = homeBean.extra?.module_name
        } else {
            tvType?.text = homeBean.typeString.toString()
        }
        RxView.debounceClick(itemView).subscribe {
            // Types 28 and 23, or any item without a url, open in-app through goToSelreNix with
            // module_id defaulting to 0; otherwise the url opens in the browser.
            if (TextUtils.isEmpty(homeBean.url) || homeBean.type == SelrenixTypes.HANDPICK_ARTICLE || homeBean.type == SelrenixTypes.SPECIAL_SUBJECT) {
                SelrenixType.goToSelreNix(homeBean.type, homeBean.aid, homeBean.extra?.module_id?: 0)
            } else {
                GoRouter.goBrowser(homeBean.url)
            }
        }
    
        tvZan?.let { zan ->
            zan.setOnClickListener {
                // The button's current checked state goes to like, and the callback returns isLike
                // and isCheck; the count changes only when isCheck is false.
                CommonPresenter(homeBean.aid, homeBean.type).like(zan.isCheck
                ) { isLike, isCheck ->
                    val setLikeTotal = H5URLRoute.SetLikeTotal()
                    setLikeTotal.is_like = if (isLike) 1 else 0
                    // Worked example: with liketimes 10, isLike true and isCheck false gives 11,
                    // and isLike false gives 9; with isCheck true the count stays 10.
                    var liketimes = homeBean.liketimes
                    if (!isCheck) {
                        if (isLike) liketimes++ else liketimes--
                    }
                    setLikeTotal.liketimes = liketimes
                    // Writing is_like and liketimes back into homeBean keeps the bean in step with
                    // the button, so rebinding the row does not undo the change.
                    homeBean.is_like = setLikeTotal.is_like
                    tvZan?.setPraiseNumber(setLikeTotal.liketimes)
                    tvZan?.isCheck = isLike
                    homeBean.liketimes = setLikeTotal.liketimes
                }
            }
        }
    }

    /**
     * Subclasses that call super.initView get these fields filled before they look up their own
     * views.
     */
    override fun initView(rootView: View) {
        ivPic = rootView.findViewById(R.id.iv_pic)
        tvPingl = rootView.findViewById(R.id.tv_pingl)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvZan = rootView.findViewById(R.id.tv_zan)
        tvContent = rootView.findViewById(R.id.tv_content)
        tvType = rootView.findViewById(R.id.tv_type)
        ivHeader = rootView.findViewById(R.id.iv_header)
        tvName = rootView.findViewById(R.id.tv_name)
    }
}
