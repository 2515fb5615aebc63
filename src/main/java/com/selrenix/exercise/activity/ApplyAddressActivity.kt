/*
 * Shows a sign-up form, fills it from the address the server returns, and on submit sends all nine
 * values together with the event id from the intent. initData runs the address request and binds
 * the handling for the apply request, which the submit click in initEvent executes. The page stays
 * open unless the server reports success.
 */
package com.selrenix.exercise.activity

import android.widget.EditText
import android.widget.TextView
import com.app.base.db.AddressInfo
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.selrenix.exercise.R
import com.selrenix.exercise.api.AddressInfoModel
import com.selrenix.exercise.api.ApplyApiModel
import com.selrenix.exercise.model.AddressModel

/**
 * Sign-up for event "aid": the form is filled with the address the server holds for the user,
 * and the submit button sends the form as the application.
 */
class ApplyAddressActivity : ToolbarActivity(), InitTitle {
    private lateinit var mEtName: EditText
    private lateinit var mEtMobile: EditText
    private lateinit var mEtProvince: EditText
    private lateinit var mEtCity: EditText
    private lateinit var mEtCountry: EditText
    private lateinit var mEtDetail: EditText
    private lateinit var mEtCode: EditText
    private lateinit var mEtQq: EditText
    private lateinit var mTvSubmit: TextView

    override fun contentLayoutRes(): Int = R.layout.activity_exercise_apply

    /**
     * Sets the lateinit fields that initData and initEvent read; using them before this throws.
     */
    override fun initView() {
        mEtName = findViewById(R.id.et_name)
        mEtMobile = findViewById(R.id.et_phone)
        mEtProvince = findViewById(R.id.et_province)
        mEtCity = findViewById(R.id.et_city)
        mEtCountry = findViewById(R.id.et_country)
        mEtDetail = findViewById(R.id.et_detail)
        mEtCode = findViewById(R.id.et_code)
        mEtQq = findViewById(R.id.et_qq)
        mTvSubmit = findViewById(R.id.tv_submit)
    }

    override fun initData() {
        getProvider(AddressInfoModel::class)
                .bindView { _, info: AddressInfo? ->
                    info?.let {
                        mEtName.setText(it.name)
                        mEtMobile.setText(it.mobile)
                        mEtProvince.setText(it.province)
                        mEtCity.setText(it.city)
                        mEtCountry.setText(it.country)
                        mEtDetail.setText(it.detail)
                        mEtCode.setText(it.code)
                    }
                }
                .execute()
        // This only binds the handling; nothing is sent until the submit click.
        getProvider(ApplyApiModel::class)
                .bindErrorView { _, _, s -> showToast(s) }
                .bindView { _, result ->
                    showToast(result.errorMessage)
                    if (result.isSuccess) {
                        finish()
                    }
                }
    }

    override fun initEvent() {
        mTvSubmit.setOnClickListener {
            // A missing aid is sent as 0. The fields go as typed, empty ones included, and each
            // tap sends a new request.
            getProvider(ApplyApiModel::class)
                    .setModel(AddressModel(intent.getIntExtra("aid", 0),
                            mEtName.text.toString(), mEtMobile.text.toString(),
                            mEtProvince.text.toString(), mEtCity.text.toString(),
                            mEtCountry.text.toString(), mEtDetail.text.toString(),
                            mEtCode.text.toString(), mEtQq.text.toString()))
                    .execute()
        }
    }

    override fun initTitle(): String = "活动报名"
}
