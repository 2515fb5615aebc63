/*
 * Feedback form that sends a text message and an optional single picture through FeedBackModel.
 * Typing in the input and choosing a picture both update whether the submit button can be clicked.
 * Submitting shows a progress dialog, and the result arrives in onResponse or onError. Both of
 * those close the dialog and enable the button again. The fields are looked up in initView and
 * used in initEvent, so initView has to run first; otherwise the safe calls would quietly attach
 * nothing.
 */
package com.selrenix.center.activity

import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.app.base.bean.BaseResult
import com.app.base.router.PictureChoose
import com.app.base.ui.ToolbarActivity
import com.app.dialoglib.RxProgressDialog
import com.app.lib.impl.TextWatcherImpl
import com.app.lib.rxview.OnAction
import com.app.lib.rxview.RxView
import com.app.special.ClickButton
import com.app.special.OnCanClickListener
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.api.FeedBackModel
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class FeedbackActivity : ToolbarActivity(), OnCanClickListener, OnResponseView<BaseResult<Any>>,
    OnErrorView {

    /**
     * Holds the picture taken from the chooser, or null if none was picked or the chooser returned
     * an empty list. canClick reads its path at submit time.
     */
    var mMediaBean: LocalMedia? = null

    var mTvNext: ClickButton? = null
    var mEtInput: EditText? = null
    var mIvIcon: ImageView? = null
    var mRrlLayout: RelativeLayout? = null
    var mIvPic: ImageView? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        mTvNext = findViewById(R.id.tv_next)
        mEtInput = findViewById(R.id.et_input)
        mIvIcon = findViewById(R.id.iv_icon)
        mRrlLayout = findViewById(R.id.rrl_layout)
        mIvPic = findViewById(R.id.iv_pic)
    }

    override fun initEvent() {
        mTvNext?.setOnCanClickListener(this)
        mEtInput?.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(editable: Editable) {
                // The button can be clicked only while the input holds text. For example, deleting
                // the last character disables it.
                mTvNext?.setCanClick(editable.isNotEmpty())
            }
        })
        // A click on the picture area opens a single-picture chooser. The result replaces whatever
        // picture was chosen before.
        RxView.debounceClick(mRrlLayout)?.subscribe(OnAction<RelativeLayout> {
            PictureChoose.singleChoosePicture(context, object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>) {
                    // An empty result shows the placeholder icon again and drops any earlier
                    // picture, so no image path is sent.
                    if (result.isEmpty()) {
                        Tools.Views.showView(mIvIcon)
                        Tools.Views.hideView(mIvPic)
                        mMediaBean = null
                    } else {
                        // Only the first entry is used, because the chooser is opened for a single
                        // picture.
                        mMediaBean = result[0]
                        Tools.Views.hideView(mIvIcon)
                        Tools.Views.showView(mIvPic)
                        GlideUtils.loadWithDefault(mMediaBean?.path, mIvPic)
                    }
                    // The button state is recalculated from the text alone. A picture without text
                    // still leaves the button disabled.
                    mTvNext?.setCanClick(mEtInput!!.length() > 0)
                }

                override fun onCancel() {}
            })
        })
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then sends the current text and picture
     * path. The path is null when no picture was chosen. The method returns false, and onResponse
     * or onError later enable the button again.
     */
    override fun canClick(): Boolean {
        getProvider(RxProgressDialog::class).style2()
            .message("正在提交中")
            .cancelable(false)
            .show()

        getProvider(FeedBackModel::class)
            .setContent(mEtInput?.text?.toString())
            .setImage(mMediaBean?.path)
            .bindErrorView(this)
            .bindView(this)
            .execute()
        return false
    }

    /**
     * On success, shows the server message and closes the screen. In every case the dialog is
     * dismissed and the button is enabled again.
     */
    override fun onResponse(isMore: Boolean, data: BaseResult<Any>?) {
        getProvider(RxProgressDialog::class).dismiss()
        mTvNext?.setCanClick(true)
        if (data?.isSuccess == true) {
            showToast(data?.message)
            finish()
        }
        data?.showError()
    }

    /**
     * Shows the error message, dismisses the progress dialog and enables the button again, so the
     * user can retry.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
        getProvider(RxProgressDialog::class).dismiss()
        mTvNext?.setCanClick(true)
    }
}
