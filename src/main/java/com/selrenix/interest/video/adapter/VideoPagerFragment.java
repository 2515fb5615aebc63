/*
 * Shows one video page: a fragment wraps its view in a VideoDetailsHolder and binds an
 * InterestBean to it, wiring up playback controls and a share menu with favourite, share, delete
 * and report actions. The bean and the isLast flag come from outside, either as fields set before
 * the view exists or through onEvent afterwards, and initData runs on whichever path completes the
 * pair. A host drives playback through onPlay, onVideoRestart, onVideoResume and the full-screen
 * pair startWindowFullscreen and backFull. A delayed Runnable posted by backFull resets the player
 * to its completed cover; it is removed when playback starts, full screen opens or the fragment is
 * destroyed.
 */
package com.selrenix.interest.video.adapter;

import android.os.Bundle;
import android.view.View;

import com.app.base.Api;
import com.app.base.bean.BaseResult;
import com.app.base.ui.BaseFragment;
import com.app.base.utils.DGUtil;
import com.app.base.utils.QiniuImageUtils;
import com.app.tool.Tools;
import com.selrenix.common.api.CommonPresenter;
import com.selrenix.common.report.ReportDialog;
import com.selrenix.common.share.IFeedShareParams;
import com.selrenix.common.share.IShareParams;
import com.selrenix.common.sharemenu.IMoreListener;
import com.selrenix.common.sharemenu.IShareListener;
import com.selrenix.common.sharemenu.ShareCallback;
import com.selrenix.common.sharemenu.ShareMenuDialog;
import com.selrenix.common.sharemenu.SimpleMoreListener;
import com.selrenix.interest.R;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.interest.event.ReturnEvent;
import com.selrenix.network.SelrenixType;
import com.selrenix.network.SelrenixTypes;
import com.selrenix.video.manager.SwitchUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.greenrobot.eventbus.EventBus;

public class VideoPagerFragment extends BaseFragment {

    /**
     * Created in onViewCreated; most public methods below use it without a null check, so they
     * need the view to exist first.
     */
    private VideoDetailsHolder mVideoDetailsHolder;
    public InterestBean interestBean;
    public boolean isLast;

