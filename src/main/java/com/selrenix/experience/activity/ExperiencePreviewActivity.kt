/*
 * Shows a read-only preview of an experience report inside a web view that first loads a bundled
 * page template and then receives the report JSON. The JSON either arrives in the launch bundle,
 * or is fetched by draft id through ExperienceDraftsApiModel when none is passed. After each JSON
 * load, clearWebViewStyle runs scripts that strip several page sections and rewrite the time
 * label. The parsed bean in articleBean backs the share parameters, and isDraft, which is set only
 * on the fetch path, decides whether the more menu opens. A failed fetch shows a blank page whose
 * reload hook repeats the same request.
 */
package com.selrenix.experience.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.app.base.Api
import com.app.base.intface.IImmerse
import com.app.base.utils.LoginUtils
import com.app.lib.gson.GsonUtils
import com.app.tool.Tools.Views.hideView
import com.app.tool.Tools.Views.showView
import com.selrenix.common.activity.WebScrollActivity
import com.selrenix.common.font.AdjustFontDialog
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.experience.R
import com.selrenix.experience.api.ExperienceDraftsApiModel
import com.selrenix.experience.bean.ExperBean
import com.selrenix.network.web.BaseX5WebView
import java.text.SimpleDateFormat
import java.util.Date

class ExperiencePreviewActivity : WebScrollActivity(), ShareCallback,
    IMoreListener, OnReloadListener, IImmerse {

    /**
     * Exposed as a plain field for Java callers. initData overwrites it from the bundle, where a
     * missing key yields 0, and it feeds both the draft request and the share URL.
     */
    @JvmField
    var draftsId = 0

    // 是否是草稿
    private var isDraft = false
    /**
     * Stays null until JSON is parsed or the request succeeds, so sharing before then gets no
     * parameters.
     */
    private var articleBean: ExperBean? = null

    private val mProgress: ProgressBar by lazy { findViewById(R.id.progress) }

    /**
     * Lazy, so the time is captured on first use and reused for every later rewrite of the label,
     * in the default locale and time zone.
     */
    private val relativeTime by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(System.currentTimeMillis())) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val time = System.currentTimeMillis() / 1000
        initTransparentToolbar()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_pre_detail
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == com.selrenix.common.R.id.iv_more) {
            actionMore()
        }
    }

    override fun actionMore() {
        // Only the fetched-draft path sets isDraft, so a preview opened with JSON never shows the
        // menu, even for group members.
        if (isDraft && LoginUtils.isVideoGroup()) {
            getProvider<ShareMenuDialog>()
                .setType(1)
                .setCallback(this)
                .showPreArticle()
        }
    }

    override fun getShareParams(): IShareParams? {
        val bean = articleBean ?: return null
        return object : IShareParams {
            override fun getContentId(): Int {
                return bean.id
            }

            override fun shareTitle(): String {
                return bean.title ?: ""
            }

            override fun shareContent(): String {
                return bean.content ?: ""
            }

            override fun shareImage(): String {
                return bean.cover ?: ""
            }

            override fun shareUrl(): String {
                // The id is appended as text, so draft 42 gives the base URL followed by "42".
                return Api.EXPERIENCE_DRAFT_URL + draftsId
            }

            override fun shareHeader(): String {
                return " ${bean.author?.username} 在数字尾巴的众测体验报告 "
            }
        }
    }

    override fun getMoreListener(): ExperiencePreviewActivity {
        return this
    }

    override fun getShareListener(): IShareListener {
        return IShareListener {}
    }

    override fun onComplete() {}

    override fun onFont() {
        // The template name tells the dialog which page's font to adjust in this web view.
        AdjustFontDialog(this)
            .show(mWebView as BaseX5WebView?, h5Name())
    }

    override fun onEdit() {}

    override fun onDelete() {}

    override fun onReport() {}

    override fun initData() {
        showView(toolbarHelper?.ivMore, LoginUtils.isVideoGroup())
        // The template must be loaded before any loadData call pushes JSON into it.
        mWebView?.loadAsset(h5Name())
        mWebView?.setWebType(3)
        val json = getBundle().getString("json")
        draftsId = getBundle().getInt("draftsId")
        // Passed JSON means no request is made. The progress bar is hidden at once and the bean is
        // parsed locally.
        if (json != null) {
            hideView(mProgress)
            isDraft = false
            articleBean = GsonUtils.get(json, ExperBean::class.java)
            // clearWebViewStyle must follow loadData on both paths, since the sections it removes
            // exist only once the data is rendered.
            mWebView?.loadData(h5Name(), json)
            clearWebViewStyle()
        } else {
            isDraft = true
            loadData()
        }
    }

    private fun loadData() {
        getProvider<ExperienceDraftsApiModel>()
            .setDraftId(draftsId)
            .bindResponseJsonView { json ->
                mWebView?.loadData(h5Name(), json)
                clearWebViewStyle()
            }
            .bindView { _, bean ->
                hideView(mProgress)
                // The typed bean arrives separately from the raw JSON, which has already gone to
                // the page.
                articleBean = bean
            }
            .bindErrorView { status, _, msg ->
                hideView(mProgress)
                // A 404 shows the server message as not-found, and any other status shows a
                // generic error. Both register this activity for reload.
                if (status == 404) {
                    getProvider<BlankPageHelper>().onReloadListener(this).showNotFound(msg)
                } else {
                    getProvider<BlankPageHelper>().onReloadListener(this).showError()
                }
            }
            .execute()
    }

    private fun clearWebViewStyle() {
        // Each script acts only on the first element with the class. The fourth removes the
        // divider's parent rather than the divider, and the last replaces the time text with
        // relativeTime plus a fixed suffix.
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"aboutGoods commonPadding\")[0].remove();")
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"testReport commonPadding\")[0].remove();")
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"pointsList\")[0].remove();")
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"commen-top-hr\")[0].parentElement.remove();")
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"AddRankCard-add\")[0].remove();")
        mWebView?.loadJs("javascript:document.getElementsByClassName(\"relativeTime\")[0].textContent = \"${relativeTime} · 来自众测体验\";")
    }


    override fun onReload() {
        // Reached only from the blank page, which the fetch path alone shows. The progress bar is
        // shown again before refetching.
        showView(mProgress)
        getProvider<BlankPageHelper>().hideError()
        loadData()
    }

    private fun h5Name(): String {
        // The same name identifies the asset template, the data target and the font dialog's page.
        return "test-experience-report-detail"
    }
}
