/*
 * Lets the user pick one of three image browsing modes, stored in preferences under imageSetting
 * as 0 (auto), 1 (original) or 2 (standard). initView looks up the six views and marks the row for
 * the saved value. onClick, fed by the listeners set in initEvent, moves the mark and saves the
 * new value. The lateinit fields are assigned only in initView, so it must run before any click
 * reaches onClick, or the first access throws.
 */
package com.selrenix.center.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.tool.Tools.Sp
import com.app.tool.Tools.Views
import com.selrenix.center.R

class ImageSettingActivity : ToolbarActivity(), InitTitle{
    private lateinit var vAuto: RelativeLayout
    private lateinit var ivSelect1: ImageView
    private lateinit var vOriginal: RelativeLayout
    private lateinit var ivSelect2: ImageView
    private lateinit var vStandard: RelativeLayout
    private lateinit var ivSelect3: ImageView
    override fun setContentView2() {
        setContentView(R.layout.activity_image_setting)
    }

    override fun initView() {
        ivSelect2 = findViewById(R.id.iv_select2)
        ivSelect1 = findViewById(R.id.iv_select1)
        ivSelect3 = findViewById(R.id.iv_select3)
        vStandard = findViewById(R.id.v_standard)
        vOriginal = findViewById(R.id.v_original)
        vAuto = findViewById(R.id.v_auto)
        // When nothing is saved this reads as 0 and marks the auto row; a value outside 0 to 2
        // matches no branch and leaves the marks as the layout sets them.
        when(Sp.getInfo("imageSetting", 0)){
            0-> {
                Views.showView(ivSelect1)
                Views.hideView(ivSelect2)
                Views.hideView(ivSelect3)
            }
            1-> {
                Views.showView(ivSelect2)
                Views.hideView(ivSelect1)
                Views.hideView(ivSelect3)
            }
            2-> {
                Views.showView(ivSelect3)
                Views.hideView(ivSelect1)
                Views.hideView(ivSelect2)
            }
        }
    }

    override fun initEvent() {
        setOnClick(vAuto, vOriginal, vStandard)
    }

    /**
     * Nothing to load; all state comes from the preference read in initView.
     */
    override fun initData() {
    }

    override fun initTitle(): String {
        return "图片浏览"
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Each branch shows its own mark, hides the other two and saves its number; these numbers
        // must match the ones initView reads back.
        when(v.id){
            R.id.v_auto ->{
                Views.showView(ivSelect1)
                Views.hideView(ivSelect2)
                Views.hideView(ivSelect3)
                Sp.save("imageSetting", 0)
            }
            R.id.v_original->{
                Views.showView(ivSelect2)
                Views.hideView(ivSelect1)
                Views.hideView(ivSelect3)
                Sp.save("imageSetting", 1)
            }
            R.id.v_standard->{
                Views.showView(ivSelect3)
                Views.hideView(ivSelect1)
                Views.hideView(ivSelect2)
                Sp.save("imageSetting", 2)
            }
        }
    }
}
