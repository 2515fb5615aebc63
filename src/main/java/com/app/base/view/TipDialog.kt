/*
 * Shows two-button confirmation dialogs through RxAlertDialog. The left button gets no listener,
 * and the right button forwards its click to the caller's listener.
 */
package com.app.base.view

import android.content.Context

import com.app.base.R
import com.app.dialoglib.OnDialogButtonClickListener
import com.app.dialoglib.RxAlertDialog
import com.skin.libs.SkinManager

object TipDialog {

    /**
     * tipTitle:dialog提示文字标题
     * cancelButton:dialog取消按钮
     * sureButton:dialog确定按钮
     * listener：监听方法
     */
    fun showTip(context: Context?, tipTitle: String, tip: String, cancelButton: String, sureButton: String, listener: OnDialogButtonClickListener) {
        // Title, message and button colours are read from SkinManager on each call, so the dialog
        // follows the skin that is active when it is shown.
        RxAlertDialog.with(context)
                .widthPercent(0.72f)
                .title(tipTitle)
                .titleTextColor(SkinManager.getInstance().getColor(R.color.color454545))
                .message(tip)
                .messageTextColor(SkinManager.getInstance().getColor(R.color.color454545))
                .leftButton(cancelButton)
                .leftButtonTextColor(SkinManager.getInstance().getColor(R.color.color0076FF))
                .leftListener(null)
                .rightButton(sureButton)
                .rightButtonTextColor(SkinManager.getInstance().getColor(R.color.color0076FF))
                .rightListener(listener)
                .show()
    }

    /**
     * tipTitle:dialog提示文字标题
     * cancelButton:dialog取消按钮
     * sureButton:dialog确定按钮
     * listener：监听方法
     */
    fun showTip1(context: Context?, tipTitle: String, tip: String, cancelButton: String, sureButton: String, listener: OnDialogButtonClickListener) {
        // Same dialog as showTip but with no colour overrides, so RxAlertDialog's default text
        // colours apply.
        RxAlertDialog.with(context)
                .widthPercent(0.72f)
                .title(tipTitle)
                .message(tip)
                .leftButton(cancelButton)
                .leftListener(null)
                .rightButton(sureButton)
                .rightListener(listener)
                .show()
    }

}
