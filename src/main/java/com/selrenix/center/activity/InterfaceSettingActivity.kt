/*
 * Shows a choice between two feed styles, stored through AppSwitch as 0 or 1, and marks the
 * current one by tinting its two preview cards and selecting its radio image. The click handlers
 * only write the new value and never redraw the screen themselves. The screen is redrawn by
 * updateUI, which runs once from initView and again each time an InterestSettingChangedEvent is
 * delivered on the main thread.
 */
package com.selrenix.center.activity

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import com.app.base.config.AppSwitch
import com.app.base.event.InterestSettingChangedEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.selrenix.center.R
import com.evil.card.CardFrameLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 界面设置
 */
class InterfaceSettingActivity : ToolbarActivity(), InitTitle, IEventBusInit {

    /**
     * Each lazy lookup calls findViewById on first access, so these views can only be used once
     * the layout from contentLayoutRes is in place.
     */
    private val classicLayout by lazy { findViewById<ViewGroup>(R.id.ll_classic) }
    private val classicFlowLayout by lazy { findViewById<CardFrameLayout>(R.id.cfl_classic_flow) }
    private val classicDetailLayout by lazy { findViewById<CardFrameLayout>(R.id.cfl_classic_detail) }
    private val classicRadio by lazy { findViewById<ImageView>(R.id.iv_classic_radio) }

    private val newLayout by lazy { findViewById<ViewGroup>(R.id.ll_new) }
    private val newFlowLayout by lazy { findViewById<CardFrameLayout>(R.id.cfl_new_flow) }
    private val newDetailLayout by lazy { findViewById<CardFrameLayout>(R.id.cfl_new_detail) }
    private val newRadio by lazy { findViewById<ImageView>(R.id.iv_new_radio) }

    override fun contentLayoutRes(): Int = R.layout.activity_interface_setting

    override fun initView() {
        updateUI()
    }

    private fun updateUI() {
        // Only 0 picks the classic style, and any other stored value shows the new style. For
        // example, both 1 and 2 tint the new cards.
        if (AppSwitch.getInterestSettingFeedStyle() == 0) {
            classicFlowLayout.setCardBackgroundColor(0xff649be1.toInt())
            classicDetailLayout.setCardBackgroundColor(0xff649be1.toInt())
            // The radio's selected state also records the current choice, and the click handlers
            // read it to decide whether anything needs to change.
            classicRadio.isSelected = true

            // Both branches set all six views, so the cards and radios of the two groups are never
            // left highlighted together.
            newFlowLayout.setCardBackgroundColor(Color.TRANSPARENT)
            newDetailLayout.setCardBackgroundColor(Color.TRANSPARENT)
            newRadio.isSelected = false
        } else {
            classicFlowLayout.setCardBackgroundColor(Color.TRANSPARENT)
            classicDetailLayout.setCardBackgroundColor(Color.TRANSPARENT)
            classicRadio.isSelected = false

            newFlowLayout.setCardBackgroundColor(0xff649be1.toInt())
            newDetailLayout.setCardBackgroundColor(0xff649be1.toInt())
            newRadio.isSelected = true
        }
    }

    override fun initEvent() {
        classicLayout.setOnClickListener {
            // A tap on the style that is already chosen writes nothing, so repeated taps leave the
            // setting untouched.
            if (!classicRadio.isSelected) {
                AppSwitch.setInterestSettingFeedStyle(0)
            }
        }
        newLayout.setOnClickListener {
            if (!newRadio.isSelected) {
                AppSwitch.setInterestSettingFeedStyle(1)
            }
        }
    }

    /**
     * This is delivered on the main thread because updateUI changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterestSettingChangedEvent(event: InterestSettingChangedEvent) {
        updateUI()
    }

    override fun initTitle(): String = "界面设置"
}
