/*
 * Shows one live item in a WebView and picks a video or normal H5 page from the loaded bean's
 * type. initData connects native click events from the page to comment and reply dialogs, then
 * runs LiveDetailModel. Its callbacks store the raw JSON and the bean, set isVideo and call
 * initVideo. initVideo loads the page, pushes login data and the JSON into it, and restores a
 * scroll position keyed by type and aid. isChat is switched by page events 23 and 24 and decides
 * which dialog moreComment opens.
 */
package com.selrenix.live.activity

import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import com.app.base.Api
import com.app.base.intface.INoImmerse
import com.app.base.utils.LoginUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools
import com.selrenix.common.activity.BaseDetailsActivity
import com.selrenix.common.comment.CommentDialog
import com.selrenix.common.comment.CommentLiveDialog
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.live.api.LiveDetailModel
import com.selrenix.live.bean.LiveBean
import com.selrenix.live.view.LiveClickDialog
import com.selrenix.network.SelrenixType
import com.selrenix.network.web.H5URLRoute
import com.selrenix.network.web.OnScrollChangedCallback
import com.selrenix.whalewen.R
import com.tencent.smtt.sdk.QbSdk
import java.security.MessageDigest
import kotlin.text.Charsets

class LiveDetailActivity : BaseDetailsActivity(), OnScrollChangedCallback, INoImmerse {

    /**
     * Filled from the "aid" intent extra by the generated injector, and stays 0 when the extra is
     * absent.
     */
    @JvmField
    var aid: Int=0

