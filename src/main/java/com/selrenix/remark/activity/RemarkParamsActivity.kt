/*
 * Shows a product's parameter details in a web view. `initData` loads the local page, then asks
 * `RemarkApi` for the details of `aid`. Pull-to-refresh sends the same request again. This
 * activity is the Retrofit callback for both requests, so a response or a failure always ends the
 * refresh state.
 */
package com.selrenix.remark.activity

import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.ToastUtils
import com.selrenix.network.base.BaseErrorFilter
import com.selrenix.network.request.OkRequest
import com.selrenix.network.web.BaseX5WebView
import com.selrenix.remark.R
import com.selrenix.remark.api.RemarkApi
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemarkParamsActivity :
    ToolbarActivity(),
    OnRefreshListener,
    Callback<String> {

    @JvmField
    var aid = 0
    private var mWebView: BaseX5WebView? = null
    private var smartRefreshLayout: BaseSmartRefreshLayout? = null

    /**
     * The same name goes to `loadAsset` and to `loadData`, so the fetched body lands in the page
     * that was loaded.
     */
    private val h5Name = "comment-product-parameters"

    override fun contentLayoutRes(): Int {
        return R.layout.activity_remark_params
    }

    override fun initView() {
        mWebView = findViewById(R.id.web_view)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout?.setOnRefreshListener(this)
    }

    override fun initData() {
        mWebView?.loadAsset(h5Name)

        // This request is sent directly rather than through `onRefresh`, and its callback ends the
        // refresh that `autoRefresh` starts below.
        OkRequest.instance(RemarkApi::class.java).getProductParamsDetail(aid).enqueue(this)
        smartRefreshLayout?.autoRefresh()
        title = "参数详情"
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        OkRequest.instance(RemarkApi::class.java).getProductParamsDetail(aid).enqueue(this)
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        // The toast shows only for unsuccessful codes below 504: 404 or 503 shows it, while 504
        // and above stay silent. The body is passed on either way, and Retrofit's `body()` is null
        // for unsuccessful responses.
        if (!response.isSuccessful && response.code() < 504) {
            ToastUtils.showShort(BaseErrorFilter.byNetErrorMessage(call, response))
        }
        mWebView?.loadData(h5Name, response.body())
        smartRefreshLayout?.finishRefresh()
    }

    /**
     * Network or conversion failures reach here, so the page keeps whatever it last showed.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        ToastUtils.showShort(BaseErrorFilter.byThrowableMessage(t))
        smartRefreshLayout?.finishRefresh()
    }
}
