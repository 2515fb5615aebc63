/*
 * Shows one idle item's detail page inside the base activity's web view, and handles the native
 * actions around it: comment, share, favourite, like, report, edit, complete, delete and chat.
 * initView builds an IdleDetailModel provider for aid that fills mIdleDetailBean and then calls
 * setWebData. Almost every other handler reads mIdleDetailBean and either does nothing or falls
 * back when it is still null. Web-view clicks go through H5DetailRouterHelper, which has this
 * activity as its other-click and route listener. The event bus links this page to other screens:
 * an IssueIdleEvent triggers a refresh, and completing or deleting the item posts RefreshEvent or
 * DeleteIdleEvent before the page finishes.
 */
package com.selrenix.idle.activity

import android.content.DialogInterface
import android.text.TextUtils
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.Api
import com.app.base.bean.BaseResult
import com.app.base.dialog.CommonAlertDialog
import com.app.base.dialog.CommonDialogListener
import com.app.base.event.IssueIdleEvent
import com.app.base.event.NewChatEvent
import com.app.base.event.RefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.OnH5OtherClickListener
import com.app.base.intface.OnH5OtherRouteListener
import com.app.base.utils.LoginUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools
import com.selrenix.common.activity.BaseDetailsActivity
import com.selrenix.common.api.BaseH5ApiMode
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.comment.CommentDialog
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.share.IFeedShareParams
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.common.web.H5DetailRouterHelper
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.idle.R
import com.selrenix.idle.api.CompleteApiModel
import com.selrenix.idle.api.IdleDetailModel
import com.selrenix.idle.bean.DeleteIdleEvent
import com.selrenix.idle.bean.IdleDetailBean
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.selrenix.network.ShopAppUtils
import com.selrenix.network.web.H5URLRoute

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IdleDetailsActivity: BaseDetailsActivity(), IEventBusInit, OnH5OtherClickListener,
    CommonPresenter.ContentPresenterCallback, OnReloadListener, OnH5OtherRouteListener {
    /**
     * aid, data and point are written by the route injector from the launch intent. aid is the
     * item id used by every request, dialog and share URL below.
     */
    @JvmField
    var aid = 0
    @JvmField
    var data: String? = null
    @JvmField
    var point = 0
    /**
     * Created in initView. Callers use ?., so calls that arrive before initView do nothing.
     */
    private var mRouterHelper: H5DetailRouterHelper? = null
    private var mTvUrl: TextView? = null
    /**
     * Stays null until the detail provider delivers a bean, and is replaced on each later
     * delivery.
     */
    private var mIdleDetailBean: IdleDetailBean? = null

    override fun aid(): Int {
        return aid
    }

    override fun h5Name(): String {
        // Namespace passed with each loadJs call in like().
        return "idle-detail"
    }

    override fun openScroll(): Boolean {
        return false
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_idle_detail
    }

    override fun moreComment() {
        // Both checks must pass before the dialog opens, and the phone check runs only once the
        // login check is true.
        if (LoginUtils.checkIsLogin(this)
            && LoginUtils.checkBindPhone(context)) {
            CommentDialog(context, aid, apiType.type)
                .setCommentType("article").show()
        }
    }

    override fun initView() {
        super.initView()
        // The raw response JSON is kept in jsonData so that onEdit can hand it unchanged to the
        // publish screen.
        val provider = getProvider(IdleDetailModel::class)
            .setId(aid)
            .bindWebView(mWebView)
            .setOnScrollChangedCallback(this)
            .bindErrorView(this)
            .bindResponseJsonView { jsonData = it }
            .bindView { _: Boolean, bean: IdleDetailBean ->
                hideProgress()
                // The bean must be stored before setWebData, because setWebData reads only the
                // field.
                mIdleDetailBean = bean
                setWebData()
            }.byCache().refresh()
        mRouterHelper = H5DetailRouterHelper(this, provider as BaseH5ApiMode<*, *>)
        mRouterHelper!!.setOnH5OtherClickListener(this)
        if (mRouterHelper != null) {
            mRouterHelper!!.setOtherRouteListener(this)
        }
        mWebView?.setNativeClickListener(mRouterHelper)
        mTvUrl = findViewById(R.id.tv_negative_url)
    }

    override val apiType: SelrenixType get() {
        return SelrenixType.SALE
    }

    override fun initEvent() {
        super.initEvent()
        mTvUrl?.setOnClickListener {
            // Before the first load, a click on the link does nothing.
            if (mIdleDetailBean != null) {
                ShopAppUtils.openIntent(context, mIdleDetailBean!!.getOpenUrl())
            }
        }
    }

    override fun getShareParams(): IShareParams? {
        // This local copy shadows the field, so the returned object keeps the bean present at this
        // call even if a later load replaces the field.
        val mIdleDetailBean = mIdleDetailBean ?: return null
        return object : IFeedShareParams {
            override fun getStatus(): Int {
                return mIdleDetailBean.status
            }

            override fun getContentId(): Int {
                return aid
            }

            override fun shareHeader(): String? {
                return " " + mIdleDetailBean.getAuthor()?.getUsername() + " 在数字尾巴的闲置"
            }

            override fun shareTitle(): String? {
                return mIdleDetailBean.getTitle()
            }

            override fun shareContent(): String? {
                return mIdleDetailBean.getContent()
            }

            // Falls back to the author's avatar when the item has no cover
            override fun shareImage(): String? {
                return if (mIdleDetailBean.getCover() == null) {
                    mIdleDetailBean.getAuthor()?.getAvatar_path()
                } else mIdleDetailBean.getCover()
            }

            override fun shareUrl(): String? {
                // Builds the URL as Api.IDLE_URL followed by the item id; for example, aid 42
                // gives IDLE_URL + "42".
                return Api.IDLE_URL + getContentId()
            }

            override fun getSelrenixType(): Int {
                return SelrenixTypes.SALE
            }
        }
    }

    override fun getShareListener(): IShareListener {
        return IShareListener  {
            if (mIdleDetailBean == null) return@IShareListener
            // Passes whether the item is currently favourited (is_favourite == 1). Returns early
            // when no bean has loaded yet.
            CommonPresenter(aid, apiType).favourite(mIdleDetailBean!!.is_favourite == 1, this)
        }
    }

    override fun getMoreListener(): IMoreListener {
        return object : SimpleMoreListener() {
            override fun onReport() {
                ReportDialog(this@IdleDetailsActivity, aid, true, apiType.type).show()
            }

            override fun onEdit() {
                // The publish screen receives the last raw detail JSON captured in initView.
                ARouter.getInstance().build("/idle/PublishDetailsActivity")
                    .withString("json", jsonData)
                    .navigation()
            }

            override fun onComplete() {
                CommonAlertDialog.builder(this@IdleDetailsActivity)
                    .setTitle("确认交易已完成？")
                    .setMessage("交易完成后，\n宝贝资料将无法编辑")
                    .setRightButton("确定", object : CommonDialogListener() {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            super.onClick(dialog, which)
                            // On success it tells other screens to refresh and closes this page.
                            // On failure it only shows the server message and the page stays open.
                            getProvider(CompleteApiModel::class).setId(aid)
                                .bindView { _: Boolean, _: BaseResult<*> ->
                                    EventBus.getDefault().post(RefreshEvent())
                                    finish()
                                }.bindErrorView { _: Int, _: Boolean, msg: String ->
                                    showToast(msg)
                                }.execute()
                        }
                    })
                    .setMiddleButton("取消").show()
            }

            override fun onDelete() {
                CommonPresenter(aid, apiType).delete(this@IdleDetailsActivity)
            }
        }
    }

    override fun actionMore() {
        getProvider(ShareMenuDialog::class)
            .setType(10)
            .setComplete(mIdleDetailBean != null && mIdleDetailBean!!.status == 0)
            .setCallback(this)
            .show(authorId, isFavor)
    }

    override fun onLikeForArticle(isLike: Boolean) {
        CommonPresenter(aid, apiType).like(isLike, this)
    }

    override val authorId: String? get() {
        return if (mIdleDetailBean != null && mIdleDetailBean!!.getAuthor() != null) mIdleDetailBean!!.getAuthor().getId() else null
    }

    override val isFavor: Boolean get() {
        return mIdleDetailBean != null && mIdleDetailBean!!.getIs_favourite() == 1
    }

    /**
     * Updates the like state locally and in the page. With 5 likes, isZan true and isError false,
     * the count sent is 6; with isError true it stays 5. With no bean loaded the count starts at
     * 0, so an unlike sends -1. The new flag and count are written back to the bean, then sent to
     * the page as two JS calls: one for the total, and one with the current user's id, like flag
     * and avatar.
     */
    override fun like(isZan: Boolean, isError: Boolean) {
        val setLikeTotal = H5URLRoute.SetLikeTotal()
        setLikeTotal.is_like = if (isZan) 1 else 0
        var likeCount = if (mIdleDetailBean == null) 0 else mIdleDetailBean!!.getLiketimes()
        if (!isError) {
            if (isZan) {
                likeCount++
            } else {
                likeCount--
            }
        }
        setLikeTotal.liketimes = likeCount
        if (mIdleDetailBean != null) {
            mIdleDetailBean!!.setIs_like(setLikeTotal.is_like)
        }
        if (mIdleDetailBean != null) {
            mIdleDetailBean!!.setLiketimes(setLikeTotal.liketimes)
        }
        var jsStr = GsonUtils.toJson(setLikeTotal)
        mWebView?.loadJs(h5Name(), "getCommentTotal", jsStr)
        val setLikeHeader = H5URLRoute.SetLikeHeader()
        setLikeHeader.id = LoginUtils.getInstance().userId
        setLikeHeader.is_like = setLikeTotal.is_like
        setLikeHeader.avatar_path = LoginUtils.getInstance().userInfo?.profile?.avatar_path
        jsStr = GsonUtils.toJson(setLikeHeader)
        mWebView?.loadJs(h5Name(), "articleLikes", jsStr)
    }

    override fun onRefreshData() {
        mRouterHelper?.refreshData()
    }

    override fun refreshComment() {
       mRouterHelper?.refreshComment()
    }

    override fun delete() {
        // Other screens learn of the deletion before this page closes.
        EventBus.getDefault().post(DeleteIdleEvent())
        finish()
    }

    override fun onReload() {
        // Reloading after an error uses the same refresh path as a normal data refresh.
        onRefreshData()
    }

    override fun other(code: Int, vararg result: String?) {
        // Only code 20 is handled; any other code, or code 20 before the bean loads, does nothing.
        when (code) {
            // Opens a chat with the item's author
            20 -> mIdleDetailBean?.let {
                EventBus.getDefault().post(NewChatEvent())
                ARouter.getInstance()
                    .build("/message/ChatActivity")
                    .withString("targetUserID", it.getAuthor()?.id)
                    .withString("username", it.getAuthor()?.username)
                    .withString("headpic", it.getAuthor()?.avatar_path)
                    .withInt("identification", it.getAuthor()?.identification ?: 0)
                    .navigation()
            }
        }
    }

    override fun favorite(isSuccess: Boolean) {
        mIdleDetailBean?.let {
            // The stored flag changes only after a successful request, so isFavor keeps the old
            // state after a failure.
            if (isSuccess) {
                it.is_favourite = BaseResult.negationBoolean(it.is_favourite)
            }
        }
    }

    /**
     * A null bean shows the not-found page. Otherwise it passes images and the comment count to
     * the view, shows the link only when the open URL is non-empty, and hides the error and
     * not-found pages.
     */
    private fun setWebData() {
        mIdleDetailBean?.let {
            mRouterHelper?.setImages(it.getImgs_url())
            mTvComment?.number = it.commentnum
            Tools.Views.showView(mTvUrl, !TextUtils.isEmpty(it.getOpenUrl()))
            getProvider(BlankPageHelper::class).hideError().hideNotFound()
        }?:let {
            getProvider(BlankPageHelper::class).showNotFound(null)
        }
    }

    /**
     * Called on the main thread, so it can refresh the view directly when an idle item is
     * published.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIssueEvent(event: IssueIdleEvent) {
        onRefreshData()
    }
}
