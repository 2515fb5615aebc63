/*
 * Shows the list of successful applicants in a web view. The bundled page is loaded first.
 * ProductRollModel is then queried with the routed aid, and its data is passed to the same page; a
 * failed request only shows a toast.
 */
package com.selrenix.experience.activity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.selrenix.experience.R
import com.selrenix.experience.api.ProductRollModel
import com.selrenix.network.web.BaseX5WebView

class ExperienceRollActivity : ToolbarActivity(), InitTitle{
    lateinit var mWebView: BaseX5WebView
    @JvmField
    @Autowired
    var aid = 0

    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_apply
    }

    override fun initView() {
        mWebView = findViewById(R.id.web_view)

    }

    override fun initData() {
        mWebView.loadAsset("apply-success-list")
        getProvider(ProductRollModel::class)
                .setId(aid)
                .bindErrorView { _, _, s -> showToast(s) }
                .bindView { _, data ->
                    mWebView.loadData("apply-success-list", data)
                }
                .execute()
    }

    override fun initTitle(): String = "申请成功名单"
}