    /**
     * Set only when a bean arrives, true when its type is 1, so until the first response the page
     * name and share URL use the normal variants.
     */
    private var isVideo = false
    /**
     * Switched by page events 23 and 24; it decides whether mTvPl is shown to every user and
     * whether moreComment opens the chat dialog.
     */
    private var isChat = false
    var detailBean: LiveBean? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_live_detail
    }

    override val isFavor: Boolean get() {
        return false
    }

    override fun getMoreListener(): IMoreListener? {
        return null
    }

    override fun getShareListener(): IShareListener? {
        return null
    }

    /**
     * Returns null until a bean has loaded; the returned object holds the bean read at call time.
     */
    override fun getShareParams(): IShareParams? {
        val detail=detailBean
        return if (detail != null) {
            object : IShareParams {

                override fun getContentId(): Int {
                    return aid
                }

                override fun shareTitle(): String {
                    return detail.title
                }

                override fun shareContent(): String {
                    return detail.content
                }

                override fun shareImage(): String {
                    return detail.cover
                }

                /**
                 * contentId resolves to getContentId, which is aid, and isVideo is read when the
                 * URL is built, not when the object was made.
                 */
                override fun shareUrl(): String {
                    return if (isVideo) {
                        Api.VIDEO_LIVE_URL + contentId
                    } else {
                        Api.NORMAL_LIVE_URL + contentId
                    }
                }

                override fun shareHeader(): String {
                    return "示例应用的直播"
                }
            }
        } else null
    }

    override fun onRefreshData() {

    }

    override val authorId: String? get() {
        return ""
    }

    /**
     * The same name is both the asset to load and the target of every loadJs, setIsLogin and
     * loadData call in initVideo, so they must agree.
     */
    override fun h5Name(): String {
        return if (isVideo) {
            "live-video-detail"
        } else {
            "live-normal-detail"
        }
    }

    override val apiType: SelrenixType get() {
        return SelrenixType.LIVE
    }

    override fun aid(): Int {
        return aid
    }

    /**
     * Runs after each successful bean response, including reloads, so the page and its data are
     * pushed again each time.
     */
    private fun initVideo() {
        Tools.Views.hideView(mProgress)
        mWebView?.loadAsset(h5Name())
        val data = H5URLRoute.LiveHeader().apply {
            id = aid
            user_id = LoginUtils.getInstance().userId
            token = LoginUtils.getAuthorization()
        }
        mWebView?.loadJs(h5Name(), "getAppData", GsonUtils.toJson(data))
        mWebView?.loadJs(h5Name(), "appOpenSocket", GsonUtils.toJson(data))
        mWebView?.setIsLogin(h5Name())
        mWebView?.loadData(h5Name(), jsonData)
        // upper-case hex MD5 of "type||aid", empty on failure
        val scrollKey = runCatching {
            val digest = MessageDigest.getInstance("MD5")
            // For aid 42 the digested text is the LIVE type value, then "||", then 42, so each
            // live item gets its own scroll key.
            digest.update("${apiType.type}||${aid()}".toByteArray(Charsets.UTF_8))
            val bytes = digest.digest()
            val hexDigits = "0123456789ABCDEF".toCharArray()
            val chars = CharArray(bytes.size * 2)
            for (i in bytes.indices) {
                val b = bytes[i].toInt()
                // toInt sign-extends, so the masks are needed: byte -1 becomes 0xFFFFFFFF, ushr 4
                // and 0xf gives 15 for 'F', and the low nibble also gives 'F'.
                chars[i * 2] = hexDigits[(b ushr 4) and 0xf]
                chars[i * 2 + 1] = hexDigits[b and 0xf]
            }
            String(chars)
        }.getOrDefault("")
        mWebView?.onResumeScrollLocation(scrollKey)
    }

    override fun initData() {
        // The progress view is shown before the base setup and hidden by the second JSON callback
        // once data arrives.
        Tools.Views.showView(mProgress)
        super.initData()
        // The comment entry starts visible only for kernel-group users; event 23 later shows it
        // for everyone.
        Tools.Views.showView(mTvPl, LoginUtils.isKernelGroup())
        // Events 23 and 24 are handled without a login check, and all other types go on only after
        // checkIsLogin passes. strings[0] is parsed as an int id and throws on non-numeric text,
        // strings[1] is a user name, and strings[2] is tested with isMe.
        mWebView?.setNativeClickListener { type, strings ->
            when (type) {
                23 -> {//接收聊天
                    isChat = true
                    Tools.Views.showView(mTvPl)
                }
                24 -> {//不接受聊天
                    isChat = false
                    Tools.Views.showView(mTvPl, LoginUtils.isKernelGroup())
                }
                else -> if (LoginUtils.checkIsLogin(this)) {
                    when (type) {
                        // Same branching as 22, but both dialogs get setChat(true).
                        26 -> {
                            // The user's own entry opens LiveClickDialog and anyone else's opens a
                            // reply dialog; LiveClickDialog gets 1 here and for 22, and 0 for 21.
                            if (LoginUtils.isMe(strings[2])) {
                                LiveClickDialog(
                                        context,
                                        Integer.parseInt(strings[0]),
                                        1,
                                        strings[1]
                                ).setChat(true).show()
                            } else {
                                CommentDialog(context, Integer.parseInt(strings[0]), 5)
                                        .setCommentType("reply")
                                        .setUserName(strings[1]).setChat(true).show()
                            }
                        }
                        22 -> { //回复的评论
                            if (LoginUtils.isMe(strings[2])) {
                                LiveClickDialog(
                                        context,
                                        Integer.parseInt(strings[0]),
                                        1,
                                        strings[1]
                                ).show()
                            } else {
                                CommentDialog(context, Integer.parseInt(strings[0]), 5)
                                        .setCommentType("reply")
                                        .setUserName(strings[1]).show()
                            }
                        }
                        21 -> {//评论
                            if (LoginUtils.isMe(strings[2])) {
                                LiveClickDialog(
                                        context,
                                        Integer.parseInt(strings[0]),
                                        0,
                                        strings[1]
                                ).show()
                            } else {
                                CommentDialog(context, Integer.parseInt(strings[0]), 5)
                                        .setCommentType("comment")
                                        .setUserName(strings[1]).show()
                            }
                        }
                    }
                }
            }
        }

        // Both bindResponseJsonView callbacks assign jsonData; only the second one also hides the
        // progress views and enables loading more.
        getProvider(LiveDetailModel::class).setAid(aid)
                .bindResponseJsonView { values -> jsonData = values }
                .bindView { _, bean ->
                    detailBean = bean
                    // A null bean gives isVideo false, but initVideo still runs, and detailBean
                    // stays null, so sharing returns null.
                    isVideo = bean?.type == 1
                    initVideo()
                    if (isVideo) {
                        // The toolbar title is set only for video pages.
                        toolbarHelper?.mTvTitle?.text = detailBean?.title
                    }
                }
                .bindResponseJsonView { values ->
                    Tools.Views.hideView(mProgress, mViewProgress)
                    Tools.Views.hideView()
                    webScrollHelper.setCanLoadMore(true)
                    this.jsonData = values
                }
                .bindErrorView{ _, _, s ->
                    showToast(s)
                }.execute()
    }

    override fun moreComment() {
        // Nothing opens unless the user is logged in and has a bound phone.
        if (LoginUtils.checkIsLogin(this) && LoginUtils.checkBindPhone(context)) {
            if (isVideo) {
                // In a video page with chat on, anyone gets the chat dialog; otherwise only
                // kernel-group users get the "dynamic" dialog and others get nothing.
                if (isChat) {
                    CommentDialog(activity, aid, 5)
                            .setCommentType("chat").show()
                } else {
                    if (LoginUtils.isKernelGroup()) {
                        CommentLiveDialog(
                                activity,
                                aid
                        ).setCommentType("dynamic").show()
                    }
                }
            } else {
                if (LoginUtils.isKernelGroup()) {
                    CommentLiveDialog(context, aid)
                            .setCommentType("dynamic").show()
                }
            }
        }
    }

    override fun refreshComment() {

    }

    override fun initAsset() {

    }

    override fun onReload() {
        // Hides the error page and shows progress before the same model runs again with the same
        // aid.
        getProvider(BlankPageHelper::class).onReloadListener(this).hideError()
        Tools.Views.showView(mProgress)
        getProvider(LiveDetailModel::class).setAid(aid).execute()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 30 and above QbSdk is told to use the system WebView, and onDestroy undoes this
        // under the same check.
        if (Build.VERSION.SDK_INT >= 30) {
            QbSdk.forceSysWebView()
        }
        // The translucent format is set before super.onCreate, so it is already in place when the
        // base class's creation steps run.
        window.setFormat(PixelFormat.TRANSLUCENT)
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= 30) {
            QbSdk.unForceSysWebView()
        }
    }
}
