/*
 * Detail screen for the reading type of whale entry, with point, data and aid filled from the
 * route extras. initView parses the passed JSON into mDetailBean and calls setWebData, so the
 * views are filled before the provider's result arrives. A nonzero point makes the page jump to
 * its comments once. Share parameters are built from the loaded bean.
 */
package com.selrenix.whalewen.activity

import com.app.base.Api
import com.app.base.intface.OnH5OtherClickListener
import com.app.lib.gson.GsonUtils
import com.selrenix.common.share.IImageShareParams
import com.selrenix.common.share.IShareParams
import com.selrenix.common.share.ShareImageListener
import com.selrenix.network.SelrenixType
import com.selrenix.whalewen.R
import com.selrenix.whalewen.bean.WhaleBean
import com.selrenix.whalewen.view.WhaleWorldDialog

open class WhaleReadDetailActivity : WhaleDetailActivity(), OnH5OtherClickListener {
    override val apiType: SelrenixType get() {
        return SelrenixType.WHALE_READ
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_whale2_detail
    }

    override fun initView() {
        super.initView()
        if (data != null) {
            // GsonUtils may return null for bad JSON, and setWebData then shows the not-found
            // page.
            mDetailBean = GsonUtils.get(data, WhaleBean::class.java)
            if (mDetailBean != null) {
                // Entries parsed from the intent are given status 1.
                mDetailBean!!.status = 1
            }
            setWebData()
        }
    }

    @JvmField
    var point = 0
    public override fun setWebData() {
        super.setWebData()
        // Resetting point to 0 limits the jump to the first call, so later results from the
        // provider do not scroll the page again.
        if (point != 0) {
            mWebView?.pointComment(h5Name())
            point = 0
        }
    }

    override fun getShareParams(): IShareParams? {
        val bean = mDetailBean
        // Sharing is offered only while a bean exists; the anonymous object captures that bean,
        // not the field, so later changes to mDetailBean do not affect it.
        return if (bean != null) object : IImageShareParams {
            override fun getContentId(): Int {
                return aid
            }

            override fun shareImage(shareImageListener: ShareImageListener) {
                // The image share opens WhaleWorldDialog with true for this reading type.
                WhaleWorldDialog(
                    this@WhaleReadDetailActivity, getContentId(),
                    true, shareImageListener
                ).show()
            }

            override fun shareTitle(): String? {
                return bean.title
            }

            override fun shareContent(): String? {
                return bean.content
            }

            override fun shareImage(): String? {
                return bean.cover
            }

            override fun shareUrl(): String? {
                // Example: an aid of 42 produces WHALE_READ_URL followed by 42.
                return Api.WHALE_READ_URL + getContentId()
            }

            override fun shareHeader(): String? {
                return "在数字尾巴的鲸闻·每日一言"
            }
        } else null
    }

    @JvmField
    var data: String? = null
    @JvmField
    var aid = 0
    /**
     * Backed by the injected aid field, whose default 0 applies when the route carries no aid.
     */
    override fun aid(): Int {
        return aid
    }

    override fun h5Name(): String {
        return "whale-reading-details"
    }

    override fun isWhaleArticle(): Boolean {
        return false
    }

    /**
     * Overrides the base class, which returns true.
     */
    override fun openScroll(): Boolean {
        return false
    }
}