    /**
     * Posted only by backFull, 500 ms later; onPlay, startWindowFullscreen, backFull and onDestroy
     * remove it first, so at most one copy waits.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoDetailsHolder != null && mVideoDetailsHolder.videoPlayer != null) {
                int curPlayState = mVideoDetailsHolder.videoPlayer.getCurrentState();
                long curPosition = mVideoDetailsHolder.videoPlayer.getCurrentPositionWhenPlaying();
                long total = mVideoDetailsHolder.videoPlayer.getDuration();
                // reset to the completed cover when playback ended, is idle, failed or is near its end
                if (curPlayState == 6
                        || curPlayState == 0
                        || curPlayState == 7
                        || curPosition <= 0
                        || total - curPosition <= 50) {
                    // With total 10000 and position 9960 the gap is 40, which is at most 50, so
                    // the page goes back to its cover, reloads its path and shows the completed
                    // UI.
                    mVideoDetailsHolder.initCover();
                    mVideoDetailsHolder.initVideoPath();
                    mVideoDetailsHolder.videoPlayer.requestUiStateToComplete();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mVideoDetailsHolder = new VideoDetailsHolder(view);
        // Binding here covers the case where interestBean was assigned before the view was
        // created.
        initData();
    }

    @Override
    public int createViewRes() {
        return R.layout.holder_video_adapter;
    }

    protected void initData() {
        // Both onViewCreated and onEvent call this, so it binds only once both the bean and the
        // holder exist; a later onEvent rebinds everything.
        if (interestBean == null || mVideoDetailsHolder == null) return;
        mVideoDetailsHolder.setArticle(interestBean);
        mVideoDetailsHolder.initViewStatu();
        mVideoDetailsHolder.initEvent();
        mVideoDetailsHolder.initCover();
        mVideoDetailsHolder.setLastVideo(isLast);
        // The menu gets the author id and the current favourite state; each callback reads the
        // interestBean field when invoked, so it uses the bean current at click time.
        mVideoDetailsHolder.ivMore.setOnClickListener(v -> new ShareMenuDialog(v.getContext()).setType(SelrenixTypes.FEED)
                .setCallback(new ShareCallback() {
                    @Override
                    public IShareListener getShareListener() {
                        // Passes the current favourite state to CommonPresenter.favourite; the
                        // local is_favourite changes through BaseResult.negationBoolean only when
                        // the callback reports true, and a false result leaves it as is.
                        return () -> new CommonPresenter(interestBean.getId(), SelrenixType.FEED).favourite(interestBean.getIs_favourite() == 1, isCollect -> {
                            if (isCollect) {
                                interestBean.setIs_favourite(BaseResult.negationBoolean(interestBean.getIs_favourite()));
                            }
                        });
                    }

                    @Override
                    public IShareParams getShareParams() {
                        return new IFeedShareParams() {
                            @Override
                            public int getContentId() {
                                // The content id uses getAid, while the share URL, presenter and
                                // report use getId.
                                return interestBean.getAid();
                            }

                            @Override
                            public String shareTitle() {
                                return interestBean.getContent();
                            }

                            @Override
                            public String shareContent() {
                                return interestBean.getContent();
                            }

                            @Override
                            public String shareImage() {
                                // The share image is derived from the video link through
                                // QiniuImageUtils.
                                return QiniuImageUtils.getVideoPicUrl(interestBean.getLink());
                            }

                            @Override
                            public String shareUrl() {
                                return Api.INTEREST_DETAIL_URL + interestBean.getId();
                            }

                            @Override
                            public String shareHeader() {
                                return interestBean.getAuthor().getAvatar_path();
                            }

                            @Override
                            public int getSelrenixType() {
                                return SelrenixTypes.FEED;
                            }
                        };
                    }

                    @Override
                    public IMoreListener getMoreListener() {
                        return new SimpleMoreListener() {
                            @Override
                            public void onDelete() {
                                // After the delete call reports back, a ReturnEvent is posted on
                                // the default EventBus.
                                new CommonPresenter(interestBean.getId(), SelrenixType.FEED)
                                        .delete(() -> EventBus.getDefault().post(new ReturnEvent()));
                            }

                            @Override
                            public void onReport() {
                                new ReportDialog(getContext(), interestBean.getId(), true, SelrenixTypes.FEED).show();
                            }
                        };
                    }
                }).show(interestBean.getAuthor().getId(),
                        interestBean.getIs_favourite() == 1));
    }

    public void onVideoResume() {
        mVideoDetailsHolder.onResume();
    }

    /**
     * Restores the holder and reloads the path, then applies a seek carried over by SwitchUtil
     * only when its tag equals this bean's id in the String.valueOf form that getCurrentTag
     * returns; the flag and tag are then cleared so the seek applies once.
     */
    public void onVideoRestart() {
        mVideoDetailsHolder.onRestart();
        mVideoDetailsHolder.initVideoPath();
        if (SwitchUtil.isHasSwitch() && SwitchUtil.isSameTag(String.valueOf(interestBean.getId()))) {
            mVideoDetailsHolder.videoPlayer.setSeekOnStart(SwitchUtil.getLastVideoSeek());
            SwitchUtil.setHasSwitch(false);
            SwitchUtil.setLastTag(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the holder's pending next-play whenever the fragment pauses.
        mVideoDetailsHolder.cancelPlayNext();
    }

    public synchronized void onFirstPlay() {
        mVideoDetailsHolder.firstToPlay();
    }

    public boolean isPlaying() {
        // Returns false before onViewCreated instead of throwing.
        return mVideoDetailsHolder != null && mVideoDetailsHolder.videoPlayer.isPlaying();
    }

    public long getCurrentSeek() {
        return mVideoDetailsHolder.videoPlayer.getCurrentPositionWhenPlaying();
    }

    public String getCurrentTag() {
        return String.valueOf(interestBean.getId());
    }

    public void initVideoPath() {
        mVideoDetailsHolder.initVideoPath();
    }

    public void onPlay() {
        // Clears any pending post-fullscreen reset so it cannot act on a player that has just been
        // asked to play.
        Tools.Handlers.removeCallbacks(mRunnable);
        // Does nothing when already playing; otherwise reloads the path and auto-plays only on a
        // Wi-Fi connection, leaving the page loaded but idle on other networks.
        if (mVideoDetailsHolder != null && mVideoDetailsHolder.videoPlayer != null && !mVideoDetailsHolder.videoPlayer.isPlaying()) {
            mVideoDetailsHolder.initVideoPath();
            if (DGUtil.isWifiNet()) {
                mVideoDetailsHolder.autoPlay();
            }
        }
    }

    public void startWindowFullscreen() {
        Tools.Handlers.removeCallbacks(mRunnable);
        mVideoDetailsHolder.cancelPlayNext();
        // Clearing the reset and the next-play first keeps them from acting on the player while
        // full screen is up.
        mVideoDetailsHolder.videoPlayer.startWindowFullscreen(getContext(), false, true);
    }

    public void backFull() {
        mVideoDetailsHolder.cancelPlayNext();
        Tools.Handlers.removeCallbacks(mRunnable);
        // Removing before posting keeps one reset pending even if backFull is called repeatedly;
        // the delay lets the player settle before its state is read.
        Tools.Handlers.postDelayed(mRunnable, 500);
    }

    @Override
    public void onDestroy() {
        // Wrapped so that an exception during holder or player teardown still lets super.onDestroy
        // run; GSYVideoManager.onPause also pauses the library's shared player.
        try {
            Tools.Handlers.removeCallbacks(mRunnable);
            mVideoDetailsHolder.cancelPlayNext();
            mVideoDetailsHolder.videoPlayer.onVideoPause();
            GSYVideoManager.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Assigns both fields and then rebinds; before onViewCreated, initData returns early and
     * onViewCreated binds later.
     */
    public void onEvent(InterestBean interestBean, boolean isLast) {
        this.interestBean = interestBean;
        this.isLast = isLast;
        initData();
    }
}
