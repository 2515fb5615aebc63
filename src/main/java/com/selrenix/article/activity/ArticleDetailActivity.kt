/*
 * Shows one article in a web view on a detail screen, fed either by JSON passed in at launch or by
 * the article model's loader. Both sources set mArticleBean and then call setWebData, which syncs
 * the like button, comment count and blank page. Like, favourite and delete requests go through
 * CommonPresenter, whose callbacks update the bean, the native button and the page's script state.
 * A RefreshArticleEvent, which delete also posts, reloads the content through the router helper.
 * The loader built in initView reads aid, and the initial render reads data and point, so these
 * fields have to be filled first.
 */
package com.selrenix.article.activity

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.bean.BaseResult
import com.app.base.event.RefreshArticleEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.INoImmerse
import com.app.base.intface.OnH5OtherClickListener
import com.app.base.utils.LoginUtils
import com.app.lib.gson.GsonUtils
import com.selrenix.article.R
import com.selrenix.article.api.ArticleDetailModel
import com.selrenix.article.bean.ArticleBean
import com.selrenix.common.activity.BaseDetailsActivity
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.comment.CommentDialog
import com.selrenix.common.font.AdjustFontDialog
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.common.web.H5DetailRouterHelper
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.commonview.view.LikeButton
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.selrenix.network.web.BaseX5WebView
import com.selrenix.network.web.H5URLRoute
import com.selrenix.common.share.IFeedShareParams
import com.app.base.Api

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArticleDetailActivity : BaseDetailsActivity(), OnH5OtherClickListener,
    CommonPresenter.ContentPresenterCallback, IEventBusInit, OnReloadListener, IShareListener,
    INoImmerse {

    /**
     * Article JSON supplied at launch; when present it is parsed and rendered without waiting for
     * the loader.
     */
    @JvmField
    var data: String? = null

    /**
     * Article id used by every presenter request, the report dialog, the comment dialog and the
     * share URL.
     */
    @JvmField
    var aid: Int = 0

    /**
     * Non-zero makes setWebData scroll the page to the comments. It is reset to 0 after the first
     * scroll, so later renders stay where the reader is.
     */
    @JvmField
    var point = 0
    /**
     * Current article; null until parsed from data or delivered by the loader. Most handlers do
     * nothing while it is null.
     */
    private var mArticleBean: ArticleBean? = null
    private var mPbZan: LikeButton? = null
    private var mRouterHelper: H5DetailRouterHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun getMoreListener(): SimpleMoreListener = object : SimpleMoreListener() {
            override fun onEdit() {
                // Edit passes the whole bean as JSON to the edit screen, so it does nothing before
                // an article is loaded.
                mArticleBean?.let { bean ->
                    val json = GsonUtils.toJson(bean)
                    ARouter.getInstance().build("/article/ArticleEditActivity")
                        .withString("jsonData", json)
                        .navigation()
                }
            }

            override fun onDelete() {
                CommonPresenter(aid, apiType).delete(this@ArticleDetailActivity)
            }

            override fun onReport() {
                ReportDialog(activity, aid, true, apiType.type).show()
            }

            override fun onFont() {
                AdjustFontDialog(activity).show(mWebView as BaseX5WebView?, h5Name())
            }
        }

    /**
     * Flips the favourite flag only after a successful request, which keeps isFavor in step with
     * the last confirmed state.
     */
    override fun favorite(isSuccess: Boolean) {
        mArticleBean?.let {
            if (isSuccess) it.is_favourite = BaseResult.negationBoolean(it.is_favourite)
        }
    }

    /**
     * On success the count moves by one in the direction of isZan; on error the count is kept but
     * is_like still follows isZan. For example, liketimes 5 with isZan true and no error gives 6,
     * and with isZan false gives 4.
     */
    override fun like(isZan: Boolean, isError: Boolean) {
        val total = H5URLRoute.SetLikeTotal()
        total.is_like = if (isZan) 1 else 0
        var likeCount = mArticleBean?.liketimes ?: 0
        if (!isError) {
            if (isZan) ++likeCount else --likeCount
        }
        total.liketimes = likeCount
        mArticleBean?.is_like = total.is_like
        mPbZan?.setPraiseNumber(total.liketimes)
        mPbZan?.isCheck = isZan
        mArticleBean?.liketimes = total.liketimes
        // Pushes the new state into the page script so the web count matches the native button.
        val json = GsonUtils.toJson(total)
        mWebView?.loadJs(h5Name(), "getCommentTotal", json)
        // A second script call sends the current user's id and avatar, so the page can update its
        // list of likers.
        val likeHeader = H5URLRoute.SetLikeHeader()
        likeHeader.id = LoginUtils.getInstance().userId
        likeHeader.is_like = total.is_like
        likeHeader.avatar_path = LoginUtils.getInstance().userInfo?.profile?.avatar_path
        val userJson = GsonUtils.toJson(likeHeader)
        mWebView?.loadJs(h5Name(), "articleLikes", userJson)
    }

    /**
     * Tells other screens to refresh their article data, then closes this one.
     */
    override fun delete() {
        EventBus.getDefault().post(RefreshArticleEvent())
        finish()
    }

    override val authorId: String? get() {
        return mArticleBean?.author?.id
    }

    /**
     * True only when the flag is exactly 1; with no article it reads as not favourited.
     */
    override val isFavor: Boolean get() {
        return mArticleBean?.is_favourite == 1
    }

    override fun onRefreshData() {
        mRouterHelper?.refreshData()
    }

    override val apiType: SelrenixType get() {
        return SelrenixType.ARTICLE
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_article_detail
    }

    override fun initView() {
        super.initView()
        mPbZan = findViewById(R.id.bt_praise)
        // Each result the loader delivers hides the progress, replaces the bean and re-renders.
        // The built model is then wrapped in an H5DetailRouterHelper, which also takes page
        // clicks.
        val routerHelper = getProvider(ArticleDetailModel::class)
            .setId(aid)
            .bindWebView(mWebView)
            .setOnScrollChangedCallback(this)
            .bindErrorView(this)
            .bindView { isRefresh: Boolean, articleBean: ArticleBean? ->
                hideProgress()
                mArticleBean = articleBean
                setWebData()
            }
            .byCache()
            .refresh()
            .let{ H5DetailRouterHelper(this, it) }
        mRouterHelper = routerHelper

        routerHelper.setOnH5OtherClickListener(this)
        // The web view forwards native click events to the same helper.
        mWebView?.setNativeClickListener(routerHelper)
        // Show the article passed in the intent right away
        val data = this.data
        if (data != null) {
            // If parsing yields null, setWebData shows the not-found page.
            mArticleBean = GsonUtils.get(data, ArticleBean::class.java)
            if (mArticleBean != null) {
                // Status 1 is set on the launch copy; the share params later report it through
                // getStatus.
                mArticleBean!!.setStatus(1)
            }
            setWebData()
        }
    }

    override fun initEvent() {
        super.initEvent()
        if (mPbZan != null) {
            // With no article the tap is undone: the count resets to 0, the check clears after 200
            // ms and an error toast is shown. Otherwise the button's current checked state goes to
            // the presenter.
            mPbZan!!.setOnClickListener{ view: View ->
                if (mArticleBean == null) {
                    mPbZan!!.setPraiseNumber(0)
                    mPbZan!!.postSetCheck(false, 200)
                    showToast("数据格式错误")
                } else {
                    CommonPresenter(aid(), apiType)
                        .like(mPbZan!!.isCheck, this)
                }
            }
        }
    }

    /**
     * Sends the current favourite state to the presenter; ignored when no article is loaded.
     */
    override fun onCollect() {
        mArticleBean?.let {
            CommonPresenter(aid, apiType)
                .favourite(it.is_favourite == 1, this)
        }
    }

    override fun moreComment() {
        // The dialog opens only for a logged-in user with a bound phone, and the phone check runs
        // only once the login check passes.
        if (LoginUtils.checkIsLogin(this) && LoginUtils.checkBindPhone(context)) {
            CommentDialog(context, aid, apiType.type)
                .setCommentType("article")
                .show()
        }
    }

    override fun refreshComment() {
        mRouterHelper?.refreshComment()
    }

    private fun setWebData() {
        var empty: BlankPageHelper? = null
        if (mArticleBean != null) {
            mPbZan?.setPraiseNumber(mArticleBean!!.liketimes)
            mPbZan?.isCheck = mArticleBean!!.is_like == 1
            mTvComment?.setNumber(mArticleBean!!.commentnum)

            // Hiding the error and not-found screens leaves empty non-null, which skips the
            // not-found branch below.
            empty = getProvider(BlankPageHelper::class)
                .hideError()
                .hideNotFound()
        }
        // No article data: show the not-found page
        if (empty == null) {
            getProvider(BlankPageHelper::class)
                .showNotFound(null)
        }
        // Jump to the comment section once when requested
        if (point != 0) {
            mWebView?.pointComment(h5Name())
            point = 0
        }
    }

    override fun aid(): Int {
        return aid
    }

    override fun onLikeForArticle(isLike: Boolean) {
        CommonPresenter(aid, apiType).like(isLike, this)
    }

    override fun getShareListener(): ArticleDetailActivity {
        return this
    }

    override fun h5Name(): String {
        return "article-detail"
    }

    override fun getShareParams(): IShareParams? {
        // The share params read the bean captured here, so they reflect the article at the time of
        // the call. The result is null while no article is loaded.
        return mArticleBean?.let { bean ->
            object : IFeedShareParams {
                override fun getStatus(): Int {
                    return bean.status
                }

                override fun getContentId(): Int {
                    return aid
                }

                override fun shareHeader(): String {
                    return " " + bean.author?.username + " 在数字尾巴的文章 "
                }

                override fun shareTitle(): String? {
                    return bean.title
                }

                override fun shareContent(): String? {
                    return bean.content
                }

                override fun shareImage(): String? {
                    // Falls back to the author's avatar when the article has no cover.
                    return bean.cover ?: bean.author?.avatar_path
                }

                override fun shareUrl(): String? {
                    // The share link is the article base URL followed by the id.
                    return Api.ARTICLE_URL + getContentId()
                }

                override fun getSelrenixType(): Int {
                    return SelrenixTypes.ARTICLE
                }
            }
        }
    }

    override fun openScroll(): Boolean {
        return true
    }

    override fun transparentMarginToolbar(): Boolean {
        return false
    }

    /**
     * Delivered on the main thread because the refresh touches views and the web view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshArticleEvent) {
        onRefreshData()
    }
}
