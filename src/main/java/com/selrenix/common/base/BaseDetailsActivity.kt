/*
 * Base for detail screens that render JSON content in a web view loaded from a local page named by
 * h5Name. Subclasses supply the content type, ids, favourite state and the refresh and comment
 * actions. initView binds the comment views and loads the comment hint, and initData starts the
 * first load. responseJson or the error callbacks then hide progress, push the result into the web
 * view and re-enable load-more. Scroll position is stored in onStop and restored after each
 * response, keyed by type and aid. EventBus login and comment events reload data or bump the
 * comment count on the main thread.
 */
package com.selrenix.common.base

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
import com.selrenix.common.sharemenu.ShareMenuHelper
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.commonview.view.NumberView
import com.selrenix.network.SelrenixType
import com.selrenix.network.mvp.LoadJsonView
import com.selrenix.network.web.OnWebRefreshListener
import java.security.MessageDigest
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseDetailsActivity : WebScrollActivity(), LoadJsonView, ShareCallback, OnReloadListener {
    var mProgress: ProgressBar? = null
    var mViewProgress: View? = null
    var mTvPl: TextView? = null
    var mTvComment: NumberView? = null
    val webScrollHelper = WebScrollLoadMoreHelper()
    /**
     * Last JSON passed to responseJson, kept after it is rendered.
     */
    var jsonData: String? = null


    abstract fun getApiType(): SelrenixType
    abstract fun getAuthorId(): String?
    abstract fun h5Name(): String
    abstract fun aid(): Int
    abstract fun isFavor(): Boolean
    abstract fun onRefreshData()
    abstract fun moreComment()
    abstract fun refreshComment()
    abstract fun initRefreshData()

    override fun initView() {
        super.initView()
        initAsset()
        mProgress = findViewById(R.id.progress)
        mViewProgress = findViewById(R.id.v_progress)
        mTvPl = findViewById(R.id.tv_pl)
        mTvComment = findViewById(R.id.tv_comment)

        var typeId = getApiType().type

        // isSuccess is ignored, so whatever data the call returns is written to the hint view.
        getProvider(CommentHintModel::class).setType(typeId).bindView {
            isSuccess , data ->
            mTvPl?.text = data
        }.byCache().execute()
        mWebView?.setWebType(getApiType().type)
    }

    open fun initAsset() = mWebView?.loadAsset(h5Name())

    open override fun onScroll(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // When the helper's onScroll returns true, canLoadMore is cleared and stays off until
        // responseJson, onError or onNetError sets it back.
        if (mWebView?.let { webScrollHelper.onScroll(it, scrollY, oldScrollY) } == true) {
            webScrollHelper.canLoadMore = false
        }
        super.onScroll(scrollX, scrollY, oldScrollX, oldScrollY)
    }

    override fun initEvent() {
        setOnClick(mTvPl, mTvComment, toolbarHelper?.ivMore)
    }

    override fun initData() {
        initRefreshData()
        val integer = getApiType().type
        // Font setup runs only for these three type values.
        if (integer in arrayOf(1, 14, 3)) {
            mWebView?.initFont(h5Name())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        mWebView?.setIsLogin(h5Name())
        onRefreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        refreshComment()
        mTvComment?.addNumber()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_pl -> //查看更多评论
                if (!LoginUtils.checkIsLogin(this)) return else moreComment()
            R.id.tv_comment -> {
                GoRouter.goCommentList(aid(), getApiType().type)
            }
            R.id.iv_more -> actionMore()
        }
    }

    override fun onStop() {
        super.onStop()
        // The key is the MD5 of type and aid joined by two bars, e.g. type 3 and aid 42 hash
        // "3||42", so each item keeps its own position; responseJson reads the same key.
        mWebView?.onSaveScrollLocation(md5Hex("${getApiType().type}||${aid()}"));
    }

    override fun responseJson(json: String) {
        Tools.Views.hideView(mProgress)
        Tools.Views.hideView(mViewProgress)
        webScrollHelper.canLoadMore = true
        jsonData = json
        mWebView?.setIsLogin(h5Name())
        mWebView?.loadData(h5Name(), json)
        // Runs after loadData, once the new content has been handed to the web view.
        mWebView?.onResumeScrollLocation(md5Hex("${getApiType().type}||${aid()}"));
    }

    // Uppercase hex MD5 of the text, used as the scroll location key; empty on failure
    private fun md5Hex(text: String): String {
        try {
            val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            val hexDigits = "0123456789ABCDEF".toCharArray()
            val chars = CharArray(digest.size * 2)
            digest.forEachIndexed { index, byte ->
                chars[index * 2] = hexDigits[(byte.toInt() shr 4) and 0xf]
                chars[index * 2 + 1] = hexDigits[byte.toInt() and 0xf]
            }
            return String(chars)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    override fun actionMore() {
        ShareMenuHelper.with(this, this, getApiType().type)
                .show(getAuthorId(), isFavor())
    }

    override fun onError(msg: String) {
        Tools.Views.hideView(mProgress)
        Tools.Views.hideView(mViewProgress)
        webScrollHelper.canLoadMore = true
        BlankPageHelper.with(this).onReloadListener(this).showError()
    }

    override fun onNetError(code: Int, error: String?) {
        Tools.Views.hideView(mProgress)
        Tools.Views.hideView(mViewProgress)
        webScrollHelper.canLoadMore = true
        when (code) {
            // A when picks the first match, so 404 shows the not-found page even though it lies in
            // 402..503; e.g. 500 shows the error page, while 401 or 504 show no page at all with
            // progress hidden.
            404 -> BlankPageHelper.with(this).onReloadListener(this).showNotFound(error)
            in 402..503 -> BlankPageHelper.with(this).onReloadListener(this).showError()
        }
    }

    override fun onReload() {
        // Hides the error page before reloading; the next response or error decides what is shown.
        BlankPageHelper.with(this).onReloadListener(this).hideError()
        onRefreshData()
    }

    open fun setRefreshListener() {
        mWebView?.setOnWebRefreshListener(object : OnWebRefreshListener {
            override fun onRefresh() {
                onRefreshData()
            }
        })
    }

}
