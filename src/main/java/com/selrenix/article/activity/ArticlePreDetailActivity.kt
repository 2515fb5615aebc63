/*
 * Shows a read-only preview of an article in a web view. The article comes either from a JSON
 * string passed in the launch bundle or, when there is none, from a draft request keyed by the
 * draft id. Both paths load the same local page asset, push the JSON into it, then run scripts
 * that strip page sections and rewrite the publish time. Load errors show a blank page whose
 * reload callback re-runs the draft request. The more menu offers font size and sharing, and
 * sharing reads the loaded bean and draft id.
 */
package com.selrenix.article.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import com.app.base.Api
import com.app.base.intface.INoImmerse
import com.app.base.utils.LoginUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools
import com.selrenix.article.R
import com.selrenix.article.api.DraftApiModel
import com.selrenix.article.bean.ArticleBean
import com.selrenix.common.activity.WebScrollActivity
import com.selrenix.common.font.AdjustFontDialog
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.network.web.BaseX5WebView

class ArticlePreDetailActivity : WebScrollActivity(), ShareCallback, INoImmerse, OnReloadListener {

    /**
     * Set either by parsing the bundle JSON or by the draft request's bean callback; while it is
     * still null, getShareParams returns null.
     */
    private var articleBean: ArticleBean? = null
    /**
     * Read from the "draftsId" extra with a default of 0. Both the draft request and the share URL
     * use it.
     */
    private var draftsId = 0
    private var mProgress: ProgressBar? = null
    /**
     * Formatted once, when the activity instance is created. Reloads therefore write the same
     * timestamp into the page.
     */
    private var relativeTime: String = Tools.Time.getNowTime("yyyy-MM-dd HH:mm")
    /**
     * True only when no JSON extra was passed and the content comes from the draft request. It
     * gates the share menu in actionMore.
     */
    private var isDraft = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_article_pre_detail
    }

    override fun initView() {
        super.initView()
        mProgress = findViewById(com.selrenix.common.R.id.progress)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_more) {
            actionMore()
        }
    }

    override fun actionMore() {
        // Both conditions must hold. Otherwise tapping the more icon does nothing.
        if (isDraft && LoginUtils.isVideoGroup()) {
            getProvider(ShareMenuDialog::class)
                .setType(1)
                .setCallback(this)
                .showPreArticle()
        }
    }

    override fun getMoreListener(): SimpleMoreListener? {
        return object: SimpleMoreListener() {
            override fun onFont() {
                AdjustFontDialog(context).show(mWebView as BaseX5WebView?, h5Name())
            }
        }
    }

    override fun getShareParams(): IShareParams? {
        // A local non-null copy is captured, so the returned params keep reading this bean even if
        // the field is replaced later. draftsId, by contrast, is read from the field on every
        // call.
        val articleBean = this.articleBean ?: return null
        return object : IShareParams {
            override fun shareTitle(): String {
                return articleBean.title ?: ""
            }

            override fun shareContent(): String {
                return articleBean.content ?: ""
            }

            override fun shareImage(): String {
                return articleBean.cover ?: ""
            }

            override fun shareUrl(): String {
                // Plain string concatenation: a draftsId of 42 appends "42" to the base URL.
                return Api.ARTICLE_DRAFT_URL + draftsId
            }

            override fun shareHeader(): String {
                return " ${articleBean.author?.username} 在数字尾巴的文章 "
            }

            override fun getContentId(): Int {
                return articleBean.id
            }

        }
    }

    override fun initData() {
        // The more icon is shown only to video-group users, which matches the first check in
        // actionMore.
        Tools.Views.showView(toolbarHelper?.ivMore, LoginUtils.isVideoGroup())
        // The same page name is used for the asset load, the data injection and the font dialog.
        mWebView?.loadAsset(h5Name())
        mWebView?.setWebType(1)

        val bundle = getBundle()
        val json = bundle.getString("json")
        draftsId = bundle.getInt("draftsId", 0)
        // JSON branch: the bean is parsed from the same string the page receives, so the progress
        // bar is hidden right away and no request is made.
        if (json != null) {
            Tools.Views.hideView(mProgress)
            isDraft = false
            articleBean = GsonUtils.get(json, ArticleBean::class.java)
            mWebView?.loadData(h5Name(), json)
            clearWebViewStyle()
        } else {
            isDraft = true
            loadData()
        }
    }

    /**
     * The response JSON goes straight into the page, and the bean callback stores the parsed
     * article for sharing. onReload calls this again with the same draftsId.
     */
    private fun loadData() {
        getProvider(DraftApiModel::class)
            .setDraftId(draftsId)
            .bindResponseJsonView { json ->
                mWebView?.loadData(h5Name(), json)
                clearWebViewStyle()
            }
            .bindErrorView { code, isLoadMore, message ->
                Tools.Views.hideView(mProgress)
                // 404 is tested before the 402..503 range, so it shows the not-found page with the
                // server message. Codes -1 and the rest of that range show a generic error. Any
                // other code only hides the progress bar.
                if (code == -1) {
                    getProvider(BlankPageHelper::class)
                        .onReloadListener(this)
                        .showError()
                } else if (code == 404) {
                    getProvider(BlankPageHelper::class)
                        .onReloadListener(this)
                        .showNotFound(message)
                } else if (code in 402..503) {
                    getProvider(BlankPageHelper::class)
                        .onReloadListener(this)
                        .showError()
                }
            }
            .bindView { isMore, articleBean ->
                Tools.Views.hideView(mProgress)
                this.articleBean = articleBean
            }
            .execute()
    }

    /**
     * 清除一些给移动端不需要的样式
     */
    private fun clearWebViewStyle() {
        // Removes the last element of this class. The calls that follow each remove the first
        // match of their class.
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"articlePadding\")[document.getElementsByClassName(\"articlePadding\").length-1].remove();")
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"pointsList\")[0].remove();")
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"comment_region\")[0].remove();")
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"AddRankCard-add\")[0].remove();")
        //修改发表时间为现在
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"article_from_time\")[0].textContent = \"$relativeTime · 来自文章\";")
    }

    /**
     * The listener's body is empty, so share events reach nothing here.
     */
    override fun getShareListener(): IShareListener? {
        return IShareListener { }
    }

    override fun onReload() {
        // Shows the progress bar and hides the blank page before the request is re-issued.
        Tools.Views.showView(mProgress)
        getProvider(BlankPageHelper::class)
            .onReloadListener(this)
            .hideError()
        loadData()
    }

    private fun h5Name(): String {
        return "article-detail"
    }


}
