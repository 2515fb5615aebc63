/*
 * Runs a vertically swiped feed of short videos that opens on one entry video, continuing the
 * playback already shared through SwitchUtil. startTActivity puts the entry in a static field, and
 * onCreate sets up detailPlayer to keep playing it. After 500 ms, initData starts a "next" and a
 * "prev" request. When both have answered or failed, initVideoAdapter builds the pager around the
 * entry, and playRunnable moves playback from detailPlayer to the current page fragment. Later
 * results are merged in through mPreRunnable and isNextRunnable, and on back the current video and
 * position are written to SwitchUtil for the previous screen.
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
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.app.base.AdapterUtils;
import com.app.base.intface.IEventBusInit;
import com.app.base.intface.IImmerse;
import com.app.base.popup.CommonPopupWindow;
import com.app.base.ui.BaseActivity;
import com.app.lib.rxandroid.RxAndroid;
import com.app.lib.rxandroid.SimpleObserver;
import com.app.tool.Tools;
import com.selrenix.interest.R;
import com.selrenix.interest.api.InterestApiModel;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.interest.event.ReturnEvent;
import com.selrenix.interest.video.adapter.VideoPagerAdapter;
import com.selrenix.interest.video.adapter.VideoPagerFragment;
import com.selrenix.interest.video.event.ShowToolbarEvent;
import com.selrenix.interest.video.inface.OnPlayNextVideoListener;
import com.selrenix.video.manager.SwitchUtil;
import com.selrenix.video.manager.VideoPlayManager;
import com.selrenix.video.view.SwitchVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoActivity extends BaseActivity implements IImmerse, IEventBusInit {

    /**
     * Shared-element transition name, used both when starting the activity and on detailPlayer, so
     * the tapped view animates into the player.
     */
    private static final String OPTION_VIEW = "video";

    protected VerticalViewPager mVerticalViewPager;
    protected VideoPagerAdapter mVideoPagerAdapter;
    protected BaseVideoHolder mBaseVideoHolder;
    protected RelativeLayout mTbTopic;

    protected CommonPopupWindow mMoreWindow;
    protected PowerManager.WakeLock mWakeLock;

    /**
     * These three runnables are null until initEvent assigns them, and initEvent runs only when
     * initVideoAdapter builds the pager.
     */
    protected Runnable isNextRunnable;
    protected Runnable mPreRunnable;
    protected Runnable playRunnable2;
    /**
     * Saves detailPlayer's play state, lets the current page fragment start from it, then hides
     * detailPlayer and the holder container 200 ms later so the page's own view shows. Callers
     * remove it before posting it, so triggers that arrive close together produce one run.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                VideoPagerFragment videoFragment = getVideoFragment();
                SwitchUtil.savePlayState(detailPlayer);
                if (videoFragment != null) {
                    videoFragment.onFirstPlay();
                }
                Tools.Handlers.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detailPlayer.setVisibility(View.GONE);
                        mBaseVideoHolder.rlContainer.setVisibility(View.GONE);
                    }
                }, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Latest results of the "prev" and "next" requests; mPreRunnable reverses mPreArticles in
     * place before prepending it.
     */
    protected List<InterestBean> mPreArticles, mNextArticles;
    protected SwitchVideo detailPlayer;
    /**
     * Static so startTActivity can hand it over without the intent; recycler sets it back to null.
     */
    private static InterestBean sInterestBean;
    /**
     * The first onStart only clears this flag; later starts resume or restart the current page's
     * video.
     */
    protected boolean isFirstResume = true;

    /**
     * Static completion gate: initData sets the counter to 2, one per direction, and each response
     * or error lowers it. For example, "next" answers first and the counter goes 2→1, so the flag
     * stays false; then "prev" answers and it goes 1→0, so the flag turns true and the pager is
     * built.
     */
    public static boolean isLoadDataComplete = false;
    public static int isLoadDataCompleteNumber = 2;

    /**
     * Stores the entry video in the static field before starting, because onCreate reads it from
     * there.
     */
    public static void startTActivity(Activity context,
                                      View view,
                                      InterestBean article) {
        Intent intent = new Intent(context, VideoActivity.class);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, OPTION_VIEW);
        sInterestBean = article;
        ActivityCompat.startActivity(context, intent, compat.toBundle());
    }

    /**
     * On portrait, fullscreen is left only if GSYVideoManager reports it active; both the manager
     * and the page fragment are told to leave it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果旋转了就全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            VideoPagerFragment videoFragment = getVideoFragment();
            if (videoFragment != null) {
                videoFragment.startWindowFullscreen();
            }
        } else {
            if (GSYVideoManager.isFullState(this)) {
                GSYVideoManager.backFromWindowFull(this);
                VideoPagerFragment videoFragment = getVideoFragment();
                if (videoFragment != null) {
                    videoFragment.backFull();
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry video is passed in this static field by startTActivity rather than through the
        // intent, so it is null if the activity is created any other way (recreated by the system
        // after process death or a rotation), and then there is no video to show.
        System.gc();
        super.onCreate(savedInstanceState);
        if (sInterestBean == null) {
            finish();
            return;
        }
        // Cleared again in recycler, so it is true only while this screen is alive.
        VideoPlayManager.isStartVideoActivity = true;
        setContentView(R.layout.activity_video);
        // Sets the mode that onPageSelected checks with isPlayOne; recycler ends it with
        // overPlayOne.
        SwitchUtil.setPlayOne();
        initPlayer();
        SwitchUtil.setLastTag(sInterestBean.getId() + "");
        mBaseVideoHolder = new BaseVideoHolder(this);
        mBaseVideoHolder.setArticle(sInterestBean);

        mTbTopic = findViewById(R.id.rl_container3);
        // The pager and its views are not built here; they wait until both requests in initData
        // have finished.
        Tools.Handlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
        // The lock is only created here; onStart acquires it and onStop releases it, keeping the
        // screen on while visible.
        PowerManager powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
        if (powerManager != null) {
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
    }

    /**
     * The player's existing callback is read before optionPlayer and set again afterwards, so that
     * callback is what remains on the player.
     */
    protected void initPlayer() {
        detailPlayer = findViewById(R.id.detail_player);
        VideoAllCallBack videoAllCallBack = detailPlayer.getVideoAllCallBack();
        SwitchUtil.optionPlayer(detailPlayer, sInterestBean.getLink());
        SwitchUtil.clonePlayState(detailPlayer);
        ViewGroup.LayoutParams layoutParams = detailPlayer.getLayoutParams();
        if (layoutParams != null && GSYVideoManager.instance().getCurPlayerManager() != null) {
            int videoWidth = GSYVideoManager.instance().getCurPlayerManager().getVideoWidth();
            int videoHeight = GSYVideoManager.instance().getCurPlayerManager().getVideoHeight();
            // Height keeps the video's aspect ratio at full screen width: for a 1280×720 video on
            // a 1080-wide screen, 1080 × 720 / 1280 = 607.
            layoutParams.height = (int) (AdapterUtils.getScreenWidth() * (videoHeight * 1.0f) / (videoWidth * 1.0f));
        }
        detailPlayer.setVideoAllCallBack(videoAllCallBack);
        detailPlayer.setSurfaceToPlay();
        ViewCompat.setTransitionName(detailPlayer, OPTION_VIEW);

    }

    /**
     * Called only from initVideoAdapter once the adapter exists, so the listener always has data
     * to read.
     */
    protected void initView() {
        mVerticalViewPager = (VerticalViewPager) findViewById(R.id.view_pager);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selections made before both requests finish are ignored.
                if (!isLoadDataComplete) {
                    return;
                }
                // In play-one mode only the handoff from detailPlayer is posted. Otherwise the
                // newly selected page is played and more items are fetched at the ends. With 5
                // items, selecting position 4 loads items after the video at 4, and selecting 0
                // loads items before the video at 0.
                if (isLoadDataComplete && SwitchUtil.isPlayOne()) {
                    Tools.Handlers.removeCallbacks(playRunnable);
                    Tools.Handlers.postDelayed(playRunnable, 500);
                } else {
                    Tools.Handlers.removeCallbacks(playRunnable2);
                    Tools.Handlers.postDelayed(playRunnable2, 500);
                    //如果即将滑到最后一个或者第一个
                    GSYVideoManager.onPause();
                    InterestBean interestBean = mVideoPagerAdapter.getData(position);
                    if (position == 0) {
                        loadData(interestBean, false);
                    }
                    if (position == mVideoPagerAdapter.getCount() - 1) {
                        loadData(interestBean, true);
                    }
                }
            }


        });
        // The first-use tip is shown until the flag is saved, either by a tap or automatically
        // after 3 s.
        if (!Tools.Sp.getInfo("isFirstTouch", false)) {
            try {
                ViewStub viewStub = findViewById(R.id.tip);
                View iv_vsContent = viewStub.inflate();
                iv_vsContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tools.Sp.save("isFirstTouch", true);
                        iv_vsContent.setVisibility(View.GONE);
                    }
                });
                iv_vsContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tools.Sp.save("isFirstTouch", true);
                        iv_vsContent.setVisibility(View.GONE);
                    }
                }, 3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the music stream only while the activity is resumed, and returning
        // true stops default handling.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                return true;

            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Resetting the counter before starting both requests makes the completion gate count exactly
     * these two answers.
     */
    protected void initData() {
        isLoadDataCompleteNumber = 2;
        isLoadDataComplete = false;
        loadData(sInterestBean, true);
        loadData(sInterestBean, false);
    }


    /**
     * Installs a static listener through which other code can advance the pager by one page. It
     * does not move while the player is fullscreen, and it treats a missing pager or adapter as
     * being at the last item.
     */
    protected void initEvent() {
        OnPlayNextVideoListener.sOnListener = new OnPlayNextVideoListener() {
            @Override
            public void onPlayNext() {
                if (mVerticalViewPager != null && mVideoPagerAdapter != null && mVerticalViewPager.getCurrentItem() < mVideoPagerAdapter.getCount() - 1) {
                    try {
                        if (!GSYVideoManager.isFullState(VideoActivity.this)) {
                            mVerticalViewPager.setCurrentItem(mVerticalViewPager.getCurrentItem() + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean isLastItem() {
                return mVerticalViewPager == null ||
                        mVideoPagerAdapter == null ||
                        mVerticalViewPager.getCurrentItem() >= mVideoPagerAdapter.getCount() - 1;
            }
        };

        // Playback for pages selected outside play-one mode; the page fragment plays directly, and
        // the holder container and detailPlayer are hidden.
        playRunnable2 = new Runnable() {
            @Override
            public void run() {
                try {
                    mBaseVideoHolder.rlContainer.setVisibility(View.GONE);
                    VideoPagerFragment videoFragment = getVideoFragment();
                    if (videoFragment != null) {
                        videoFragment.onPlay();
                    }
                    detailPlayer.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The items are prepended in reversed order, and the pager jumps without animation by
        // their count so the same video stays on screen. For example, with 3 new items, the page
        // at 0 becomes page 3. Playback is then handed over again after 1 s.
        mPreRunnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoPagerAdapter != null && mPreArticles != null) {
                    int moveToNumber = mPreArticles.size();
                    Collections.reverse(mPreArticles);
                    List<InterestBean> datas = new ArrayList<>();
                    datas.addAll(mPreArticles);
                    datas.addAll(mVideoPagerAdapter.getDatas());
                    mVideoPagerAdapter.setDatas(datas);
                    mVideoPagerAdapter.notifyDataSetChanged();
                    mVerticalViewPager.setCurrentItem(moveToNumber, false);
                    Tools.Handlers.removeCallbacks(playRunnable);
                    Tools.Handlers.postDelayed(playRunnable, 1000);
                }
            }
        };

        // Appends the later items to the end; the current position is unchanged, so no jump is
        // needed.
        isNextRunnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoPagerAdapter != null) {
                    mVideoPagerAdapter.addDatas(mNextArticles);
                    mVideoPagerAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Builds the list as previous items, the entry and then the next items, and emits the entry's
     * index. For example, with 2 previous and 3 next items the list has 6 entries and the entry is
     * at index 2. initEvent runs here first so the runnables and listener exist before the pager
     * is used.
     */
    private void initVideoAdapter() {
        RxAndroid.createOnThread(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                initEvent();
                mVideoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
                List<InterestBean> datas = new ArrayList<>();
                int moveToNumber = 0;
                if (mPreArticles != null) {
                    datas.addAll(mPreArticles);
                    moveToNumber = mPreArticles.size();
                }
                datas.add(sInterestBean);
                if (mNextArticles != null) {
                    datas.addAll(mNextArticles);
                }
                mVideoPagerAdapter.setDatas(datas);
                emitter.onNext(moveToNumber);
                emitter.onComplete();
            }
        }).subscribe(new SimpleObserver<Integer>() {
            @Override
            public void onNext(Integer moveToNumber) {
                initView();
                mVerticalViewPager.setAdapter(mVideoPagerAdapter);
                if (moveToNumber > 0) {
                    mVerticalViewPager.setCurrentItem(moveToNumber);
                }
                mVideoPagerAdapter.notifyDataSetChanged();
                // When there are no previous items, the entry is already the current page, so
                // playback is handed over here directly.
                if (mVideoPagerAdapter.getCount() == 1 || mPreArticles == null || mPreArticles.size() == 0) {
                    Tools.Handlers.removeCallbacks(playRunnable);
                    Tools.Handlers.postDelayed(playRunnable, 500);
                }
            }
        });
    }


    /**
     * A null entry returns before the counter is lowered. Requests are keyed "next" and "prev" by
     * direction.
     */
    protected void loadData(InterestBean articles, boolean isNext) {
        if (articles == null) {
            return;
        }

        provider().get(isNext ? "next" : "prev", InterestApiModel.class)
                .shortVideo()
                .setId(articles.getId())
                .setNext(isNext)
                .bindView((isLoadMore, result) -> {
                    // Success and error both lower the counter. The first answer that finds
                    // loading complete and no adapter builds the pager, even from an empty result.
                    // After that, only non-empty results are merged through the runnables.
                    isLoadDataCompleteNumber--;
                    if (isLoadDataCompleteNumber <= 0) {
                        isLoadDataComplete = true;
                    }
                    if (isNext) {
                        mNextArticles = result.getItems();
                        if (!Tools.Empty.isEmpty(mNextArticles) || isLoadDataComplete && mVideoPagerAdapter == null) {
                            if (isLoadDataComplete && mVideoPagerAdapter == null) {
                                initVideoAdapter();
                            } else {
                                Tools.Handlers.post(isNextRunnable);
                            }
                        }
                    } else {
                        mPreArticles = result.getItems();
                        if (!Tools.Empty.isEmpty(mPreArticles) || isLoadDataComplete && mVideoPagerAdapter == null) {
                            if (isLoadDataComplete && mVideoPagerAdapter == null) {
                                initVideoAdapter();
                            } else {
                                Tools.Handlers.post(mPreRunnable);
                            }
                        }
                    }

                }).bindErrorView((code, isLoadMore, msg) -> {
                    isLoadDataCompleteNumber--;
                    if (isLoadDataCompleteNumber <= 0) {
                        isLoadDataComplete = true;
                    }
                    // An error can also be the last of the two answers, so it must build the pager
                    // too, or the screen would stay empty.
                    if (isLoadDataComplete && mVideoPagerAdapter == null) {
                        initVideoAdapter();
                    }
                    showToast(msg);
                }).execute();
    }


    /**
     * If another player took over while this screen was hidden, the page restarts its video;
     * otherwise it resumes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            VideoPagerFragment videoFragment = getVideoFragment();
            if (videoFragment != null) {
                if (VideoPlayManager.isIsPlayingOther()) {
                    videoFragment.onVideoRestart();
                } else {
                    videoFragment.onVideoResume();
                }
            }
        }
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    /**
     * Returns null until the pager is built, so every caller checks for null.
     */
    private VideoPagerFragment getVideoFragment() {
        if (mVideoPagerAdapter != null
                && mVerticalViewPager != null) {
            int position = mVerticalViewPager.getCurrentItem();
            if (mVideoPagerAdapter != null) {
                return mVideoPagerAdapter.getItemFragment(position);
            }
        }
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the playing-other flag so that only playback elsewhere after this point makes the
        // next onStart restart instead of resume.
        VideoPlayManager.setPlayingOther(false);
        GSYVideoManager.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        recycler();
        super.onDestroy();
    }

    /**
     * Runs from onBackPressed and again from onDestroy. Clearing the static listener and the
     * posted runnables stops them from reaching this activity after it closes.
     */
    private void recycler() {
        sInterestBean = null;
        VideoPlayManager.isStartVideoActivity = false;
        try {
            SwitchUtil.overPlayOne();
            // Shared playback and its saved state are only released if no position was handed
            // back for the previous screen to continue.
            if (!SwitchUtil.isHasSwitch()) {
                SwitchUtil.release();
            }
            OnPlayNextVideoListener.sOnListener = null;
            Tools.Handlers.removeCallbacks(mPreRunnable);
            Tools.Handlers.removeCallbacks(isNextRunnable);
            Tools.Handlers.removeCallbacks(playRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // setBack must come before recycler, because recycler checks the hand-back flag that
        // setBack sets.
        setBack();
        recycler();
        super.onBackPressed();
    }

    /**
     * If a page fragment exists, its position and tag are handed back. Otherwise, if detailPlayer
     * is still visible, its position is handed back with the entry's id. If neither holds, only an
     * empty tag is stored and no hand-back is flagged.
     */
    private void setBack() {
        try {
            VideoPagerFragment videoFragment = getVideoFragment();
            if (videoFragment != null) {
                long seek = videoFragment.getCurrentSeek();
                SwitchUtil.setHasSwitch(true);
                SwitchUtil.setLastVideoSeek(seek);
                SwitchUtil.setLastTag(videoFragment.getCurrentTag());
            } else {
                if (detailPlayer != null && detailPlayer.getVisibility() == View.VISIBLE) {
                    long seek = detailPlayer.getCurrentPositionWhenPlaying();
                    SwitchUtil.setHasSwitch(true);
                    SwitchUtil.setLastVideoSeek(seek);
                    SwitchUtil.setLastTag(sInterestBean.getId() + "");
                } else {
                    SwitchUtil.setLastTag("");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A ReturnEvent posted elsewhere closes this screen by the same path as the back key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnEvent(ReturnEvent event) {
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowToolbarEvent(ShowToolbarEvent event) {
        // Both branches hide the holder container. Showing only reveals the topic bar, while
        // hiding animates it out over 200 ms if it is visible and also dismisses the more-options
        // popup.
        if (event.isShow()) {
            Tools.Views.hideView(mBaseVideoHolder.rlContainer);
            Tools.Views.showView(mTbTopic);
        } else {
            Tools.Views.hideView(mBaseVideoHolder.rlContainer);
            if (Tools.Views.isVisible(mTbTopic)) {
                Tools.Views.hideViewWithAnim(mTbTopic, 200);
            } else {
                Tools.Views.hideView(mTbTopic);
            }
            if (mMoreWindow != null) {
                mMoreWindow.dismiss();
            }
        }

    }

}
