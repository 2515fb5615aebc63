/*
 * Contract letting a page load its data when onPageSelected is called.
 */
package com.app.base.intface

interface IFragmentLazyInit {
    /**
     * 选中当前页面（加载数据，做一些耗时操作）
     */
    fun onPageSelected()
}
