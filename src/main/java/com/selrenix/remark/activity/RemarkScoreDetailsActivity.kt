/*
 * Shows a product's score details in a web view and opens the remark editor when the page asks for
 * it. `initData` loads the local page, then a provider for `ScoreDetailApi`, keyed by `aid`,
 * delivers results two ways: the parsed `ScoreBean` is kept in `score`, and the raw JSON is handed
 * to the page. The page calls back through `route`, which chooses the editor's extras from
 * whatever `score` holds at that moment.
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.selrenix.network.web.BaseX5WebView
import com.selrenix.network.web.IH5NativeClickListener
import com.selrenix.remark.R
import com.selrenix.remark.api.ScoreDetailApi
import com.selrenix.remark.bean.ScoreBean

class RemarkScoreDetailsActivity :
    ToolbarActivity(),
    IH5NativeClickListener {

    @JvmField
    var aid = 0
    /**
     * Both views are set in `initView`, so `initData` and `route` must not run before it, or
     * access throws `UninitializedPropertyAccessException`.
     */
    lateinit var mWebView: BaseX5WebView
    lateinit var smartRefreshLayout: BaseSmartRefreshLayout

    /**
     * Stays null until the first data arrives, and `route` branches on that.
     */
    private var score: ScoreBean? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_remark_params
    }

    override fun initView() {
        mWebView = findViewById(R.id.web_view)
        mWebView.setNativeClickListener(this)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        smartRefreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        mWebView.loadAsset("comment-score-details")
        // Errors only show a toast, so after a failure `score` keeps its previous value, possibly
        // null.
        getProvider(ScoreDetailApi::class)
            .setId(aid)
            .bindView { _, data ->
                score = data
            }
            .bindResponseJsonView { result ->
                mWebView.loadData("comment-score-details", result)
            }
            .bindErrorView { _, _, msg ->
                showToast(msg)
            }
            .byCache()
            .refresh()
    }

    /**
     * The `result` array is not read; only code 15 does anything.
     */
    override fun route(routeCode: Int, result: Array<out String>?) {
        // Route code 15 opens the remark editor
        if (routeCode == 15) {

            if (score != null) {
                // The user already has a remark (`mine`), so the editor opens in update mode with
                // that remark's id as "aid", its `product_id` and its score. The return skips the
                // branch below.
                score?.mine?.let {
                    ARouter.getInstance()
                        .build("/remark/RemarkEditActivity")
                        .withInt("aid", it.id)
                        .withInt("productId", it.product_id)
                        .withBoolean("isUpdate", true)
                        .withInt("score", it.score)
                        .withBoolean("have", true)
                        .navigation()
                    return
                }

                // Data loaded but no own remark: a new remark for this product, with "isUpdate"
                // and "have" false.
                ARouter.getInstance()
                    .build("/remark/RemarkEditActivity")
                    .withInt("productId", aid)
                    .withBoolean("isUpdate", false)
                    .withBoolean("have", false)
                    .navigation()
            } else {
                // Data not loaded yet: only "productId" is sent, so the editor gets no "isUpdate"
                // or "have" extras.
                ARouter.getInstance()
                    .build("/remark/RemarkEditActivity")
                    .withInt("productId", aid)
                    .navigation()
            }
        }
    }
}
