/*
 * Shows a splash ad, then opens HomeActivity and finishes itself. onCreate asks MobileAdSdk to
 * load the ad into the container. If that returns false it moves on at once; otherwise a 6-second
 * timer moves on unless the user clicked the ad. The listener shares mIsClickJumped and
 * mSnapshotJson with the activity. A click sets the flag so the timer and the close callback hold
 * back, and onResume moves on when the user returns. onNext checks isFinishing, so if several
 * triggers fire, home opens only once.
 */
package com.selsario.digit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.app.addition.ad.OnAdSplashListener;
import com.app.mvp.BaseMvpActivity;
import com.app.tool.Tools;
import com.selrenix.common.api.CommitAdApiModel;
import com.selrenix.common.sdk.MobileAdSdk;
import com.selsario.digit.R;
import com.gyf.immersionbar.ImmersionBar;
import com.skin.libs.SkinManager;

public class AdSplashActivity extends BaseMvpActivity {
    private FrameLayout adContainer;
    private View layoutLogo;
    private boolean mIsClickJumped;
    private OnAdSplashListener mOnAdSplashListener;
    private String mSnapshotJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skin registration and the bar setup happen before super.onCreate; unregisterSkin in
        // onDestroy pairs with this call.
        SkinManager.getInstance().registerSkin(this);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .flymeOSStatusBarFontColorInt(SkinManager.getInstance().getColor(R.color.colorPrimary))
                .navigationBarDarkIcon(!SkinManager.getInstance().isHasSkin())
                .navigationBarColorInt(SkinManager.getInstance().getColor(R.color.colorNavigationBar))
                .statusBarDarkFont(false)
                .fullScreen(false)
                .init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_mobile);

        initView();
        // Reset before the ad can report anything, so only the listener's click or close type 3
        // can set it.
        this.mIsClickJumped = false;
        initOnAdSplashListener();
        if (MobileAdSdk.loadSplashAd(this, this.adContainer, this.mOnAdSplashListener)) {
            // Fallback for an ad that never closes: after 6000 ms it moves on, unless a click
            // already left the screen, in which case onResume does it.
            Tools.Handlers.postDelayed(() -> {
                if (!this.mIsClickJumped) {
                    onNext();
                }
            }, 6000);
        } else {
            onNext();
        }
    }

    private void initView() {
        this.adContainer = (FrameLayout) findViewById(R.id.ad_container);
        this.layoutLogo = findViewById(R.id.f_logo);
    }

    private void initOnAdSplashListener() {
        this.mOnAdSplashListener = new OnAdSplashListener() {
            public void onSuccess() {
                AdSplashActivity.this.layoutLogo.setVisibility(View.GONE);
            }

            public void onSnapshot(String json) {
                AdSplashActivity.this.mSnapshotJson = json;
            }

            public void onClick() {
                AdSplashActivity.this.mIsClickJumped = true;
            }

            public void onClose(int type) {
                // A close of type 1 with a stored snapshot reports it through CommitAdApiModel
                // with type 4 and number 0; other types send nothing.
                if (type == 1 && AdSplashActivity.this.mSnapshotJson != null) {
                    new CommitAdApiModel().setJson(AdSplashActivity.this.mSnapshotJson).setType(4).setNumber(0).execute();
                }
                // Type 3 is handled like a click: the activity waits for onResume instead of
                // moving on now.
                if (type == 3) {
                    AdSplashActivity.this.mIsClickJumped = true;
                }
                if (!AdSplashActivity.this.mIsClickJumped) {
                    AdSplashActivity.this.onNext();
                }
            }
        };
    }

    /**
     * Empty, so Back does not leave the splash; onNext is the only way out.
     */
    public void onBackPressed() {
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(SkinManager.attachBaseContext(context));
    }

    protected void onResume() {
        super.onResume();
        // After a click the user comes back here from the ad, and this is where the flow continues
        // to home.
        if (this.mIsClickJumped) {
            onNext();
        }
    }

    protected void onDestroy() {
        SkinManager.getInstance().unregisterSkin(this);
        super.onDestroy();
    }

    private void onNext() {
        // Guards against repeated calls from the timer, the close callback and onResume, so only
        // the first starts HomeActivity.
        if (!isFinishing()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
