/*
 * Holds a CommonDialog that subclasses build in createDialog and set up in initView; show and
 * dismiss delegate to it.
 */
package com.app.base.dialog

import android.content.Context

abstract class BaseDialog(context: Context) {

    protected var context: Context
    protected var commonDialog: CommonDialog? = null

    init {
        this.context = context
        // Both calls run inside the base constructor, before any subclass fields are initialised.
        this.commonDialog = createDialog(this.context)
        initView(this.context)
    }

    protected abstract fun createDialog(context: Context): CommonDialog

    protected abstract fun initView(context: Context)

    open fun show() {
        commonDialog?.show()
    }

    open fun dismiss() {
        commonDialog?.dismiss()
    }
}
