/*
 * Shows a PK (two-sided vote) activity as a web page and keeps a local ExerciseBean in step with
 * what the user does. The bean comes from the "data" extra, parsed at once, or from the
 * ExerciseDetailModel response; either way it is assigned and then setWebData runs. Vote codes
 * from the page reach other(), go to the server, and on success vote() updates the counters and
 * pushes them to the page through loadJs. Like and favourite requests go through CommonPresenter,
 * which calls back like() and favorite(). Several actions do nothing while bean is null.
 */
package com.selrenix.exercise.activity

import android.os.Bundle
import com.app.base.Api
import com.app.base.bean.BaseResult
import com.app.base.intface.IEventBusInit
import com.app.base.intface.INoImmerse
import com.app.base.intface.OnH5OtherClickListener
import com.app.base.intface.OnH5OtherRouteListener
import com.app.base.utils.LoginUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools
import com.selrenix.common.activity.BaseDetailsActivity
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.common.web.H5DetailRouterHelper
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.exercise.R
import com.selrenix.exercise.api.ExerciseDetailModel
import com.selrenix.exercise.api.VoteApiModel
import com.selrenix.exercise.bean.ExerciseBean
import com.selrenix.exercise.dialog.UnVoteDialog
import com.selrenix.exercise.dialog.VoteCommentDialog
import com.selrenix.exercise.listener.IVoteListener
import com.selrenix.network.SelrenixType
import com.selrenix.network.web.H5URLRoute

