/*
 * Account-cancellation screen. It loads a web page from Api.UNSUBSCRIBE_URL and asks
 * CanUnsubscribeModel whether cancellation is allowed. A status of 200 enables the submit button,
 * and any other status disables it and changes its color. Submit opens a confirm dialog, and
 * confirming runs UnsubscribeModel, which finishes the activity on success. The activity is its
 * own OnErrorView, so failures from both requests end in onError.
 */
package com.selrenix.center.activity

import android.view.View

import com.app.base.Api
import com.app.base.bean.BaseResult
import com.app.base.dialog.CommonDialog
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.weight.FloridTextView
import com.selrenix.center.R
import com.selrenix.center.api.CanUnsubscribeModel
import com.selrenix.center.api.UnsubscribeModel
import com.selrenix.center.bean.MessageBean
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.web.BaseX5WebView

class UnsubscribeActivity : ToolbarActivity(), InitTitle, OnErrorView {
    private var mWebView: BaseX5WebView? = null
    private var mTvSubmit: FloridTextView? = null

    /**
     * This gate starts true, so a tap before the eligibility check returns still opens the dialog.
     * It is volatile, so writes from the request callback are visible to the click handler.
     */
    @Volatile
    private var isCanClick = true

    override fun contentLayoutRes(): Int {
        return R.layout.activity_unsubscribe
    }

    override fun initView() {
        mWebView = findViewById(R.id.web_view)
        mTvSubmit = findViewById(R.id.tv_submit)
        mWebView?.loadUrl(Api.UNSUBSCRIBE_URL)
    }

    override fun initEvent() {
        mTvSubmit?.setOnClickListener {
            // When the gate is false the tap does nothing, although the button itself stays
            // clickable.
            if (isCanClick) {
                CommonDialog.builder(this)
                        .setContentView(R.layout.dialog_un_subscribe)
                        .findViewById { dialog ->
                            dialog.findViewById<View>(R.id.tv_sure)
                                    .setOnClickListener {
                                        // The dialog closes before the request starts, and the
                                        // result is reported only by toast.
                                        dialog.dismiss()
                                        getProvider(UnsubscribeModel::class)
                                                .bindErrorView(this@UnsubscribeActivity)
                                                .bindView { _, result: BaseResult<*> ->
                                                    showToast(result.message)
                                                    // The screen closes only when the request succeeds.
                                                    // On failure the user stays here with the server
                                                    // message shown.
                                                    if (result.isSuccess) {
                                                        finish()
                                                    }
                                                }.execute()
                                    }
                            dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
                        }
                        .percentWidth(0.8f)
                        .create()
                        .show()
            }
        }
    }

    override fun initData() {
        getProvider(CanUnsubscribeModel::class)
                .bindErrorView(this)
                .bindView { _, result: BaseResult<MessageBean> ->
                    mTvSubmit?.text = result.result?.message ?: result.message
                    // Only status 200 enables the button, so for example 403 or 500 both disable
                    // it.
                    canUnsubscribe(result.status == 200)
                }
                .byCache()
                .execute()
    }

    private fun canUnsubscribe(click: Boolean) {
        isCanClick = click
        // The background mirrors the gate, with one fixed color when it is open and another when
        // it is closed.
        mTvSubmit?.setBackgroundColor(if (click) 0xFF73A3E6.toInt() else 0xFF9FA1A5.toInt())
    }

    override fun initTitle(): String {
        return "注销账户"
    }

    /**
     * The code and load-more flag are ignored, and every error shows only its message.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String) {
        showToast(message)
    }
}
