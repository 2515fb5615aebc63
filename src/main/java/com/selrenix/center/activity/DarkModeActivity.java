/*
 * Screen for choosing among a manual day theme, a manual night theme, and following the system
 * night setting. Choices are stored through the AppSwitch flags and applied through SkinManager,
 * either by loading night.skin or by restoring the default theme, while changeDarkMode highlights
 * the matching card. initView sets the first highlight and switch state from the stored flags, and
 * initEvent wires the three click handlers that change them.
 */
package com.selrenix.center.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.base.config.AppSwitch;
import com.app.base.intface.InitTitle;
import com.app.base.ui.ToolbarActivity;
import com.app.base.view.MessageButton;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.selrenix.center.R;
import com.evil.card.CardFrameLayout;
import com.skin.libs.SkinManager;

public class DarkModeActivity extends ToolbarActivity implements InitTitle {

    private MessageButton mSwitchButton;
    private RelativeLayout mSwitchLayout;

    private ImageView mIvDay;
    private ImageView mIvDark;
    private LinearLayout mLayoutDark;
    private LinearLayout mLayoutDay;
    private CardFrameLayout mCheckDay;
    private CardFrameLayout mCheckDark;

    @Override
    public int contentLayoutRes() {
        return R.layout.activity_dark_mode;
    }

    @Override
    public void initView() {
        mCheckDay = findViewById(R.id.check_day);
        mIvDay = findViewById(R.id.iv_day);
        mLayoutDay = findViewById(R.id.layout_day);
        mCheckDark = findViewById(R.id.check_dark);
        mIvDark = findViewById(R.id.iv_dark);
        mLayoutDark = findViewById(R.id.layout_dark);

        mSwitchButton = findViewById(R.id.switch_button);
        mSwitchLayout = findViewById(R.id.switch_layout);

        // The button is disabled; its checked state changes only through toggle and setCheck in
        // the handlers below, driven by clicks on the surrounding layout.
        mSwitchButton.setEnabled(false);
        // A stored manual night choice marks the dark card; otherwise the dark card is marked only
        // when SkinManager reports a loaded skin.
        if(AppSwitch.isNightMode()) {
            changeDarkMode(true);
        } else {
            changeDarkMode(SkinManager.getInstance().isHasSkin());
        }
        mSwitchButton.setCheck(AppSwitch.isSysNightMode());
    }

    /**
     * Highlights exactly one card: the chosen one gets the highlight color and a selected icon,
     * and the other goes transparent and unselected.
     */
    private void changeDarkMode(boolean darkMode) {
        if (darkMode) {
            mCheckDark.setCardBackgroundColor(0xff649BE1);
            mIvDark.setSelected(true);
            mCheckDay.setCardBackgroundColor(Color.TRANSPARENT);
            mIvDay.setSelected(false);
        } else {
            mCheckDay.setCardBackgroundColor(0xff649BE1);
            mIvDay.setSelected(true);
            mCheckDark.setCardBackgroundColor(Color.TRANSPARENT);
            mIvDark.setSelected(false);
        }
    }

    @Override
    public void initEvent() {
        RxView.debounceClick(mSwitchLayout).subscribe(new OnAction<RelativeLayout>() {
            @Override
            public void action(RelativeLayout layout) {
                //状态切换
                mSwitchButton.toggle();
                // Toggling always clears the manual night flag, so switching off leaves both flags
                // cleared.
                AppSwitch.setSysNightMode(mSwitchButton.isCheck());
                AppSwitch.setNightMode(false);
                //点击系统夜间模式
                if(mSwitchButton.isCheck()){
                    //如果当前夜间真实为夜间模式
                    if(SkinManager.getInstance().isNightMode()){
                        SkinManager.getInstance().loadSkin("night.skin");
                        changeDarkMode(true);
                    }else{
                        SkinManager.getInstance().restoreDefaultTheme();
                        changeDarkMode(false);
                    }
                }else{
                    // Switching off falls back to the default theme, not to an earlier manual
                    // choice, since both flags are now false.
                    SkinManager.getInstance().restoreDefaultTheme();
                    changeDarkMode(false);
                }
            }
        });

        RxView.debounceClick(mLayoutDay).subscribe(new OnAction<LinearLayout>() {
            @Override
            public void action(LinearLayout layout) {
                // Manual day clears both flags and unchecks the switch, so following the system is
                // turned off too.
                AppSwitch.setSysNightMode(false);
                AppSwitch.setNightMode(false);
                SkinManager.getInstance().restoreDefaultTheme();
                mSwitchButton.setCheck(false);
                changeDarkMode(false);
            }

        });
        RxView.debounceClick(mLayoutDark).subscribe(new OnAction<LinearLayout>() {
            @Override
            public void action(LinearLayout layout) {
                // Manual night sets only the night flag, which initView reads to mark the dark
                // card on the next visit.
                AppSwitch.setSysNightMode(false);
                AppSwitch.setNightMode(true);
                SkinManager.getInstance().loadSkin("night.skin");
                mSwitchButton.setCheck(false);
                changeDarkMode(true);
            }
        });
    }

    /**
     * Re-marks the cards from the flag the base class passes after a skin change.
     */
    @Override
    public void onSkinChange(boolean isSystemSkin) {
        super.onSkinChange(isSystemSkin);
        changeDarkMode(isSystemSkin);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public String initTitle() {
        return "深色模式";
    }
}