class PkDetailActivity : BaseDetailsActivity(),
    OnH5OtherClickListener,
    CommonPresenter.ContentPresenterLikeCallback, CommonPresenter.ContentPresenterFavouriteCallback,
    OnH5OtherRouteListener, IVoteListener, IEventBusInit, INoImmerse {
    /**
     * Content id, read from the "aid" extra; used by the detail, vote, like, favourite, report and
     * comment calls and in the share URL.
     */
    @JvmField
    var aid: Int = 0
    /**
     * Optional ExerciseBean JSON from the "data" extra, so content can show before the network
     * response arrives.
     */
    @JvmField
    var data: String? = null
    /**
     * Nonzero makes setWebData scroll the page to the comments once.
     */
    @JvmField
    var point: Int = 0
    /**
     * Current state; replaced by each detail response and changed locally by votes, likes and
     * favourites.
     */
    private var bean: ExerciseBean? = null
    private var mRouterHelper: H5DetailRouterHelper? = null
    override val apiType: SelrenixType get() = SelrenixType.ACTIVITY_PK

    /**
     * Called from the web page; codes other than 13 and 14 are ignored and result is not read.
     */
    override fun other(code: Int, result: Array<String>) {
        // 13: vote for the square side, 14: vote for the opposition side
        when (code) {
            13 -> postVote(true)
            14 -> postVote(false)
        }
    }

    /**
     * Local counters change only after the server reports success; on error the pass value is
     * shown as a toast.
     */
    private fun postVote(square: Boolean) {
        getProvider(VoteApiModel::class).setId(aid)
            .setSquare(square).bindErrorView { code, message, passValue -> showToast(passValue) }
            .bindView { token, result ->
                showToast(result?.errorMessage)
                if (result != null && result.isSuccess) vote(square)
            }.execute()
    }

    /**
     * The vote field is 1 for square and 2 for opposition. Example: agree_num 5 and discuss_num 10
     * with square true give 6 and 11, and "{agree_num:6,discuss_num:11}" goes to squareSuccess.
     */
    override fun vote(square: Boolean) {
        if (bean != null) {
            bean!!.discuss_num++
            if (square) {
                bean!!.vote = 1
                bean!!.agree_num++
                val js =
                    Tools.Strings.join("{agree_num:", bean!!.agree_num, ",discuss_num:", bean!!.discuss_num, "}")
                mWebView?.loadJs(h5Name(), "squareSuccess", js)
            } else {
                bean!!.vote = 2
                bean!!.disagree_num++
                val js =
                    Tools.Strings.join("{disagree_num:", bean!!.disagree_num, ",discuss_num:", bean!!.discuss_num, "}")
                mWebView?.loadJs(h5Name(), "oppositionSuccess", js)
            }
        }
    }

    /**
     * Requires login and then a bound phone. A vote of 0 opens UnVoteDialog, given this activity
     * as the vote listener; otherwise the comment dialog opens.
     */
    override fun moreComment() {
        if (!LoginUtils.checkIsLogin(this)) {
            return
        }
        if (!LoginUtils.checkBindPhone(context)) {
            return
        }
        if (bean != null) {
            if (bean!!.vote == 0) {
                UnVoteDialog(this, this, bean!!).show()
            } else {
                VoteCommentDialog(context, aid, apiType.type, bean!!).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_pk_detail
    }

    /**
     * The response callback may run after the "data" branch below and then overwrites bean.
     */
    override fun initView() {
        super.initView()
        mRouterHelper = H5DetailRouterHelper(this,
            getProvider(ExerciseDetailModel::class).isPk().setId(aid)
                .bindWebView(mWebView)
                .setOnScrollChangedCallback(this)
                .bindErrorView(this)
                .bindView { token, result ->
                    hideProgress()
                    // A null result here replaces any bean parsed from "data", and setWebData then
                    // shows not-found.
                    bean = result
                    setWebData()
                }
                .byCache()
                .refresh()
        )
        mRouterHelper?.let { it.setOnH5OtherClickListener(this) }
        mRouterHelper?.let { it.setOtherRouteListener(this) }
        mWebView?.setNativeClickListener(mRouterHelper)
        mWebView?.setOnScrollChangedCallback(this)
        // Parses the extra and forces status to 1 before showing it.
        data?.let {
            bean = GsonUtils.get(it, ExerciseBean::class.java)
            bean?.status = 1
            setWebData()
        }
    }

    /**
     * A non-null bean sets the comment count and clears the error and not-found pages; a null bean
     * shows not-found.
     */
    private fun setWebData() {
        bean?.let {
            mTvComment?.setNumber(it.commentnum)
            getProvider(BlankPageHelper::class).hideError().hideNotFound()
        }
            ?: getProvider(BlankPageHelper::class).showNotFound(null)

        if (point != 0) {
            mWebView?.pointComment(h5Name())
            // Reset so later refreshes do not scroll again.
            point = 0
        }
    }

    override fun refreshComment() {
        mRouterHelper?.refreshComment()
    }

    override fun h5Name(): String {
        return "activity-for-tail-pk-detail"
    }

    /**
     * CommonPresenter reports back through like().
     */
    override fun onLikeForArticle(isLike: Boolean) {
        CommonPresenter(aid, apiType).like(isLike, this)
    }

    /**
     * Example: liketimes 7 with isZan true and isError false gives 8 and is_like 1; on error the
     * count stays 7 but is_like still follows isZan. The total and the current user's id and
     * avatar are then sent to the page as JSON.
     */
    override fun like(isZan: Boolean, isError: Boolean) {
        val setTotalZan = H5URLRoute.SetLikeTotal()
        setTotalZan.is_like = if (isZan) 1 else 0
        setTotalZan.liketimes = (if (bean != null) bean!!.liketimes else 0).let {
            if (isError) it else if (isZan) it + 1 else it - 1
        }
        if (null != bean) bean!!.is_like = setTotalZan.is_like
        if (null != bean) bean!!.liketimes = setTotalZan.liketimes
        if (null != mWebView) mWebView!!.loadJs(
            h5Name(),
            "getCommentTotal",
            GsonUtils.toJson(setTotalZan)
        )
        val setLikeHeader = H5URLRoute.SetLikeHeader()
        setLikeHeader.id = LoginUtils.getInstance().userId
        setLikeHeader.is_like = setTotalZan.is_like
        val userInfo = LoginUtils.getInstance().userInfo
        setLikeHeader.avatar_path =
            if (userInfo != null && userInfo.profile != null) userInfo.profile.avatar_path
            else null
        if (null != mWebView) mWebView!!.loadJs(
            h5Name(), "articleLikes",
            GsonUtils.toJson(setLikeHeader)
        )
    }

    override fun getShareParams(): IShareParams? {
        // The local copy is non-null inside the object, and later reassignment of the field does
        // not affect it.
        val bean = bean
        return if (bean != null) object : IShareParams {
            override fun getContentId(): Int {
                return aid
            }

            override fun shareTitle(): String {
                return bean.title
            }

            override fun shareContent(): String {
                return bean.title
            }

            override fun shareImage(): String {
                return bean.cover
            }

            override fun shareUrl(): String {
                return Api.PK_DETAIL_URL + getContentId()
            }

            override fun shareHeader(): String {
                return "示例社区PK活动"
            }
        } else null
    }

    /**
     * Passes whether the item is favourited now; the result comes back through favorite().
     */
    override fun getShareListener(): IShareListener? {
        return IShareListener {
            if (bean != null) {
                CommonPresenter(aid, apiType).favourite(
                    bean!!.is_favourite == 1,
                    this@PkDetailActivity
                )
            }
        }
    }

    /**
     * Changes is_favourite only when the request succeeded.
     */
    override fun favorite(isSuccess: Boolean) {
        if (bean != null && isSuccess) bean!!.is_favourite =
            BaseResult.negationBoolean(bean!!.is_favourite)
    }

    override val isFavor: Boolean get() {
        return bean != null && bean!!.is_favourite == 1
    }

    /**
     * Only the report entry is overridden.
     */
    override fun getMoreListener(): SimpleMoreListener? {
        return object : SimpleMoreListener() {
            override fun onReport() {
                ReportDialog(this@PkDetailActivity, aid, true, apiType.type).show()
            }
        }
    }

    override val authorId: String? get() {
        return ""
    }

    override fun aid(): Int {
        return aid
    }

    override fun onRefreshData() {
        mRouterHelper?.refreshData()
    }
}
