package com.app.base.intface

/**
 * 页面搜索接口
 */
interface IFragmentSearch {
    /** 搜索 */

    fun onSearch()
}
