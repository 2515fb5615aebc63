/*
 * Loads the "apply-for-test" page asset and passes it the JSON from the data route argument. The
 * same JSON is parsed off the main thread so that its id can be stored in the shared
 * EXPERIENCE_ID. The stored address is replaced by the one GetAddressModel returns. While the
 * keyboard is open, the page's next button is hidden. The screen closes when a started activity
 * returns RESULT_OK, which it passes back to its caller, or when a ResultEvent arrives.
 */
package com.selrenix.experience.activity

import android.app.Activity
import android.content.Intent
import com.app.base.db.AddressInfo
import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.lib.gson.GsonUtils
import com.app.lib.rxandroid.RxAndroid
import com.selrenix.experience.R
import com.selrenix.experience.api.GetAddressModel
import com.selrenix.experience.bean.ExperBean
import com.selrenix.experience.bean.ResultEvent
import com.selrenix.network.web.BaseX5WebView
import com.keyboard.monitor.KeyboardHelper
import io.reactivex.ObservableEmitter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 申请试用页面，申请参数以 JSON 形式通过路由参数 data 传入
 */
class ApplyProductActivity : ToolbarActivity(), IEventBusInit, InitTitle {
    @JvmField
    var data: String? = null
    lateinit var mWebView: BaseX5WebView
    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_apply
    }

    override fun initView() {
        mWebView = findViewById(R.id.web_view)
        KeyboardHelper.registerKeyboardListener(this) { isOpen: Boolean, height: Int ->
            if (isOpen) {
                // Hides the first element with class nextBtn-w while the keyboard is open; the
                // closed branch clears the inline style, restoring the page's own display value.
                mWebView.evaluateJavascript("javascript:document.getElementsByClassName(\"nextBtn-w\")[0].style.display=\"none\";", null)
            } else {
                mWebView.evaluateJavascript("javascript:document.getElementsByClassName(\"nextBtn-w\")[0].style.display=\"\";", null)
            }
        }
    }

    override fun initEvent() {}
    override fun initData() {
        mWebView.loadAsset("apply-for-test")
        // The JSON is handed to the page under the same key as the loaded asset.
        mWebView.loadData("apply-for-test", data)
        RxAndroid.createOnThread<ExperBean> { emitter: ObservableEmitter<ExperBean> ->
            emitter.onNext(GsonUtils.get(data, ExperBean::class.java))
        }
                .subscribeWithError<ExperBean> { experBean: ExperBean? -> EXPERIENCE_ID = experBean?.id ?:0 }
        getProvider(GetAddressModel::class).let {
            it
                .bindView { _: Boolean, allConfig: AddressInfo? ->
                    AddressInfo.deleteAll()
                    allConfig?.save()
                }
                .execute()
        }
    }

    override fun initTitle(): String? {
        return "众测申请"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code counts; only the result code decides whether this screen closes.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccessEvent(e: ResultEvent) {
        finish()
    }

    companion object {
        /**
         * A single process-wide value that each opened instance overwrites with its own parsed id.
         */
        var EXPERIENCE_ID = 0
    }
}
