/*
 * Base detail screen for a whale entry that is shown in a web view, with native like, favourite,
 * report and comment actions around it. initView builds a WhaleDetailModel provider bound to the
 * web view and error view, sets byCache() and calls refresh(). Each result is stored in
 * mDetailBean and passed to setWebData, which syncs the like button, comment count and blank page.
 * Like and favourite requests go through CommonPresenter, whose like() and favorite() callbacks
 * update mDetailBean and push the new like state to the page as JSON. Subclasses supply apiType,
 * aid, h5Name and the layout.
 */
package com.selrenix.whalewen.activity

import com.app.base.bean.BaseResult
import com.app.base.intface.IEventBusInit
import com.app.base.intface.OnH5OtherClickListener
import com.app.base.router.FontRouter
import com.app.base.utils.LoginUtils
import com.app.base.utils.ToastUtils
import com.app.lib.gson.GsonUtils
import com.selrenix.common.activity.BaseDetailsActivity
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.comment.CommentDialog
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.common.web.H5DetailRouterHelper
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.commonview.view.LikeButton
import com.selrenix.network.web.H5URLRoute
import com.selrenix.network.web.OnScrollChangedCallback
import com.selrenix.whalewen.R
import com.selrenix.whalewen.api.WhaleDetailModel
import com.selrenix.whalewen.bean.WhaleBean

