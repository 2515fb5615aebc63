package com.selrenix.center.activity

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.Api
import com.app.base.DGApi
import com.app.base.DGVersion
import com.app.base.intface.InitTitle
import com.app.base.router.GoRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.DebugUtils
import com.app.base.utils.ToastUtils
import com.app.lib.rxview.OnDoubleClickListener
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.center.R
import com.skin.libs.SkinManager

/**
 * [关于我们，联系我们]
 */
class AboutActivity : ToolbarActivity(), InitTitle {

    /**
     * lateinit, so reading it before initView assigns it throws.
     */
    private lateinit var tvName: TextView

    private lateinit var tvVersion: TextView

    private var mTvFeedback: TextView?=null

    private var mTvPolicy: TextView?=null

    private var mTvRule: TextView?=null

    private var mTvCopyright: TextView?=null

    private var mIvIcon: ImageView?=null

    private var mTvProtocol: TextView? = null

    private var mTvRecord: TextView? = null
    override fun contentLayoutRes(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        tvName = findViewById(R.id.tv_name)
        tvVersion = findViewById(R.id.tv_version)
        mTvFeedback = findViewById(R.id.tv_feedback)
        mTvPolicy = findViewById(R.id.tv_policy)
        mTvRule = findViewById(R.id.tv_rule)
        mTvCopyright = findViewById(R.id.copyright)
        mIvIcon = findViewById(R.id.iv_icon)
        mTvProtocol = findViewById(R.id.tv_protocol)
        mTvRecord = findViewById(R.id.tv_record)
        tvName.text = "示例应用"
        tvVersion.text = "版本 " + Tools.App.getVersionName()

        val currentYear = Tools.Time.getYear(System.currentTimeMillis())
        mTvCopyright?.text = "Copyright © 2010 - $currentYear sampleapp.example All Rights Reserved."
        if(SkinManager.getInstance().isHasSkin){
            // 0xffe8e8e8 exceeds the Int range and is a Long literal in Kotlin; toInt keeps the
            // low 32 bits, giving the negative Int that ColorStateList.valueOf takes as an ARGB
            // color. Setting null removes the tint when no skin is applied.
            mIvIcon?.imageTintList = ColorStateList.valueOf(0xffe8e8e8.toInt());
        }else{
            mIvIcon?.imageTintList = null;
        }
    }

    override fun initEvent() {
        setOnClick(tvVersion, mTvFeedback, mTvRule,
                mTvPolicy, mTvProtocol, mTvRecord)
        RxView.doubleClick(mIvIcon).subscribe(object :OnDoubleClickListener{
            override fun onSingleClick(view: View) {

            }

            override fun onDoubleClick(view: View) {

            }

            // Long press on the icon opens the debug tools for developers
            override fun onLongClick(view: View) {
                // Both branches open the debug tools only for developers; when Api.isDebugs is
                // false, DebugUtils.init with the application runs first.
                if(Api.isDebugs) {
                    if (DGApi.isDeveloper()) {
                        DebugUtils.open();
                    }
                }else{
                    if (DGApi.isDeveloper()) {
                        DebugUtils.init(application);
                        DebugUtils.open();
                    }
                }
            }

        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Ids not listed here are ignored after the base handler runs.
        when (v.id) {
            R.id.tv_version -> ToastUtils.showShort(DGVersion.BUILD_NAME)
            R.id.tv_feedback -> openActivity(HelpActivity::class.java)
            R.id.tv_rule -> GoRouter.goBrowser(Api.COMMUNITY_GUIDELINES_URL)
            R.id.tv_policy -> GoRouter.goBrowser(Api.PRIVACY_POLICY_URL)
            R.id.tv_protocol -> GoRouter.goBrowser(Api.AGREEMENT_LICENSE_URL)
            R.id.tv_record -> GoRouter.openIntent(this, "https://beian.miit.gov.cn/");
        }
    }

    override fun onSkinChange(isHasSkin: Boolean) {
        super.onSkinChange(isHasSkin)
        if(isHasSkin){
            mIvIcon?.imageTintList = ColorStateList.valueOf(0xffe8e8e8.toInt());
        }else{
            mIvIcon?.imageTintList = null;
        }
    }
    override fun initTitle(): String {
        return ""
    }
}
