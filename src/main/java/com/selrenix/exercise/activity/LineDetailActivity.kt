/*
 * Shows an offline salon activity's detail page in a web view with a native sign-up bar. initView
 * builds an ExerciseDetailModel provider for aid, loading from cache and then refreshing, and
 * wires it to an H5DetailRouterHelper. Each loaded ExerciseBean is stored in bean and rendered by
 * setWebData, which also runs at once when a serialized bean arrives in data. The bean's info.sign
 * value picks the bar's buttons and labels and, in initEvent, the route the apply button opens.
 * Favourite, share, report and comment actions use aid and apiType.
 */
package com.selrenix.exercise.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.Api
import com.app.base.bean.BaseResult
import com.app.base.intface.IEventBusInit
import com.app.base.intface.INoImmerse
import com.app.base.intface.OnH5OtherClickListener
import com.app.base.router.FontRouter
import com.app.base.utils.LoginUtils
import com.app.lib.gson.GsonUtils
import com.selrenix.common.activity.BaseDetailsActivity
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

class LineDetailActivity : BaseDetailsActivity(), OnH5OtherClickListener,
    CommonPresenter.ContentPresenterFavouriteCallback, IEventBusInit, INoImmerse {
    private var mRouterHelper: H5DetailRouterHelper? = null
    private var mApply: View? = null
    private var mTvApply: TextView? = null
    private var mTvOther: TextView? = null
    /**
     * Latest detail from the model callback or the data extra; while it is null the share toggle
     * and apply click return early, isFavor is false and getShareParams returns null.
     */
    private var bean: ExerciseBean? = null

    // Filled from the intent extras by LineDetailActivity$$ARouter$$Autowired
    @JvmField
    var point = 0

    /**
     * Content id used for the detail request, favourites, reports, comments and share params; it
     * stays 0 when the extra is missing.
     */
    @JvmField
    var aid = 0

    /**
     * Optional JSON of an ExerciseBean, parsed in initView so the bar can render before the model
     * callback.
     */
    @JvmField
    var data: String? = null
    override fun onLikeForArticle(isLike: Boolean) {}
    /**
     * On success the local is_favourite flag is negated through BaseResult.negationBoolean, so
     * isFavor and the next share-menu toggle see the new state.
     */
    override fun favorite(isSuccess: Boolean) {
        if (bean != null && isSuccess) {
            bean!!.is_favourite = BaseResult.negationBoolean(bean!!.is_favourite)
        }
    }

    override fun getShareListener(): IShareListener {
        return IShareListener {
            if (bean == null) {
                return@IShareListener
            }
            // The current state (true when is_favourite is 1) is passed with this activity as
            // callback, whose favorite method then flips the flag.
            CommonPresenter(aid, apiType)
                .favourite(bean!!.is_favourite == 1, this@LineDetailActivity)
        }
    }

    override fun aid(): Int {
        return aid
    }

    override fun getMoreListener(): SimpleMoreListener {
        return object : SimpleMoreListener() {
            override fun onReport() {
                ReportDialog(this@LineDetailActivity, aid, true, apiType.type).show()
            }
        }
    }

    override val isFavor: Boolean get() {
        return bean != null && bean!!.is_favourite == 1
    }

    override val authorId: String? get() {
        return ""
    }

    override fun onRefreshData() {
        if (mRouterHelper != null) {
            mRouterHelper!!.refreshData()
        }
    }

    override fun moreComment() {
        // Checks run left to right, so the phone check is skipped when the user is not logged in;
        // the dialog opens only when both pass.
        if (LoginUtils.checkIsLogin(this) && LoginUtils.checkBindPhone(context)) {
            CommentDialog(context, aid, apiType.type).setCommentType("article")
                .show()
        }
    }

    override val apiType: SelrenixType get() {
        return SelrenixType.ACTIVITY_SALON
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_line_detail
    }

    override fun initView() {
        super.initView()
        mApply = findViewById(R.id.rl_shenqing)
        mTvApply = findViewById(R.id.tv_shenqing)
        mTvOther = findViewById(R.id.tv_other)
        FontRouter.changeFont(true, mTvOther, mTvApply)
        // Each bindView callback replaces bean and re-runs setWebData; its Boolean argument is
        // ignored.
        val helper = getProvider(ExerciseDetailModel::class)
            .isLine()
            .setId(aid)
            .bindWebView(mWebView)
            .setOnScrollChangedCallback(this)
            .bindErrorView(this)
            .bindView { _: Boolean, bean: ExerciseBean? ->
                hideProgress()
                this.bean = bean
                setWebData()
            }
            .byCache()
            .refresh()
        mRouterHelper = H5DetailRouterHelper(this, helper)
        mRouterHelper!!.setOnH5OtherClickListener(this)
        mWebView?.setNativeClickListener(mRouterHelper)
        // A bean passed as JSON is shown immediately with status forced to 1; any later model
        // callback replaces it.
        if (data != null) {
            bean = GsonUtils.get(data, ExerciseBean::class.java)
            if (bean != null) {
                bean!!.status = 1
            }
            setWebData()
        }
    }

    override fun initEvent() {
        super.initEvent()
        mTvApply?.setOnClickListener {
            if (bean == null) {
                return@setOnClickListener
            }
            // Sign 2 or 4 opens the roll list and 0 opens the apply form, matching the 查看名单 and
            // 我要报名 labels set in setWebData; other values do nothing.
            when (bean!!.info?.sign) {
                2, 4 -> ARouter.getInstance().build("/exercise/LineRollActivity")
                    .withInt("aid", bean!!.id).navigation()
                0 -> ARouter.getInstance().build("/exercise/ExerciseApplyActivity").withInt(
                    "aid", bean!!.id
                ).navigation()
                else -> {
                }
            }
        }
    }


    private fun setWebData() {
        if (bean != null) {
            mTvComment?.setNumber(bean!!.commentnum)
            getProvider(BlankPageHelper::class)
                .hideError()
                .hideNotFound()
            val sign = bean!!.info?.sign
            // Example: sign 4 shows both views, the apply button reading 查看名单 and the other label
            // 活动结束; sign 1 or 3 hides the apply bar; a null or unknown sign leaves visibility
            // unchanged.
            when (sign) {
                0 -> {
                    mApply?.visibility = View.VISIBLE
                    mTvOther?.visibility = View.GONE
                    mTvApply?.text = "我要报名"
                }
                1 -> {
                    mTvOther?.visibility = View.VISIBLE
                    mApply?.visibility = View.GONE
                    mTvOther?.text = "已报名"
                }
                2 -> {
                    mTvOther?.visibility = View.GONE
                    mApply?.visibility = View.VISIBLE
                    mTvApply?.text = "查看名单"
                }
                3 -> {
                    mTvOther?.visibility = View.VISIBLE
                    mApply?.visibility = View.GONE
                    mTvOther?.text = "报名结束"
                }
                4 -> {
                    mTvOther?.visibility = View.VISIBLE
                    mApply?.visibility = View.VISIBLE
                    mTvApply?.text = "查看名单"
                    mTvOther?.text = "活动结束"
                }
                else -> {
                }
            }
        } else {
            // With no bean the not-found page is shown instead of the bar.
            getProvider(BlankPageHelper::class).showNotFound(null as String?)
        }
        // Runs whether or not bean is null; a nonzero point scrolls the web view to the comments
        // once, then is cleared so later refreshes do not jump again.
        if (point != 0) {
            mWebView?.pointComment(h5Name())
            point = 0
        }
    }

    override fun getShareParams(): IShareParams? {
        // The returned object captures this bean, so a later reload does not change what it
        // shares.
        val shareBean = bean ?: return null
        return object : IShareParams {
            override fun getContentId(): Int {
                return aid
            }

            override fun shareTitle(): String? {
                return shareBean.title
            }

            override fun shareContent(): String? {
                return shareBean.info?.content
            }

            override fun shareImage(): String? {
                return shareBean.cover
            }

            override fun shareUrl(): String? {
                // Example: with aid 42 the URL is ACTIVITY_DETAIL_URL followed by 42, since
                // contentId returns aid.
                return Api.ACTIVITY_DETAIL_URL + contentId
            }

            override fun shareHeader(): String? {
                return "数字尾巴沙龙活动"
            }
        }
    }

    override fun refreshComment() {
        if (mRouterHelper != null) {
            mRouterHelper!!.refreshComment()
        }
    }

    /**
     * Also passed to pointComment in setWebData to locate the comments in the page.
     */
    override fun h5Name(): String {
        return "activity-off-line-salon-detail"
    }
}
