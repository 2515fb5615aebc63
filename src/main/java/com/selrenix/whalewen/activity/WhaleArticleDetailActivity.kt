/*
 * Article detail screen for the whale news type, built on WhaleDetailActivity. The fields point,
 * data and aid are filled from intent extras. When data is present, initView parses it into
 * mDetailBean and renders the web content at once. setWebData scrolls to the comments once if
 * point is non-zero. The screen also supplies report and font menu actions and share parameters
 * built from the parsed detail.
 */
package com.selrenix.whalewen.activity

import android.os.Bundle

import com.app.base.Api
import com.app.base.intface.INoImmerse
import com.app.base.intface.OnH5OtherClickListener
import com.app.lib.gson.GsonUtils
import com.selrenix.common.font.AdjustFontDialog
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.share.IFeedShareParams
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.selrenix.network.web.BaseX5WebView
import com.selrenix.network.web.OnScrollChangedCallback
import com.selrenix.whalewen.R
import com.selrenix.whalewen.bean.WhaleBean

class WhaleArticleDetailActivity : WhaleDetailActivity(), OnH5OtherClickListener, OnScrollChangedCallback, INoImmerse {
    @JvmField
    var point = 0

    @JvmField
    var data: String? = null

    @JvmField
    var aid = 0
    /**
     * This type's numeric value is also passed to the report dialog.
     */
    override val apiType: SelrenixType
        get() = SelrenixType.WHALE_NEWS

    override fun aid(): Int {
        return aid
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_article_detail
    }

    override fun transparentMarginToolbar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        // Without data nothing is parsed or rendered here, and mDetailBean stays as the parent
        // left it.
        if (data != null) {
            mDetailBean = GsonUtils.get(data, WhaleBean::class.java)
            mDetailBean?.setStatus(1)
            setWebData()
        }
    }

    override fun h5Name(): String {
        return "whale-article-details"
    }

    override fun setWebData() {
        super.setWebData()
        // point is cleared after scrolling, so later setWebData calls do not jump to the comments
        // again.
        if (point != 0) {
            mWebView?.pointComment(h5Name())
            point = 0
        }
    }

    override fun getMoreListener(): SimpleMoreListener? {
        return object : SimpleMoreListener() {
            override fun onReport() {
                ReportDialog(this@WhaleArticleDetailActivity, aid(), true, apiType.type).show()
            }

            override fun onFont() {
                // The cast is nullable, so a missing web view passes null to the dialog rather
                // than failing the cast.
                AdjustFontDialog(this@WhaleArticleDetailActivity).show(mWebView as BaseX5WebView?, h5Name())
            }
        }
    }

    /**
     * Returns null until mDetailBean is set. The returned object captures this snapshot, so later
     * changes to mDetailBean are not seen.
     */
    override fun getShareParams(): IShareParams? {
        val detail = mDetailBean
        if (detail != null) {
            return object : IFeedShareParams {
                override fun getContentId(): Int = aid
                override fun getSelrenixType(): Int = SelrenixTypes.WHALE_NEWS

                override fun shareHeader(): String? {
                    return "在数字尾巴的鲸闻·" + detail.cate_name
                }

                override fun shareTitle(): String? {
                    return detail.title
                }

                override fun shareContent(): String? {
                    return detail.content
                }

                override fun shareImage(): String? {
                    // Falls back to the author's avatar only when cover is null, not when it is
                    // empty.
                    var cover = detail.cover
                    if (cover == null) {
                        cover = detail.author?.avatar_path
                    }
                    return cover
                }

                override fun shareUrl(): String? {
                    // contentId resolves to getContentId(), which is aid.
                    return Api.WHALE_ARTICLE_URL + contentId
                }
            }
        }
        return null
    }

    override fun isWhaleArticle(): Boolean {
        return true
    }
}