abstract class WhaleDetailActivity : BaseDetailsActivity(),
    OnH5OtherClickListener,
    OnScrollChangedCallback,
    CommonPresenter.ContentPresenterLikeCallback,
    CommonPresenter.ContentPresenterFavouriteCallback, OnReloadListener, IEventBusInit {
    /**
     * Shared state for every action here: it stays null until the provider delivers data or a
     * subclass parses it from the intent, and most handlers check it before acting.
     */
    var mDetailBean: WhaleBean? = null
    private var mRouterHelper: H5DetailRouterHelper? = null

    override fun openScroll(): Boolean {
        return true
    }

    override val authorId: String? get() {
        return mDetailBean?.author?.id
    }

    override val isFavor: Boolean get() {
        // True only when a bean is loaded and is_favourite is exactly 1, so 0 or any other value
        // counts as not favourited.
        return mDetailBean != null && mDetailBean!!.getIs_favourite() == 1
    }

    private var mPbZan: LikeButton? = null
    override fun initView() {
        super.initView()
        mPbZan = findViewById(R.id.bt_praise)
        FontRouter.changeFont(true, mPbZan)
        // The same provider is later handed to H5DetailRouterHelper, so native clicks and
        // refreshes from the page go through this configured request.
        var mApi = getProvider(WhaleDetailModel::class)
            .apiType(apiType.type)
            .h5Name(h5Name())
            .setId(aid())
            .bindWebView(mWebView)
            .setOnScrollChangedCallback(this)
            .bindErrorView(this)
            .bindView { _, data ->
                hideProgress()
                // The bean must be stored before setWebData, which reads only mDetailBean and
                // shows the not-found page when it is null.
                mDetailBean = data
                setWebData()
            }
            .byCache()
            .refresh()
        // onRefreshData and refreshComment delegate to this helper and do nothing if initView has
        // not run yet, because the field is then still null.
        mRouterHelper = H5DetailRouterHelper(this, mApi)
        mRouterHelper?.onH5OtherClickListener = this
        mWebView?.setNativeClickListener(mRouterHelper)
    }

    override fun initEvent() {
        super.initEvent()
        mPbZan?.setOnClickListener {
            if (mDetailBean != null) {
                // Sends the button's current check state; the result arrives in like(), which
                // updates the count, the button and the page.
                CommonPresenter(aid(), apiType).like(
                    mPbZan!!.isCheck(),
                    this@WhaleDetailActivity
                )
            } else {
                // Without data the button is reset to zero and an unchecked state is posted with
                // 200 as the delay, and a short error toast is shown.
                mPbZan?.setPraiseNumber(0)
                mPbZan?.postSetCheck(false, 200)
                ToastUtils.showShort("数据格式错误")
            }
        }
    }

    override fun onLikeForArticle(isLike: Boolean) {
        // A like started from the page takes the same presenter path as the native button.
        CommonPresenter(aid(), apiType).like(isLike, this)
    }

    override fun getShareListener(): IShareListener {
        return IShareListener {
            if (mDetailBean != null) {
                CommonPresenter(
                    aid(),
                    apiType
                ).favourite(mDetailBean!!.is_favourite == 1, this@WhaleDetailActivity)
            }
        }
    }

    override fun getMoreListener(): SimpleMoreListener? {
        return object : SimpleMoreListener() {
            override fun onReport() {
                ReportDialog(
                    this@WhaleDetailActivity,
                    aid(),
                    true,
                    apiType.type
                ).show()
            }
        }
    }

    override fun moreComment() {
        // Both checks must pass, and && skips the bound-phone check when the user is not logged
        // in.
        if (LoginUtils.checkIsLogin(this) && LoginUtils.checkBindPhone(context)) {
            CommentDialog(
                context,
                aid(),
                apiType.type
            ).setCommentType("article").show()
        }
    }

    override fun onRefreshData() {
        mRouterHelper?.refreshData()
    }

    /**
     * Subclasses extend this so that they can scroll to the comments after the shared views are
     * filled.
     */
    open fun setWebData() {
        if (mDetailBean != null) {
            mPbZan?.setPraiseNumber(mDetailBean!!.liketimes)
            mPbZan?.setCheck(mDetailBean!!.is_like == 1)
            mTvComment?.number = mDetailBean!!.commentnum
            getProvider(BlankPageHelper::class).hideError().hideNotFound()
        }
        if (mDetailBean == null) {
            getProvider(BlankPageHelper::class).showNotFound(null)
        }
    }

    override fun favorite(isSuccess: Boolean) {
        if (mDetailBean != null && isSuccess) {
            // Flips the flag only when the request succeeded, so a failed request leaves the
            // stored favourite state as it was.
            mDetailBean!!.is_favourite = BaseResult.negationBoolean(mDetailBean!!.is_favourite)
        }
    }

    override fun like(isZan: Boolean, isError: Boolean) {
        if (mDetailBean != null) {
            val likeTotal = H5URLRoute.SetLikeTotal()
            likeTotal.is_like = if (isZan) 1 else 0
            likeTotal.liketimes = mDetailBean!!.liketimes
            if (!isError) {
                // Example: liketimes 10 and isZan true gives 11, and isZan false gives 9; when
                // isError is set the count stays 10, but is_like still follows isZan.
                likeTotal.liketimes += if (isZan) 1 else -1
            }
            mDetailBean!!.is_like = likeTotal.is_like
            mPbZan?.setPraiseNumber(likeTotal.liketimes)
            mPbZan?.setCheck(isZan)
            mDetailBean!!.liketimes = likeTotal.liketimes
            var json = GsonUtils.toJson(likeTotal)
            // The page receives the new total through its getCommentTotal function, with h5Name
            // selecting the page.
            mWebView?.loadJs(h5Name(), "getCommentTotal", json)
            val like = H5URLRoute.SetLikeHeader()
            // The current user's id and avatar are sent so that the page can add or remove that
            // user in its list of likers.
            like.id = LoginUtils.getInstance().userId
            like.is_like = likeTotal.is_like
            like.avatar_path = LoginUtils.getInstance().userInfo?.profile?.avatar_path
            json = GsonUtils.toJson(like)
            mWebView?.loadJs(h5Name(), "articleLikes", json)
            // Without a web view the like state is reset as well
            if (mWebView == null) {
                mPbZan?.setPraiseNumber(0)
                mPbZan?.setCheck(false)
            }
        } else {
            // Without a bean there is no count to adjust, so the button falls back to zero and
            // unchecked.
            mPbZan?.setPraiseNumber(0)
            mPbZan?.setCheck(false)
        }
    }

    override fun onReload() {
        onRefreshData()
    }

    override fun refreshComment() {
        mRouterHelper?.refreshComment()
    }

    /**
     * Both subclasses in this document return false.
     */
    abstract fun isWhaleArticle(): Boolean
}
