/*
 * Provides the shared behaviour of detail screens that show content in a web view. Subclasses
 * supply the content type, id, page name and the comment and refresh actions, and this class wires
 * the comment bar, share menu, error pages and scroll memory around them. initView loads the page
 * asset, binds the progress and comment views and requests a hint that fills the comment label,
 * and initData then sets up fonts for some types. Login and comment-refresh events arrive through
 * EventBus on the main thread and call back into the subclass. The scroll position is saved in
 * onStop and restored in hideProgress under a key built from the type and id.
 */
package com.selrenix.common.activity

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.app.base.event.LoginEvent
import com.app.base.event.RefreshCommentEvent
import com.app.base.router.GoRouter
import com.app.base.utils.LoginUtils
import com.app.tool.Tools
import com.selrenix.common.R
import com.selrenix.common.api.CommentHintModel
import com.selrenix.common.helper.WebScrollLoadMoreHelper
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.commonview.view.NumberView
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.web.BaseX5WebView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.security.MessageDigest

abstract class BaseDetailsActivity : WebScrollActivity(), OnErrorView, OnReloadListener, ShareCallback {
    var jsonData: String? = null
    abstract val apiType: SelrenixType
    abstract fun aid(): Int
    var mProgress: ProgressBar? = null
    var mViewProgress: View? = null
    var mTvPl: TextView? = null
    var mTvComment: NumberView? = null
    abstract fun h5Name(): String
    abstract val authorId: String?
    abstract fun moreComment()
    abstract fun refreshComment()
    abstract fun onRefreshData()
    abstract val isFavor: Boolean

    override fun initView() {
        super.initView()
        initAsset()
        mProgress = findViewById(R.id.progress)
        mViewProgress = findViewById(R.id.v_progress)
        mTvPl = findViewById(R.id.tv_pl)
        mTvComment = findViewById(R.id.tv_comment)
        // The hint text returned for this content type becomes the comment input label whether or
        // not the request succeeded, because isSuccess is never checked.
        getProvider(CommentHintModel::class)
                .setType(apiType.type)
                .bindView { isSuccess, message -> mTvPl?.text = message }
                .byCache()
                .execute()
        val mWebView = mWebView
        mWebView?.setWebType(apiType.type)
    }

    /**
     * Open so subclasses can load the page another way; the default loads the bundled asset named
     * by h5Name and yields null when there is no web view.
     */
    open fun initAsset() = mWebView?.loadAsset(h5Name())

    val webScrollHelper = WebScrollLoadMoreHelper()
    override fun onScroll(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        // Once the helper's onScroll returns true, load-more is switched off on the helper before
        // the scroll is passed on to the parent.
        if (mWebView != null && webScrollHelper.onScroll(mWebView as BaseX5WebView, top, oldTop)) {
            webScrollHelper.setCanLoadMore(false)
        }
        super.onScroll(left, top, oldLeft, oldTop)
    }

    override fun initEvent() {
        setOnClick(mTvPl, mTvComment, toolbarHelper?.ivMore)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Writing a comment needs a logged-in user and then a bound phone; because &&
            // short-circuits, the phone check runs only after the login check passes.
            R.id.tv_pl -> if (LoginUtils.checkIsLogin(this) && LoginUtils.checkBindPhone(context)) {
                moreComment()
            }
            R.id.tv_comment -> GoRouter.goCommentList(aid(), apiType.type)
            R.id.iv_more -> actionMore()
        }
    }

    override fun initData() {
        val type = apiType.type
        // Only articles, whale news and experience reports get the font set up for the page; other
        // types keep the page default.
        when (type) {
            SelrenixTypes.ARTICLE,
            SelrenixTypes.WHALE_NEWS,
            SelrenixTypes.REPORT -> mWebView?.initFont(h5Name())
            else -> {}
        }
    }

    /**
     * Delivered on the main thread because it touches the web view. It passes the new login state
     * to the page, then asks the subclass to reload its data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        mWebView?.setIsLogin(h5Name())
        onRefreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        refreshComment()
        // Raises the displayed comment count by one for each refresh event received.
        mTvComment?.addNumber()
    }

    override fun onStop() {
        super.onStop()
        // The key is the MD5 of the type, "||" and the id, so type 1 with id 42 hashes "1||42".
        // Each item therefore keeps its own scroll position, and hideProgress reads the same key
        // back.
        mWebView?.onSaveScrollLocation(md5Hex(apiType.type.toString() + "||" + aid()))
    }

    /**
     * Call this once content is ready: it hides both progress views and restores the scroll
     * position that onStop saved.
     */
    fun hideProgress() {
        Tools.Views.hideView(mProgress, mViewProgress)
        mWebView?.onResumeScrollLocation(md5Hex(apiType.type.toString() + "||" + aid()))
    }

    // Upper-case hex MD5 of the text, or "" if hashing fails
    private fun md5Hex(text: String): String {
        return runCatching {
            val digest = MessageDigest.getInstance("MD5").apply { update(text.toByteArray(Charsets.UTF_8)) }.digest()
            // Each byte becomes two upper-case hex digits, so the 16-byte digest gives 32
            // characters.
            digest.joinToString("") { "%02X".format(it) }
        }.getOrDefault("")
    }

    /**
     * Opens the share menu with the author and favourite state, and this activity receives its
     * callbacks.
     */
    override fun actionMore() {
        getProvider(ShareMenuDialog::class)
                .setType(apiType.type)
                .setCallback(this)
                .show(authorId, isFavor)
    }

    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        Tools.Views.hideView(mProgress, mViewProgress)
        // A 404 shows a not-found page carrying the server message, and any other code shows a
        // generic error page; both pages reload through this activity.
        if (code == 404)
            getProvider(BlankPageHelper::class)
                    .onReloadListener(this)
                    .showNotFound(message)
        else
            getProvider(BlankPageHelper::class)
                    .onReloadListener(this)
                    .showError()
    }

    /**
     * Hides the blank page first, then asks the subclass to fetch the data again.
     */
    override fun onReload() {
        getProvider(BlankPageHelper::class)
                .onReloadListener(this)
                .hideError()
        onRefreshData()
    }

}
