package com.app.base.intface

/**
 * ui相关事件初始化接口
 */
interface IUiInitEvent {
    /**
     * 初始化事件
     */
    fun initEvent()
}
