package com.app.base.intface

/**
 * ui相关数据初始化接口
 */
interface IUiInitData {
    /**
     * 初始化数据
     */
    fun initData()
}
