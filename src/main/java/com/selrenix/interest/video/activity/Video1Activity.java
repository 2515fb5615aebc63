/*
 * Shows a vertical pager of short videos, starting from one InterestBean that startTActivity hands
 * over. onCreate builds the adapter around that bean, and initData asks the API for the items
 * after and before it. Each result is stored in mNextArticles or mPreArticles and merged into the
 * adapter by a runnable posted to the main handler. Every page change and every merge cancels and
 * reposts playRunnable one second later, and it starts the current page's fragment only on Wi-Fi.
 * Leaving calls setBack and then recycler, which clear the static bean, the static next-video
 * listener and all pending runnables.
 */
package com.selrenix.interest.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.app.base.config.AppSwitch;
import com.app.base.intface.IEventBusInit;
import com.app.base.intface.IImmerse;
import com.app.base.ui.BaseActivity;
import com.app.base.utils.DGUtil;
import com.app.tool.Tools;
import com.selrenix.interest.R;
import com.selrenix.interest.api.InterestApiModel;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.interest.event.ReturnEvent;
import com.selrenix.interest.video.adapter.VideoPagerAdapter;
import com.selrenix.interest.video.adapter.VideoPagerFragment;
import com.selrenix.interest.video.inface.OnPlayNextVideoListener;
import com.selrenix.video.manager.SwitchUtil;
import com.selrenix.video.manager.VideoPlayManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Video1Activity extends BaseActivity implements IImmerse, IEventBusInit {
    /**
     * Static hand-off slot shared by every instance of this activity; recycler resets it to null.
     */
    private static InterestBean sInterestBean;
    protected Runnable mPreRunnable;
    protected Runnable isNextRunnable;
    protected VideoPagerAdapter mVideoPagerAdapter;
    protected VerticalViewPager mVerticalViewPager;
    protected PowerManager.WakeLock mWakeLock;
    protected List<InterestBean> mPreArticles;
    protected List<InterestBean> mNextArticles;

    public static void startTActivity(Activity activity, InterestBean bean) {
        Intent intent = new Intent(activity, Video1Activity.class);
        // The bean is handed over through a static field rather than the Intent, so it must be set
        // before startActivity and is cleared again in recycler(); onCreate finishes without it.
        sInterestBean = bean;
        activity.startActivity(intent);
    }

    /**
     * Landscape cancels any pending autoplay before the current fragment goes fullscreen. Portrait
     * first leaves the player manager's fullscreen state and then restores the fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果旋转了就全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            VideoPagerFragment videoFragment = getVideoFragment();
            if (videoFragment!=null){
                Tools.Handlers.removeCallbacks(playRunnable);
                videoFragment.startWindowFullscreen();
            }
        } else {
            if (GSYVideoManager.isFullState(this)) {
                GSYVideoManager.backFromWindowFull(this);
            }
            VideoPagerFragment videoFragment = getVideoFragment();
            if (videoFragment!=null){
                videoFragment.backFull();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is added before super.onCreate so that it is in place when the base
        // activity sets up the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        // Recreated by the system (after process death or a rotation) the hand-off is empty, so
        // there is no video to show.
        if (sInterestBean == null) {
            finish();
            return;
        }
        // Set only after the bean check passes; onDestroy and recycler reset it to false.
        VideoPlayManager.isStartVideoActivity = true;
        setContentView(R.layout.activity_video1);
        initEvent();
        initView();
        mVideoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        mVideoPagerAdapter.setData(sInterestBean);
        mVerticalViewPager.setAdapter(mVideoPagerAdapter);
        // Removing before posting leaves at most one pending playRunnable; the same pair recurs
        // wherever playback is rescheduled.
        Tools.Handlers.removeCallbacks(playRunnable);
        Tools.Handlers.postDelayed(playRunnable, 1000);
        initData();
        // The lock is created here but acquired in onStart and released in onStop, so it is held
        // only while the screen is visible.
        mWakeLock = Tools.Activitys.keepScreen(this, "WakeLock");
    }

    protected void initView() {
        mVerticalViewPager = findViewById(R.id.view_pager);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Pauses the old video and schedules autoplay for the new page. Reaching the first
            // page loads earlier items and reaching the last loads later ones; with a single item,
            // index 0 triggers both requests.
            @Override
            public void onPageSelected(int index) {
                GSYVideoManager.onPause();
                Tools.Handlers.removeCallbacks(playRunnable);
                Tools.Handlers.postDelayed(playRunnable, 1000);
                if (index==0){
                    loadData(mVideoPagerAdapter.getData(index), false);
                }
                if (index == mVideoPagerAdapter.getCount() - 1) {
                    loadData(mVideoPagerAdapter.getData(index), true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // First-run hint: the ViewStub is inflated, and either a tap or a 3000 ms timer hides it
        // and turns the switch off, so the hint is not shown again.
        if (AppSwitch.isFirstVideoTouch()) {
            View iv_vsContent = ((ViewStub)findViewById(R.id.tip)).inflate();
            iv_vsContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSwitch.offFirstVideoTouch();
                    iv_vsContent.setVisibility(View.GONE);
                }
            });
            iv_vsContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppSwitch.offFirstVideoTouch();
                    iv_vsContent.setVisibility(View.GONE);
                }
            },3000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys change the music stream and consume the event only while resumed; any
        // other key, or any other state, falls through to the default handling.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both directions are requested around the starting bean; the two replies can arrive in either
     * order.
     */
    protected void initData() {
        loadData(sInterestBean, true);
        loadData(sInterestBean, false);
    }

    /**
     * The first onStart is skipped because onCreate already schedules playback; later starts
     * resume or restart the current fragment.
     */
    protected boolean isFirstResume = true;

    protected void initEvent() {
        // A static slot that each new instance overwrites; recycler sets it back to null so it
        // drops this activity.
        OnPlayNextVideoListener.sOnListener = new OnPlayNextVideoListener() {
            @Override
            public void onPlayNext() {
                // Advances only when a later page exists and the player is not fullscreen;
                // exceptions from the pager are printed and ignored.
                if (mVerticalViewPager != null && mVideoPagerAdapter != null && mVerticalViewPager.getCurrentItem() < mVideoPagerAdapter.getCount() - 1) {
                    try {
                        if (!GSYVideoManager.isFullState(Video1Activity.this)) {
                            mVerticalViewPager.setCurrentItem(mVerticalViewPager.getCurrentItem() + 1);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public boolean isLastItem() {
                return mVerticalViewPager == null || mVideoPagerAdapter == null || mVerticalViewPager.getCurrentItem() >= mVideoPagerAdapter.getCount() - 1;
            }
        };
        // Puts the previous items in front of the current data and keeps the same video on screen.
        // For example, data [A,B] with mPreArticles [Y,X] becomes [X,Y,A,B], and the pager jumps
        // to index 2, where A now sits. It jumps without animation.
        mPreRunnable = ()->{
            if (mVideoPagerAdapter == null || mPreArticles == null){
                return;
            }
            int insert = mPreArticles.size();
            Collections.reverse(mPreArticles);
            List<InterestBean> combined = new ArrayList<>();
            combined.addAll(mPreArticles);
            combined.addAll(mVideoPagerAdapter.getDatas());
            mVideoPagerAdapter.setDatas(combined);
            mVideoPagerAdapter.notifyDataSetChanged();
            mVerticalViewPager.setCurrentItem(insert,false);
            Tools.Handlers.removeCallbacks(playRunnable);
            Tools.Handlers.postDelayed(playRunnable, 1000);
        };
        // Appends the later items to the end, so the current index stays valid.
        isNextRunnable = () -> {
            if (mVideoPagerAdapter != null) {
                mVideoPagerAdapter.addDatas(mNextArticles);
                mVideoPagerAdapter.notifyDataSetChanged();
                Tools.Handlers.removeCallbacks(playRunnable);
                Tools.Handlers.postDelayed(playRunnable, 1000);
            }
        };
    }

    protected void loadData(InterestBean bean, boolean isNext) {
        // The reply callback only stores the items and posts the matching runnable; the merge
        // itself happens in that runnable on the main handler.
        provider().get(isNext ? "next" : "prev", InterestApiModel.class).shortVideo().setId(bean.getId()).setNext(isNext).bindView((isLoadMore, result) -> {
            if (isNext) {
                mNextArticles = result.getItems();
                Tools.Handlers.post(isNextRunnable);
            }else {
                mPreArticles = result.getItems();
                Tools.Handlers.post(mPreRunnable);
            }
        }).bindErrorView((code,isLoadMore,message)->{
            showToast(message);
            try {
                if (mVideoPagerAdapter==null || mVideoPagerAdapter.getCount() == 1){
                    GSYVideoManager.onPause();
                    Tools.Handlers.removeCallbacks(playRunnable);
                    Tools.Handlers.postDelayed(playRunnable, 1000);
                }
            }catch (Exception e){

            }
        }).execute();
    }
    /**
     * Runs after onCreate, so the wake lock built there is acquired on the first start as well.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            VideoPagerFragment videoFragment = getVideoFragment();
            if (videoFragment!=null){
                if (VideoPlayManager.isIsPlayingOther()) {
                    videoFragment.onVideoRestart();
                }else {
                    videoFragment.onVideoResume();
                }
            }
        }
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    /**
     * Returns null until both the adapter and the pager exist, for example when onCreate finished
     * early without a bean.
     */
    private VideoPagerFragment getVideoFragment() {
        if (mVideoPagerAdapter != null && mVerticalViewPager != null) {
            int index = mVerticalViewPager.getCurrentItem();
            if (mVideoPagerAdapter != null) {
                return mVideoPagerAdapter.getItemFragment(index);
            }
        }
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the playing-other flag and pauses playback on every stop, so onStart decides
        // between resume and restart from a fresh value.
        VideoPlayManager.setPlayingOther(false);
        GSYVideoManager.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The current position, playing state and tag are saved before recycler() runs, so the
        // hand-off values are set before it decides whether to release the player.
        setBack();
        recycler();
        super.onBackPressed();
    }

    /**
     * Stores the current fragment's playing state, position and tag in SwitchUtil for recycler and
     * for the screen returned to; with no fragment, nothing is stored.
     */
    private void setBack() {
        try {
            VideoPagerFragment videoFragment = getVideoFragment();
            if (videoFragment != null) {
                if (videoFragment != null) {
                    long seek = videoFragment.getCurrentSeek();
                    SwitchUtil.setHasSwitch(videoFragment.isPlaying());
                    SwitchUtil.setLastVideoSeek(seek);
                    SwitchUtil.setLastTag(videoFragment.getCurrentTag());
                } else {
                    SwitchUtil.setHasSwitch(false);
                    SwitchUtil.setLastVideoSeek(0);
                    SwitchUtil.setLastTag("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back navigation has already run recycler once; it runs again here for any other path that
     * destroys the activity.
     */
    @Override
    protected void onDestroy() {
        VideoPlayManager.isStartVideoActivity = false;
        recycler();
        super.onDestroy();
    }

    /**
     * Clears the hand-off bean and the started flag, hides the keyboard and finishes the
     * single-play state. It then drops the static listener and cancels every pending runnable, so
     * no merge or autoplay runs after leaving. Exceptions are printed and ignored.
     */
    private void recycler() {
        sInterestBean = null;
        VideoPlayManager.isStartVideoActivity = false;
        try {
            Tools.Keyboard.hideSoftInput(this);
            SwitchUtil.overPlayOne();
            // All players and the saved state are released unless the saved state says a video is
            // still playing, in which case both are left for the hand-off.
            if (!SwitchUtil.isHasSwitch()) {
                SwitchUtil.release();
            }
            OnPlayNextVideoListener.sOnListener = null;
            Tools.Handlers.removeCallbacks(mPreRunnable);
            Tools.Handlers.removeCallbacks(isNextRunnable);
            Tools.Handlers.removeCallbacks(playRunnable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Receives the event posted by BaseVideoHolder's return button and handles it like the back
     * key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnEvent(ReturnEvent event) {
        onBackPressed();
    }
    /**
     * Plays the current page's fragment only on a Wi-Fi connection; on other networks it does
     * nothing.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            VideoPagerFragment videoFragment = getVideoFragment();
            if (videoFragment!=null && DGUtil.isWifiNet()){
                videoFragment.onPlay();
            }
        }
    };
}
