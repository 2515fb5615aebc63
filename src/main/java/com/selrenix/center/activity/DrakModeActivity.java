/*
 * Shows and changes the app's theme choice: day, dark, or following the system through a switch.
 * initView reads the saved "nightMode" and "SystemDrakMode" flags and the SkinManager state to set
 * the card highlight and the switch. initEvent wires three debounced click handlers. Each writes
 * both flags, then loads "night.skin" or restores the default theme. changeDrakMode is the single
 * place that paints the two option cards.
 */
package com.selrenix.center.activity;

import android.content.res.Configuration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.base.ui.ToolbarActivity;
import com.app.base.view.MessageButton;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.save.FastSaveUtils;
import com.selrenix.center.R;
import com.evil.card.CardFrameLayout;
import com.skin.libs.SkinManager;

public class DrakModeActivity extends ToolbarActivity {
    private MessageButton mSwitchButton;
    private CardFrameLayout mCheckDay;
    private ImageView mIvDay;
    private LinearLayout mLayoutDay;
    private CardFrameLayout mCheckDrak;
    private ImageView mIvDrak;
    private LinearLayout mLayoutDrak;
    private RelativeLayout mSwitchLayout;

    @Override
    public void setContentView2() {
        setContentView(R.layout.activity_dark_mode);
    }

    @Override
    public void initView() {
        mCheckDay = (CardFrameLayout) findViewById(R.id.check_day);
        mIvDay = (ImageView) findViewById(R.id.iv_day);
        mLayoutDay = (LinearLayout) findViewById(R.id.layout_day);
        mCheckDrak = (CardFrameLayout) findViewById(R.id.check_drak);
        mIvDrak = (ImageView) findViewById(R.id.iv_drak);
        mLayoutDrak = (LinearLayout) findViewById(R.id.layout_drak);
        mSwitchButton = (MessageButton) findViewById(R.id.switch_button);
        mSwitchLayout = (RelativeLayout) findViewById(R.id.switch_layout);
        // The switch itself is disabled, so its state changes only through setCheck and the toggle
        // in the switch layout's click handler.
        mSwitchButton.setEnabled(false);
        // The stored "nightMode" flag wins. Without it, the dark card is highlighted whenever
        // SkinManager reports a loaded skin, so nightMode false with a skin loaded still shows
        // dark.
        if (FastSaveUtils.getBoolean(this, "nightMode")) {
            changeDrakMode(true);
        } else {
            changeDrakMode(SkinManager.getInstance().isHasSkin());
        }
        // "SystemDrakMode" defaults to true when it was never saved, so a first visit shows the
        // switch on.
        mSwitchButton.setCheck(FastSaveUtils.getBoolean(this,"SystemDrakMode",true));
    }


    /**
     * Highlights exactly one card. The chosen one gets opaque colour 0xFF649BE1 and a selected
     * icon. The other gets 0x00000000, fully transparent in ARGB, and an unselected icon.
     */
    private void changeDrakMode(boolean drak) {
        if (drak) {
            mCheckDrak.setCardBackgroundColor(0xFF649BE1);
            mIvDrak.setSelected(true);
            mCheckDay.setCardBackgroundColor(0x00000000);
            mIvDay.setSelected(false);
        } else {
            mCheckDay.setCardBackgroundColor(0xFF649BE1);
            mIvDay.setSelected(true);
            mCheckDrak.setCardBackgroundColor(0x00000000);
            mIvDrak.setSelected(false);
        }
    }

    @Override
    public void initEvent() {
        RxView.debounceClick(mSwitchLayout).subscribe(new OnAction<RelativeLayout>() {
            @Override
            public void action(RelativeLayout relativeLayout) {
                // Toggling first makes isCheck below return the new state, which is the value
                // saved and the one that drives the theme choice.
                mSwitchButton.toggle();
                FastSaveUtils.get().editStart(getContext());
                FastSaveUtils.get().save("SystemDrakMode", mSwitchButton.isCheck());
                // Any switch change clears the manual dark choice, so initView afterwards falls
                // back to the SkinManager state.
                FastSaveUtils.get().save("nightMode", false);
                FastSaveUtils.get().editEnd();
                // When switched on, the theme follows SkinManager.isNightMode(): true loads
                // "night.skin", false restores the default. When switched off, the default theme
                // is always restored.
                if (mSwitchButton.isCheck()) {
                    if (SkinManager.getInstance().isNightMode()) {
                        SkinManager.getInstance().loadSkin("night.skin");
                        changeDrakMode(true);
                    } else {
                        SkinManager.getInstance().restoreDefaultTheme();
                        changeDrakMode(false);
                    }
                } else {
                    SkinManager.getInstance().restoreDefaultTheme();
                    changeDrakMode(false);
                }

            }
        });
        // Choosing day clears both flags, restores the default theme and unchecks the switch.
        RxView.debounceClick(mLayoutDay).subscribe(new OnAction<LinearLayout>() {
            @Override
            public void action(LinearLayout linearLayout) {
                FastSaveUtils.get().editStart(getContext());
                FastSaveUtils.get().save("SystemDrakMode", false);
                FastSaveUtils.get().save("nightMode", false);
                FastSaveUtils.get().editEnd();
                SkinManager.getInstance().restoreDefaultTheme();
                mSwitchButton.setCheck(false);
                changeDrakMode(false);
            }
        });

        // Choosing dark stores nightMode true, which initView checks first on the next visit.
        RxView.debounceClick(mLayoutDrak).subscribe(new OnAction<LinearLayout>() {
            @Override
            public void action(LinearLayout linearLayout) {
                FastSaveUtils.get().editStart(getContext());
                FastSaveUtils.get().save("SystemDrakMode", false);
                FastSaveUtils.get().save("nightMode", true);
                FastSaveUtils.get().editEnd();
                SkinManager.getInstance().loadSkin("night.skin");
                mSwitchButton.setCheck(false);
                changeDrakMode(true);
            }
        });
    }

    /**
     * Repaints the cards on every skin change, keeping the highlight in step with the applied
     * theme.
     */
    @Override
    public void onSkinChange(boolean drak) {
        super.onSkinChange(drak);
        changeDrakMode(drak);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
