/*
 * Shows a page in a BaseX5WebView: the local page is loaded first, then the server's text for
 * event aid is passed into it. A failed request shows a toast instead.
 */
package com.selrenix.exercise.activity

import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.selrenix.exercise.R
import com.selrenix.exercise.api.LineRollApiModel
import com.selrenix.network.web.BaseX5WebView

/**
 * The roll (入选名单) of an offline event "aid": the list page is loaded, then the roll from the
 * server is passed into it.
 */
class LineRollActivity : ToolbarActivity(), InitTitle {
    lateinit var mWebView: BaseX5WebView

    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_apply
    }

    override fun initView() {
        mWebView = findViewById(R.id.web_view)
    }

    override fun initData() {
        mWebView.loadAsset("apply-success-list")
        getProvider(LineRollApiModel::class)
                .setId(intent.getIntExtra("aid", 0))
                .bindErrorView { _, _, s -> showToast(s) }
                .bindView { _, s -> mWebView.loadData("apply-success-list", s) }
                .execute()
    }

    override fun initTitle(): String = "入选名单"
}
