/*
 * Shows any URL in a web view under a toolbar. Back navigation moves through the page history
 * first, and a share menu is built from what the loaded page exposes. The url, title and more
 * fields are filled from the launching intent's extras. initData normalises the url, loads it and
 * sets whether the more button is visible. Share values fall back from page metadata to the web
 * view's title or URL, and finally to fixed defaults.
 */
package com.selrenix.common.activity

import android.text.TextUtils
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.tool.Tools
import com.selrenix.common.R
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.network.web.BaseX5WebView

class BrowserActivity : ToolbarActivity(), ShareCallback, InitTitle {
    var mWebView: BaseX5WebView? = null

    /**
     * When true, the toolbar's more button is hidden; when false, it is shown.
     */
    @JvmField
    var more = false

    @JvmField
    var url: String? = null

    @JvmField
    var title: String? = "数字尾巴"
    override fun contentLayoutRes(): Int {
        return R.layout.activity_browser
    }

    override fun initTitle(): String? {
        // A null or empty title falls back to the fixed default.
        return if (TextUtils.isEmpty(title)) "数字尾巴" else title
    }

    override fun initView() {
        mWebView = findViewById(R.id.web_view)
        // The same web type value 50 is passed to the share menu in actionMore.
        mWebView?.setWebType(50)
    }

    override fun initData() {
        if (url?.contains("://") != true) {
            url = "http://$url"
        }
        mWebView?.loadUrl(url)
        if (more) {
            Tools.Views.hideView(toolbarHelper?.ivMore)
        } else {
            Tools.Views.showView(toolbarHelper?.ivMore)
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards the activity lifecycle to the web view so it pauses and resumes along with the
        // activity.
        if (mWebView != null) {
            mWebView!!.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mWebView != null) {
            mWebView!!.onPause()
        }
    }

    override fun actionMore() {
        getProvider(ShareMenuDialog::class)
                .setType(50)
                .setCallback(this)
                .show()
    }

    override fun getShareListener(): IShareListener? {
        // When invoked, the share listener reloads the current page.
        return IShareListener { mWebView?.reload() }
    }

    override fun getShareParams(): IShareParams? {
        return object : IShareParams {
            override fun getContentId(): Int
                = 0

            override fun shareTitle(): String? {
                // The title is chosen in this order: the page-provided htmlTitle, then the web
                // view's title, then its URL, otherwise an empty string.
                return if (mWebView != null && mWebView!!.htmlTitle != null) {
                    mWebView!!.htmlTitle
                } else {
                    if (mWebView != null && mWebView!!.title != null) mWebView!!.title else if (mWebView != null && mWebView!!.url != null) mWebView!!.url else ""
                }
            }

            override fun shareContent(): String? {
                // The content is the page-provided htmlContent, then the current URL, then a fixed
                // home address.
                return if (mWebView != null && mWebView!!.htmlContent != null) {
                    mWebView!!.htmlContent
                } else {
                    if (mWebView != null && mWebView!!.url != null) mWebView!!.url else "http://www.app-home.example"
                }
            }

            override fun shareImage(): String? {
                return if (mWebView != null && mWebView!!.htmlSrc != null) {
                    mWebView!!.htmlSrc
                } else ""
            }

            override fun shareUrl(): String? {
                return if (mWebView != null && mWebView!!.url != null) mWebView!!.url else "http://www.app-home.example"
            }

            override fun shareHeader(): String? {
                return ""
            }
        }
    }

    override fun onBackPressed() {
        // Back first steps through the web view's history and closes the activity only when no
        // earlier page remains.
        if (mWebView != null && mWebView!!.canGoBack()) {
            mWebView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun getMoreListener(): IMoreListener? {
        // No extra more-menu actions are offered.
        return null
    }
}
