/*
 * Contract for fragments that respond to an edit action via onEdit.
 */
package com.app.base.intface

interface IFragmentEdit {
    /**
     * 编辑
     */
    fun onEdit()
}
