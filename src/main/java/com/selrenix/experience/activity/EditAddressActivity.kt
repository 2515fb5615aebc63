/*
 * Screen where the user confirms a name and phone number before applying. initData fills the form
 * from the last locally stored AddressInfo; if there is none, it fetches one through
 * GetAddressModel and fills the form from that. Save copies the trimmed fields into mAddressModel,
 * submits it through AddressApiModel and shows a progress dialog. When a routed message is
 * present, a successful address submit chains into ExperienceApplyModel. Success there posts
 * events, opens ApplySuccessActivity and finishes. Every success or error callback that ends the
 * chain dismisses the dialog.
 */
package com.selrenix.experience.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.db.AddressInfo
import com.app.base.event.RefreshEvent
import com.app.base.impl.EditChangeFontListener
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.dialoglib.RxProgressDialog
import com.app.lib.litepal.RxLitePal
import com.selrenix.common.dialog.SelectAddressDialog
import com.selrenix.experience.R
import com.selrenix.experience.api.AddressApiModel
import com.selrenix.experience.api.ExperienceApplyModel
import com.selrenix.experience.api.GetAddressModel
import com.selrenix.experience.bean.ResultEvent
import com.selrenix.experience.model.AddressModel

import org.greenrobot.eventbus.EventBus

class EditAddressActivity : ToolbarActivity(), InitTitle {
    lateinit var mEtName: EditText
    lateinit var mEtPhone: EditText
    lateinit var mTvSave: TextView

    /**
     * Assigned by initAddress, which initData calls before anything else, and replaced whenever
     * initAddress runs again; saveAddress writes the form into whichever instance is current.
     */
    private lateinit var mAddressModel: AddressModel

    /**
     * Set by the generated injector; null means only the address is saved, non-null is sent as the
     * apply content after the address succeeds.
     */
    @JvmField
    @Autowired
    var message: String? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_edit_address
    }

    override fun initView() {
        mEtName = findViewById(R.id.et_address_name)
        mEtPhone = findViewById(R.id.et_phone)
        mTvSave = findViewById(R.id.tv_save)
        FontRouter.changeFont(true, mTvSave)
        mEtName.addTextChangedListener(EditChangeFontListener(mEtName))
        mEtPhone.addTextChangedListener(EditChangeFontListener(mEtPhone))
    }

    override fun initEvent() {
        setOnClick(mTvSave)
    }

    override fun initData() {
        // A null result here sends initAddress down the fetch path instead of filling the form.
        initAddress(RxLitePal.findLast(AddressInfo::class.java))
        getProvider(AddressApiModel::class)
                .bindErrorView { _, _, s ->
                    getProvider(RxProgressDialog::class).dismiss()
                    showToast(s)
                }
                .bindView { b, result ->
                    showToast(result.errorMessage)
                    if (result.isSuccess) {
                        // Stores the submitted values locally, so the next findLast on this screen
                        // returns them.
                        mAddressModel.toAddressInfo().save()
                        // With no routed message only the address is saved and the progress dialog
                        // is dismissed here; otherwise the apply response dismisses it.
                        if (message == null) getProvider(RxProgressDialog::class).dismiss()
                        message?.let {
                            getProvider(ExperienceApplyModel::class)
                                    .setContent(it)
                                    .setId(ApplyProductActivity.EXPERIENCE_ID)
                                    .execute()
                        }
                    } else {
                        getProvider(RxProgressDialog::class).dismiss()
                    }
                }
        getProvider(ExperienceApplyModel::class)
                .bindView { b, result ->
                    getProvider(RxProgressDialog::class).dismiss()
                    // A null result counts as failure but shows no toast.
                    if (result?.isSuccess == true) {
                        // Both events are posted before navigating away, and finish removes this
                        // screen from the back stack.
                        EventBus.getDefault().post(ResultEvent())
                        EventBus.getDefault().post(RefreshEvent())
                        startActivity(Intent(this, ApplySuccessActivity::class.java))
                        finish()
                    } else {
                        result?.let { showToast(it.errorMessage) }
                    }
                }
                .bindErrorView { _, _, s ->
                    getProvider(RxProgressDialog::class).dismiss()
                    showToast(s)
                }
    }

    private fun initAddress(info: AddressInfo?) {
        // Each call builds a fresh model, so the fetch callback below, by calling back in,
        // replaces it and marks it as an update.
        mAddressModel = AddressModel()
        if (info != null) {
            mEtName.setText(info.name)
            mEtPhone.setText(info.mobile)
            mAddressModel.isUpdate = true
            FontRouter.boldFont(mEtName, mEtPhone)
        } else {
            getProvider(GetAddressModel::class)
                    .bindView { _, info1 ->
                        AddressInfo.deleteAll()
                        info1?.save()
                        if (info1 != null) {
                            // info1 is non-null here, so this call takes the first branch and
                            // cannot fetch again.
                            initAddress(info1)
                        }
                    }
                    .byCache()
                    .execute()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_save) {
            saveAddress()
        }
    }

    private fun saveAddress() {
        mAddressModel.name = getString(mEtName)
        mAddressModel.mobile = getString(mEtPhone)
        // The request is started before the dialog is shown, and every callback bound in initData
        // dismisses it.
        getProvider(AddressApiModel::class).setAddressModel(mAddressModel).execute()
        getProvider(RxProgressDialog::class).style2().message("正在保存").show()
    }

    private fun getString(textView: TextView): String {
        // Trims only leading and trailing characters up to the space code point, for example " abc
        // \t" becomes "abc".
        return textView.text.toString().trim { it <= ' ' }
    }

    override fun initTitle(): String = "确认报名信息"

    override fun onDestroy() {
        // Releases the address dialog before the base class tears down the activity.
        SelectAddressDialog.recycle()
        super.onDestroy()
    }
}
