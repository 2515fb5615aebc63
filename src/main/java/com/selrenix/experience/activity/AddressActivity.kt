/*
 * Shows the delivery address for an application and submits that application. The address is read
 * first from the last locally stored AddressInfo record and then from the GetAddressModel
 * response. Both results go through initAddress, which also switches between the address panel and
 * the empty placeholder. Editing opens EditAddressActivity for a result, and the local record is
 * read again only when that screen returns RESULT_OK. Submitting sends message through
 * ExperienceApplyModel, whose callbacks are bound in initData. A success posts two events, opens
 * ApplySuccessActivity and closes this screen.
 */
package com.selrenix.experience.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.app.base.bean.BaseResult
import com.app.base.db.AddressInfo
import com.app.base.event.RefreshEvent
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.lib.litepal.RxLitePal
import com.app.tool.Tools
import com.selrenix.experience.R
import com.selrenix.experience.api.ExperienceApplyModel
import com.selrenix.experience.api.GetAddressModel
import com.selrenix.experience.bean.ResultEvent
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView

import org.greenrobot.eventbus.EventBus

class AddressActivity : ToolbarActivity(), InitTitle {
    /**
     * Filled from the "message" intent extra by the injector. When it is null, the submit button
     * skips the network request.
     */
    @JvmField
    var message: String? = null

    private var mTvNodo: TextView? = null
    private var mTvInput2: TextView? = null
    private var mRlNoAddress: RelativeLayout? = null
    private var mTvAddressName: TextView? = null
    private var mTvAddress: TextView? = null
    private var mTvPastalCode: TextView? = null
    private var mTvPhone: TextView? = null
    private var mTvEdit: TextView? = null
    private var mTvInput: TextView? = null
    private var mNestedScrollVeiw: NestedScrollView? = null

    override fun setContentView2() {
        setContentView(R.layout.activity_address)
    }

    override fun initView() {
        mTvNodo = findViewById(R.id.tv_no_address_info)
        mTvInput2 = findViewById(R.id.tv_input2)
        mRlNoAddress = findViewById(R.id.rl_no_address)
        mTvAddressName = findViewById(R.id.tv_address_name)
        mTvAddress = findViewById(R.id.tv_address)
        mTvPastalCode = findViewById(R.id.tv_pastal_code)
        mTvPhone = findViewById(R.id.tv_phone)
        mTvEdit = findViewById(R.id.tv_edit)
        mTvInput = findViewById(R.id.tv_input)
        mNestedScrollVeiw = findViewById(R.id.nested_scroll_veiw)

        FontRouter.changeFont(true, mTvNodo, mTvInput2, mTvAddressName,
                mTvAddress, mTvPastalCode, mTvPhone)

        // The address panel stays visible until initData loads a record or finds none.
        checkHasAddress(true)
    }

    override fun initEvent() {
        setOnClick(mTvInput2, mTvInput, mTvEdit)
    }

    override fun initData() {

        // The stored record is shown at once, before the network request returns. If no record
        // exists, findLast gives null and the placeholder is shown.
        initAddress(RxLitePal.findLast(AddressInfo::class.java))

        getProvider(GetAddressModel::class)
                ?.bindView(object : OnResponseView<AddressInfo> {
                    // The success flag is not checked here. A null info switches the view to the
                    // placeholder, even if a local address was shown just before.
                    override fun onResponse(success: Boolean, info: AddressInfo?) {
                        initAddress(info)
                    }
                })
                ?.execute()

        // This only binds the callbacks. The request itself is executed from onClick, after the
        // content and id are set.
        getProvider(ExperienceApplyModel::class)
                ?.bindView(object : OnResponseView<BaseResult<Any>> {
                    override fun onResponse(isAppend: Boolean, result: BaseResult<Any>?) {
                        if (result?.isSuccess == true) {
                            // Both events are posted before this screen finishes, so listeners
                            // hear of the result even though the activity closes.
                            EventBus.getDefault().post(ResultEvent())
                            EventBus.getDefault().post(RefreshEvent())
                            startActivity(Intent(this@AddressActivity, ApplySuccessActivity::class.java))
                            finish()
                        } else {
                            showToast(result!!.errorMessage)
                        }
                    }
                })
                ?.bindErrorView(object : OnErrorView {
                    override fun onError(code: Int, flag: Boolean, errorMessage: String?) {
                        showToast(errorMessage)
                    }
                })
    }

    private fun initAddress(info: AddressInfo?) {
        checkHasAddress(info != null)
        info?.let {
            mTvAddressName?.text = it.name
            // The full address shown is province, city, country and detail joined in that order.
            mTvAddress?.text = Tools.Strings.join(arrayOf(it.province, it.city, it.country, it.detail))
            mTvPastalCode?.text = it.code
            mTvPhone?.text = it.mobile
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_input -> {
                //提交
                if (message != null) {
                    // Submits the message with the fixed id ApplyProductActivity.EXPERIENCE_ID.
                    getProvider(ExperienceApplyModel::class)?.setContent(message!!)?.setId(ApplyProductActivity.EXPERIENCE_ID)
                            ?.execute()
                } else { //无申请内容时直接发送结果消息
                    // Even without an application message, listeners still get a ResultEvent, so
                    // the flow that opened this screen can go on.
                    EventBus.getDefault().post(ResultEvent())
                    finish()
                }
            }
            R.id.tv_input2 -> {
                // The add button and the edit button both use the same request code, so
                // onActivityResult handles them the same way.
                openActivityForResult(EditAddressActivity::class.java,EDIT_ADDRESS_REQUEST_CODE)
            }
            R.id.tv_edit -> {
                openActivityForResult(EditAddressActivity::class.java,EDIT_ADDRESS_REQUEST_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit leaves the address that is already shown unchanged.
        if (requestCode == EDIT_ADDRESS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            initAddress(RxLitePal.findLast(AddressInfo::class.java))
        }
    }

    private fun checkHasAddress(isHave: Boolean) {
        mNestedScrollVeiw?.visibility = if (isHave) View.VISIBLE else View.GONE
        mRlNoAddress?.visibility = if (isHave) View.GONE else View.VISIBLE
    }


    override fun initTitle(): String {
        return "确认收货地址"
    }
    companion object{
        /**
         * The request code is matched in onActivityResult so that only results from
         * EditAddressActivity reload the address.
         */
        const val EDIT_ADDRESS_REQUEST_CODE = 0x302
    }

}
