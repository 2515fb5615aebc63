/*
 * Calls FontRouter.changeFont on the EditText with true when its text becomes non-empty and false
 * when it is emptied, recording the last value in isBold so further edits that keep the same state
 * make no call.
 */
package com.app.base.impl

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText

import com.app.base.router.FontRouter

/**
 * 监听输入框加粗
 */
class EditChangeFontListener(val editText: EditText) : TextWatcher {
    var isBold: Boolean? = false

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s)) {
            if (isBold!!) {
                FontRouter.changeFont(editText, false)
            }
            isBold = false
        } else {
            if (!isBold!!) {
                FontRouter.changeFont(editText, true)
            }
            isBold = true
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {}
}
