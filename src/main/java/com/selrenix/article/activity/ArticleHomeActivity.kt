/*
 * Shows the fragment registered at "/article/ArticleHomeFragment", passing the position field as
 * its "position" int argument, and calls moduleReport(8) once the activity is created.
 */
package com.selrenix.article.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.FragmentActivity
import com.selrenix.article.R
import com.selrenix.common.api.ModuleReportApiModel

class ArticleHomeActivity: FragmentActivity(){

    /**
     * A plain public field so the generated injector can assign it. It stays 0 unless the intent
     * carries "position".
     */
    @JvmField
    public var position = 0

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }
    override fun initFragment(): Fragment {
        return ARouter.getInstance().build("/article/ArticleHomeFragment")
                .withInt("position",position)
                .navigation() as Fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleReportApiModel.moduleReport(8)
    }

}
