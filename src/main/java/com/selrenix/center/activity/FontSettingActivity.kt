/*
 * Font size screen. Moving the slider resizes the preview text and saves the chosen position with
 * AppSwitch.fontAdjust. When the screen opens, the slider is set to the saved position.
 */
package com.selrenix.center.activity

import android.util.TypedValue
import android.widget.TextView
import com.app.base.config.AppSwitch
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.selrenix.center.R
import com.selrenix.center.view.SlideSelectView

class FontSettingActivity : ToolbarActivity(), InitTitle {
    private lateinit var tvContent: TextView
    private lateinit var slideSelectView: SlideSelectView
    override fun contentLayoutRes(): Int {
        return R.layout.activity_font_setting
    }

    override fun initView() {
        tvContent = findViewById(R.id.tv_content)
        slideSelectView = findViewById(R.id.slide_select_view)
        slideSelectView.setOnSelectListener { position ->
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, slideSelectView.selectTextSize)
            AppSwitch.fontAdjust(position)
        }
        // Restores the saved position after the listener has been attached.
        slideSelectView.setCurrentPosition(AppSwitch.fontAdjust())
    }

    override fun initTitle(): String {
        return "字体大小"
    }
}
