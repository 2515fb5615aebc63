/*
 * Shows one test-experience report in a web view and keeps the native widgets (like button,
 * comment count, favourite flag) in step with it. An ExperBean arrives either from the data extra
 * parsed in initView or from ExperienceDetailModel's bindView callback, and each arrival goes
 * through setWebData. Like, favourite and delete requests go through CommonPresenter, whose
 * callbacks like, favorite and delete update detailBean, push JSON into the page with loadJs, or
 * close the screen. aid, data and point are public JvmField properties so the ARouter injector can
 * write them from the intent. EventBus refresh events reload the content through
 * H5DetailRouterHelper.
 */
package com.selrenix.experience.activity

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.bean.BaseResult
import com.app.base.event.RefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.INoImmerse
import com.app.base.intface.OnH5OtherClickListener
import com.app.base.utils.LoginUtils
import com.app.base.utils.ToastUtils
import com.app.lib.gson.GsonUtils
import com.selrenix.common.activity.BaseDetailsActivity
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.comment.CommentDialog
import com.selrenix.common.font.AdjustFontDialog
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.share.IFeedShareParams
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.common.web.H5DetailRouterHelper
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.view.LikeButton
import com.selrenix.experience.R
import com.selrenix.experience.api.ExperienceDetailModel
import com.selrenix.experience.bean.ExperBean
import com.selrenix.experience.bean.RefreshExperienceEvent
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.selrenix.network.web.H5URLRoute
import com.app.base.Api
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 众测报告
 */
class ExperienceDetailActivity : BaseDetailsActivity(), OnH5OtherClickListener, CommonPresenter.ContentPresenterCallback, IEventBusInit, INoImmerse {

    /**
     * Report id, passed to the model, every CommonPresenter, the comment dialog and the report
     * dialog.
     */
    @JvmField
    var aid : Int = 0
    /**
     * Optional ExperBean JSON; when it is set, initView shows it at once with status forced to 1.
     */
    @JvmField
    var data: String? = null

    /**
     * Like button; its count and checked state mirror detailBean's liketimes and is_like.
     */
    private var mPbZan: LikeButton? = null
    /**
     * Latest loaded report; while it is null, setWebData shows the not-found page and the like,
     * share, favourite and author lookups skip their work.
     */
    private var detailBean: ExperBean? = null
    private var mRouterHelper: H5DetailRouterHelper? = null
    /**
     * A non-zero value makes setWebData scroll the page to its comments once; it is reset to 0
     * afterwards so later loads don't jump again.
     */
    @JvmField
    var point: Int = 0

