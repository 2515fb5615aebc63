package com.app.base.intface

/**
 * ui相关View初始化接口
 */
interface IUiInitView {
    /**
     * 初始化View
     */
    fun initView()
}
