package com.app.base.intface

/** 页面返回 */

interface IFragmentReturn {
    /**
     * 返回
     */
    fun onReturn()
}