    override val apiType: SelrenixType
        get() = SelrenixType.REPORT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_exper_detail
    }

    override fun transparentMarginToolbar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        mPbZan = findViewById<LikeButton>(R.id.bt_praise)
        // The model loads the report by aid, with byCache chained before refresh; each result
        // hides the progress view, replaces detailBean and reapplies the widgets.
        val model = getProvider(ExperienceDetailModel::class).setId(aid).bindWebView(mWebView)
            .setOnScrollChangedCallback(this)
            .bindErrorView(this)
            .bindView { _, data: ExperBean? ->
                hideProgress()
                detailBean = data
                setWebData()
            }
            .byCache()
            .refresh()
        // The helper wraps the model, so native clicks from the web view and the refreshComment
        // and refreshData calls below all go through it.
        mRouterHelper = H5DetailRouterHelper(this, model)
        mRouterHelper?.setOnH5OtherClickListener(this)
        mWebView?.setNativeClickListener(mRouterHelper)
        mWebView?.setOnScrollChangedCallback(this)
        // A bean passed in through the intent is shown without waiting for the network; if the
        // model's callback fires later, it replaces this bean.
        if (data != null) {
            detailBean = GsonUtils.get(data, ExperBean::class.java)
            // getShareParams later reports this forced status through getStatus.
            detailBean?.status = 1
            setWebData()
        }
    }

    override fun initEvent() {
        super.initEvent()
        if (mPbZan != null) {
            mPbZan!!.setOnClickListener {
                // With no bean loaded, a tap resets the button to 0 and unchecks it after a 200
                // delay, and no request is sent.
                if (detailBean != null) {
                    // The button's current isCheck is sent as the requested state, and the result
                    // comes back through this activity's callback methods.
                    CommonPresenter(
                        aid(),
                        apiType
                    ).like(mPbZan!!.isCheck, this@ExperienceDetailActivity)
                } else {
                    mPbZan?.praiseNumber = 0
                    mPbZan?.postSetCheck(false, 200)
                    ToastUtils.showShort("数据格式错误")
                }
            }
        }
    }

    /**
     * Called after every bean change; a null bean switches to the not-found page, while a loaded
     * one hides both the error and not-found pages.
     */
    private fun setWebData() {
        if (detailBean != null) {
            mPbZan?.praiseNumber = detailBean!!.liketimes
            mPbZan?.isCheck = (detailBean?.is_like == 1)
            mTvComment?.number = detailBean!!.commentnum
            getProvider(BlankPageHelper::class).hideError().hideNotFound()
        } else {
            getProvider(BlankPageHelper::class).showNotFound(null)
        }
        if (point != 0) {
            mWebView?.pointComment(h5Name())
            point = 0
        }
    }

    /**
     * Like requests raised from inside the page take the same presenter path as the native button.
     */
    override fun onLikeForArticle(isLike: Boolean) {
        CommonPresenter(
            aid,
            apiType
        ).like(isLike, this)
    }

    /**
     * 点赞或取消点赞
     *
     * @param isZan 是否为点赞
     * @param isError 请求是否出错，出错时点赞数不变
     */
    override fun like(isZan: Boolean, isError: Boolean) {
        // The new total is worked out from detailBean: with liketimes 10 and no error, isZan true
        // gives 11 and is_like 1, isZan false gives 9, and an error keeps 10 while is_like still
        // follows isZan.
        val total = H5URLRoute.SetLikeTotal()
        total.is_like = if (isZan) 1 else 0
        total.liketimes = ((if (detailBean != null) detailBean!!.liketimes else 0) + if (isError) 0 else if (isZan) 1 else -1)
        detailBean?.is_like = total.is_like
        mPbZan?.praiseNumber = total.liketimes
        mPbZan?.isCheck = isZan
        detailBean?.liketimes = total.liketimes
        // getCommentTotal hands the page the updated count and flag so its display matches the
        // native button.
        var data = GsonUtils.toJson(total)
        mWebView?.loadJs(
            h5Name(),
            "getCommentTotal",
            data
        )

        // articleLikes gets the current user's id, the like flag and the avatar path, and the
        // avatar is null when userInfo or its profile is missing.
        val header = H5URLRoute.SetLikeHeader()
        header.id = LoginUtils.getInstance().userId
        header.is_like = total.is_like
        val userInfo = LoginUtils.getInstance().userInfo
        val profile = userInfo?.profile
        header.avatar_path = profile?.avatar_path
        data = GsonUtils.toJson(header)
        mWebView?.loadJs(
            h5Name(),
            "articleLikes",
            data
        )
    }

    /**
     * isFavor reads the flipped value, so the share menu shows the new state after a successful
     * call.
     */
    override fun favorite(isSuccess: Boolean) {
        // The flag only flips when the server call succeeded.
        if (detailBean != null && isSuccess) {
            detailBean!!.is_favourite =
                BaseResult.negationBoolean(detailBean!!.is_favourite)
        }
    }

    /**
     * 评论
     */
    override fun moreComment() {
        // The comment dialog opens only once checkIsLogin passes.
        if (LoginUtils.checkIsLogin(this)) {
            CommentDialog(
                context,
                aid,
                apiType.type
            )
                .setCommentType("article")
                .show()
        }
    }

    override fun refreshComment() {
        mRouterHelper?.refreshComment()
    }

    override fun onRefreshData() {
        mRouterHelper?.refreshData()
    }

    /**
     * The current favourite state (true when is_favourite is 1) is sent to the presenter, and
     * favorite() flips the local flag only when the call succeeds.
     */
    override fun getShareListener(): IShareListener {
        return IShareListener {
            if (detailBean != null) {
                CommonPresenter(
                    aid,
                    apiType
                ).favourite(
                    detailBean!!.is_favourite == 1,
                    this@ExperienceDetailActivity
                )
            }
        }
    }

    /**
     * finish() does not end this method, so the RefreshExperienceEvent post still runs after it.
     */
    override fun delete() {
        finish()
        EventBus.getDefault().post(RefreshExperienceEvent())
    }

    override fun openScroll(): Boolean {
        return true
    }

    /**
     * Null when nothing is loaded or the bean has no author.
     */
    override val authorId: String? get() {
        return if (detailBean != null && detailBean!!.author != null) {
            detailBean!!.author.id
        } else null
    }

    override val isFavor: Boolean get() {
        return detailBean != null && detailBean!!.is_favourite == 1
    }

    /**
     * Returns null until a bean is loaded; the returned object holds the bean captured at call
     * time, so a later replacement of detailBean does not change it.
     */
    override fun getShareParams(): IShareParams? {
        if (detailBean != null) {
            val bean = detailBean
            return object : IFeedShareParams {
                override fun getStatus(): Int = bean!!.status
                override fun getContentId(): Int = bean!!.id

                override fun shareHeader(): String {
                    return " ${bean?.author?.username} 在数字尾巴的众测报告"
                }

                override fun shareTitle(): String {
                    return bean!!.title
                }

                override fun shareContent(): String {
                    return bean!!.content
                }

                override fun shareImage(): String {
                    return bean!!.cover
                }

                override fun shareUrl(): String {
                    // contentId resolves to getContentId, so the link ends with the report's id.
                    return Api.EXPERIENCE_REPORT_URL + contentId
                }

                override fun getSelrenixType(): Int = SelrenixTypes.REPORT
            }
        }
        return null
    }

    override fun h5Name(): String {
        return "test-experience-report-detail"
    }

    override fun getMoreListener(): IMoreListener {
        return object : SimpleMoreListener() {
            override fun onReport() {
                ReportDialog(
                    this@ExperienceDetailActivity,
                    aid,
                    true,
                    apiType.type
                ).show()
            }

            override fun onFont() {
                AdjustFontDialog(this@ExperienceDetailActivity)
                    .show(mWebView, h5Name())
            }

            /**
             * The current bean is converted to its edit form and handed to the edit screen as
             * JSON.
             */
            override fun onEdit() {
                val bean = ExperBean.toEditBean(detailBean)
                val jsonData = GsonUtils.toJson(bean)
                ARouter.getInstance().build("/testly/TestEditActivity")
                    .withString("jsonData", jsonData)
                    .navigation()
            }

            override fun onDelete() {
                CommonPresenter(
                    aid,
                    apiType
                ).delete(this@ExperienceDetailActivity)
            }
        }
    }

    /**
     * Both event types reload through onRefreshData, which delegates to the router helper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent) {
        onRefreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshExperienceEvent(event: RefreshExperienceEvent) {
        onRefreshData()
    }

    /**
     * Exposes the injected id to the base class and the presenters.
     */
    override fun aid(): Int {
        return aid
    }
}
