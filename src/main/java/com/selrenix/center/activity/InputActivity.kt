/*
 * Single-field edit screen set up from the intent extras "title", "message" and "type". Type 1
 * saves a new username after a confirmation dialog, and type 2 saves the profile introduction
 * without one. When the save succeeds, the cached user info is updated, and the new text goes back
 * to the caller as the "data" extra with RESULT_OK before the screen closes. Any other type sends
 * nothing on commit.
 */
package com.selrenix.center.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.bean.BaseResult
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.LoginUtils
import com.app.dialoglib.RxAlertDialog
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.api.UpdateUserInfoModel
import com.selrenix.center.api.UpdateUserNameModel
import com.selrenix.center.bean.PostUserInfo
import com.selrenix.commonview.view.BoldTextView

class InputActivity : ToolbarActivity() {
    var title: String? = ""
    var message: String? = ""
    var hint: String? = ""

    /**
     * Chooses what commit saves: 1 means username, 2 means introduction. The default 0 saves
     * nothing.
     */
    var type: Int = 0

    private var tvTitle: BoldTextView? = null
    private var tvCommit: TextView? = null
    private var toolbar: LinearLayout? = null
    private var etInput: EditText? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_input_message
    }

    override fun initView() {
        super.initView()
        tvTitle = findViewById(R.id.tv_title)
        tvCommit = findViewById(R.id.tv_commit)
        toolbar = findViewById(R.id.toolbar)
        etInput = findViewById(R.id.et_input)

        title = intent.getStringExtra("title")
        message = intent.getStringExtra("message")
        title = intent.getStringExtra("title")
        type = intent.getIntExtra("type", 0)

        tvTitle?.text = title
        etInput?.hint = hint

        etInput?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the commit label color changes here. The commit handler checks for empty
                // input on its own.
                tvCommit?.setTextColor(
                    resources.getColor(
                        if (s.isNullOrEmpty()) R.color.colorBFBFBF else R.color.color0F2540
                    )
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Filled in after the watcher is attached, so the commit color already matches the
        // pre-filled value.
        etInput?.setText(message)

        // Puts the cursor after the pre-filled text.
        Tools.Views.selectionEnd(etInput)

        RxView
            .debounceClick(tvCommit)
            .subscribe {
                // Empty input is ignored entirely. Nothing is sent and the keyboard stays open.
                if (!etInput?.text.isNullOrEmpty()) {
                    // The text is captured once here, so the dialog and the callbacks all use this
                    // value even if the field changes afterwards.
                    val input = etInput?.text?.toString()
                    if (type == 1) {
                        // The username request is sent only from the dialog's right button. The
                        // left button just closes the dialog.
                        getProvider(RxAlertDialog::class)
                            .message("确认修改昵称吗?修改后180天将无法更改")
                            .rightButton("确认")
                            .rightListener { dialog ->
                                getProvider(UpdateUserNameModel::class)
                                    .setUserName(input)
                                    .bindErrorView { code, isLoadMore, message ->
                                        showToast(message)
                                    }
                                    .bindView { isMore: Boolean, data: BaseResult<*> ->
                                        showToast(data.errorMessage)
                                        if (data.isSuccess) {
                                            // Updates the cached user so other screens show the
                                            // new name without reloading.
                                            LoginUtils.getInstance().myUserInfo?.username = input
                                            val intent = Intent()
                                            intent.putExtra("data", input)
                                            // The caller gets the new value under the "data"
                                            // extra.
                                            setResult(RESULT_OK, intent)
                                            finish()
                                        }
                                    }
                                    .execute()
                            }
                            .leftListener(null)
                            .leftButton("取消")
                            .show()
                    } else if (type == 2) {
                        // The introduction is saved directly, with no confirmation step.
                        getProvider(UpdateUserInfoModel::class)
                            .setData(
                                PostUserInfo().apply {
                                    introduce = input
                                }
                            )
                            .bindErrorView { code, isLoadMore, msg ->
                                showToast(msg)
                            }
                            .bindView { isMore: Boolean, data: BaseResult<*> ->
                                showToast(data.errorMessage)
                                if (data.isSuccess) {
                                    // The profile may be null; in that case the cached
                                    // introduction is left as it is.
                                    LoginUtils.getInstance().myUserInfo?.profile?.introduce = input

                                    val intent = Intent()
                                    intent.putExtra("data", input)
                                    setResult(RESULT_OK, intent)
                                    finish()
                                }
                            }
                            .execute()
                    }
                    // Runs as soon as the dialog or request has started, not after the result
                    // arrives.
                    Tools.Keyboard.hideSoftInput(this, etInput)
                }
            }
    }
}
