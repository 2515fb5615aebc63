/*
 * Shows application details in a web view loaded from a local asset chosen by type, then fills the
 * page with the JSON that ApplyInfoModel returns. VerifyApplyApiModel is only configured in
 * initData; it runs when the page sends route code 12 and the user is logged in. A successful
 * submission posts RefreshEvent and closes the screen, and any RefreshEvent delivered here runs
 * ApplyInfoModel again. Both route and onSuccessEvent call execute on providers of the model
 * classes that initData configured.
 */
package com.selrenix.experience.activity

import com.app.base.db.AddressInfo
import com.app.base.event.RefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.LoginUtils
import com.app.lib.litepal.RxLitePal
import com.selrenix.experience.R
import com.selrenix.experience.api.ApplyInfoModel
import com.selrenix.experience.api.VerifyApplyApiModel
import com.selrenix.experience.bean.ApplyInfo
import com.selrenix.experience.bean.ProductBean
import com.selrenix.network.web.BaseX5WebView
import com.selrenix.network.web.IH5NativeClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplyInfoActivity : ToolbarActivity(), IEventBusInit, IH5NativeClickListener, InitTitle {
    @JvmField
    var aid = 0

    /**
     * A value of 0 loads the "view-apply-info" asset, and any other value loads
     * "verify-apply-info".
     */
    @JvmField
    var type = 0
    lateinit var mWebView: BaseX5WebView
    override fun contentLayoutRes(): Int {
        return R.layout.activity_testly_apply
    }

    override fun initView() {
        mWebView = findViewById(R.id.web_view)
        mWebView.setNativeClickListener(this)
    }

    override fun initData() {
        if (type == 0) {
            mWebView.loadAsset("view-apply-info")
        } else {
            mWebView.loadAsset("verify-apply-info")
        }
        getProvider(ApplyInfoModel::class).let {
            it.bindView { more: Boolean, applyInfo: ApplyInfo? ->
                this@ApplyInfoActivity.applyInfo = applyInfo
                // This assignment compiles only because ApplyInfo is a ProductBean type, so both
                // fields hold the same object.
                detailBean = applyInfo
                applyInfo?.address?.let {
                    // Removes every stored address before saving this one, so the received address
                    // becomes the only stored row; a null address leaves storage untouched.
                    RxLitePal.deleteAll(AddressInfo::class.java)
                    it.save()
                }
            }
                    .bindResponseJsonView {
                        // The raw response is always pushed under the "verify-apply-info" key,
                        // even when type 0 loaded the other asset.
                        mWebView.loadData("verify-apply-info", it)
                    }
                    .bindErrorView { _: Int, _: Boolean, msg: String? -> showToast(msg) }
                    .setId(aid)
                    .execute()
        }
        getProvider(VerifyApplyApiModel::class).let {
            it.setId(aid)
                .bindErrorView { _: Int, _: Boolean, msg: String? ->
                    showToast(msg)
                }
                .bindView { more: Boolean, result ->
                    showToast(result.errorMessage)
                    // The toast shows errorMessage on success and failure alike; only success
                    // posts the event and finishes.
                    if (result.isSuccess) {
                        // When this activity is registered, its own onSuccessEvent also receives
                        // this event, which reruns ApplyInfoModel before finish.
                        EventBus.getDefault().post(RefreshEvent())
                        finish()
                    }
                }
        }
    }

    override fun route(routeCode: Int, result: Array<String>) {
        // Code 12 submits the application; any other code is ignored.
        if (routeCode == 12) {
            if (LoginUtils.checkIsLogin(this)) {
                getProvider(VerifyApplyApiModel::class).execute()
            }
        }
    }

    var applyInfo: ApplyInfo? = null
    var detailBean: ProductBean? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccessEvent(e: RefreshEvent) {
        getProvider(ApplyInfoModel::class).execute()
    }

    override fun initTitle(): String? {
        return "确认申请信息"
    }
}
