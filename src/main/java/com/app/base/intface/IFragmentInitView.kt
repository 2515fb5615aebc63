package com.app.base.intface

import android.view.View

/**
 * fragment相关初始化子View接口
 */
interface IFragmentInitView {
    /**
     * 初始化View
     */
    fun initView(rootView: View)
}
