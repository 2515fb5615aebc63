/*
 * A detail screen for a club activity that renders its content in a web view and keeps a local
 * ExerciseBean in step with like, favourite, comment and share actions. initView builds an
 * ExerciseDetailModel bound to the web view, and the model hands each loaded bean back through
 * bindView. JSON passed in the intent as data can also fill the bean. setWebData then updates the
 * comment count and the blank-page state, and it scrolls to the comments once if point was set.
 * Like results are pushed into the page through loadJs calls, while refresh requests go through
 * H5DetailRouterHelper.
 */
package com.selrenix.exercise.activity

import android.os.Bundle

import com.app.base.Api
import com.app.base.bean.BaseResult
import com.app.base.intface.IEventBusInit
import com.app.base.intface.INoImmerse
import com.app.base.intface.OnH5OtherClickListener
import com.app.base.utils.LoginUtils
import com.app.lib.gson.GsonUtils
import com.selrenix.common.activity.BaseDetailsActivity
import com.selrenix.common.api.BaseH5ApiMode
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.comment.CommentDialog
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.common.web.H5DetailRouterHelper
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.exercise.R
import com.selrenix.exercise.api.ExerciseDetailModel
import com.selrenix.exercise.bean.ExerciseBean
import com.selrenix.network.SelrenixType
import com.selrenix.network.web.H5URLRoute

class ClubDetailActivity : BaseDetailsActivity(), OnH5OtherClickListener, CommonPresenter.ContentPresenterFavouriteCallback, IEventBusInit, CommonPresenter.ContentPresenterLikeCallback, INoImmerse {
    /**
     * 文章ID
     */
    @JvmField
    var aid = 0

    /**
     * JSON of an ExerciseBean taken from the intent; when non-null, initView parses it, forces its
     * status to 1 and shows it through setWebData.
     */
    @JvmField
    var data: String? = null

    /**
     * Non-zero asks setWebData to jump to the comments; it is reset to 0 after the first jump, so
     * later loads do not jump again.
     */
    @JvmField
    var point = 0

    private var bean: ExerciseBean? = null

    private var mRouterHelper: H5DetailRouterHelper? = null
    override fun aid(): Int {
        return aid
    }

    override fun favorite(isSuccess: Boolean) {
        val bean = bean
        // The local flag flips only on success, so isFavor and the next onCollect see the new
        // state.
        if(bean != null && isSuccess) bean.is_favourite = BaseResult.negationBoolean(bean.is_favourite)
    }

    override fun like(isZan: Boolean, isError: Boolean) {
        val total = H5URLRoute.SetLikeTotal()
        total.is_like = if (isZan) 1 else 0
        // Example: with 10 likes, liking gives 11 and unliking gives 9; an error leaves 10, but
        // is_like still takes the requested value.
        total.liketimes = (bean?.liketimes ?: 0) + if (isError) 0 else if (isZan) 1 else -1
        bean?.is_like = total.is_like
        bean?.liketimes = total.liketimes
        val webBean = GsonUtils.toJson(total)
        // Sends the new like state and count to the page's getCommentTotal function.
        mWebView?.loadJs(h5Name(), "getCommentTotal", webBean)
        val headerBean = H5URLRoute.SetLikeHeader()
        // A second payload with the current user's id, like state and avatar path goes to the
        // page's articleLikes function.
        headerBean.id = LoginUtils.getInstance().userId
        headerBean.is_like = total.is_like
        val userInfo = LoginUtils.getInstance().userInfo
        headerBean.avatar_path = userInfo?.profile?.avatar_path
        val avatar_path = GsonUtils.toJson(headerBean)
        mWebView?.loadJs(h5Name(), "articleLikes", avatar_path)
    }

    override fun onRefreshData() {
        mRouterHelper?.refreshData()
    }

    override val apiType: SelrenixType get() {
        return SelrenixType.ACTIVITY_CLUB
    }

    override fun getShareListener(): IShareListener? {
        return object : IShareListener {
            override fun onCollect() {
                // Passes whether the item is already favourited, and the result comes back through
                // favorite(); nothing happens before a bean is loaded.
                bean?.let { CommonPresenter(aid, apiType).favourite(it.is_favourite == 1, this@ClubDetailActivity) }
            }
        }
    }

    override fun h5Name(): String {
        return "activity-for-night-club-detail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_pk_detail
    }

    override fun initView() {
        super.initView()
        // The model is taken from the provider, tied to this web view and error view, and set with
        // byCache() before refresh(); each bean it delivers replaces the field and redraws through
        // setWebData.
        val api: BaseH5ApiMode<*, *> = getProvider(ExerciseDetailModel::class).isClub().setId(aid)
                .bindWebView(mWebView)
                .setOnScrollChangedCallback(this)
                .bindErrorView(this)
                .bindView { isRefresh: Boolean, bean: ExerciseBean? ->
                    hideProgress()
                    this@ClubDetailActivity.bean = bean
                    setWebData()
                }
                .byCache().refresh()
        mRouterHelper = H5DetailRouterHelper(this, api)
        mRouterHelper?.setOnH5OtherClickListener(this)
        mWebView?.setNativeClickListener(mRouterHelper)
        mWebView?.setOnScrollChangedCallback(this)
        // Intent-supplied data is applied on top of the model setup, so the screen can show a bean
        // without waiting for bindView.
        if (data != null) {
            bean = GsonUtils.get(data, ExerciseBean::class.java)
            bean?.status = 1
            setWebData()
        }
    }

    private fun setWebData() {
        bean?.let {
            mTvComment?.setNumber(it.commentnum)
            getProvider(BlankPageHelper::class).hideError().hideNotFound()
        } ?: getProvider(BlankPageHelper::class).showNotFound(null)
        if (point != 0) {
            mWebView?.pointComment(h5Name())
            point = 0
        }
    }

    override fun getMoreListener(): SimpleMoreListener? {
        return object : SimpleMoreListener() {
            override fun onReport() {
                ReportDialog(this@ClubDetailActivity, aid, true,
                        apiType.type).show()
            }
        }
    }

    override fun onLikeForArticle(isLike: Boolean) {
        // The presenter reports back through like(), which updates the stored count and the page.
        CommonPresenter(aid, apiType).like(isLike, this)
    }

    override fun moreComment() {
        // The comment dialog opens only when the user is logged in and has a bound phone; if
        // either check fails, nothing is shown.
        if(LoginUtils.checkIsLogin(this) && LoginUtils.checkBindPhone(context)) {
            CommentDialog(context, aid, apiType.type)
                    .setCommentType("article").show()
        }
    }

    override fun getShareParams(): IShareParams? {
        // Sharing returns null until a bean exists, and the returned object keeps the bean held at
        // this moment rather than later replacements.
        val bean = bean ?: return null
        return object : IShareParams {
            override fun getContentId(): Int = aid

            override fun shareTitle(): String = bean.title

            override fun shareContent(): String = bean.intro

            override fun shareImage(): String = bean.cover

            /**
             * contentId resolves to getContentId(), which is aid.
             */
            override fun shareUrl(): String = Api.CLUB_DETAIL_URL + contentId

            override fun shareHeader(): String = "数字尾巴深夜俱乐部"
        }
    }

    override val isFavor: Boolean get() {
        return bean?.is_favourite == 1
    }

    override val authorId: String? get() {
        return null
    }

    override fun refreshComment() {
        mRouterHelper?.refreshComment()
    }
}
