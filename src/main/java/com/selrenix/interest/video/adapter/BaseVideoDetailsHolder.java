/*
 * Binds one InterestBean feed item to a full-page video card: setArticle fills the author, date,
 * counters and text and wires the comment, reply and like buttons, while initVideoPath and
 * initCover hand the item's link to the FeedDetailVideo player. Toolbar visibility is not changed
 * here; showToolBar and hideToolBar post a ShowToolbarEvent on the default EventBus, and the
 * return button posts a ReturnEvent the same way. After playback ends, startPlayNext posts
 * mPlayNextRunnable once a second to count down from 3 and then asks
 * OnPlayNextVideoListener.sOnListener to advance, and cancelPlayNext removes the pending step.
 * setArticle must run before initVideoPath, initCover or any click, because they all read
 * interestBean.
 */
package com.selrenix.interest.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.impl.OnClickUserHeaderListener;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.LoginUtils;
import com.app.tool.Tools;
import com.selrenix.common.api.CommonPresenter;
import com.selrenix.common.comment.CommentDialog;
import com.selrenix.common.helper.ContentHelper;
import com.selrenix.commonview.view.LikeButton;
import com.selrenix.commonview.view.NumberView;
import com.selrenix.interest.R;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.interest.event.ReturnEvent;
import com.selrenix.interest.video.MyBottomSheetDialog;
import com.selrenix.interest.video.event.ShowToolbarEvent;
import com.selrenix.interest.video.inface.OnPlayNextVideoListener;
import com.selrenix.network.SelrenixType;
import com.selrenix.video.manager.SwitchUtil;
import com.selrenix.video.utils.VolumeUtils;
import com.selrenix.video.view.FeedDetailVideo;

import org.greenrobot.eventbus.EventBus;

public class BaseVideoDetailsHolder extends RecyclerView.ViewHolder {

    protected ImageView ivCover;
    protected FeedDetailVideo videoPlayer;
    protected ImageView ivReturn;

    protected ImageView ivHead;
    protected TextView tvUsername;
    protected TextView tvTime;
    protected ImageView ivMore;

    /*底部工具条*/
    protected RelativeLayout rlToolbar;
    protected SeekBar seekBar;
    protected TextView tvStartTime;
    protected TextView tvEndTime;
    protected ImageView ivFull;

    protected TextView tvContent;

    protected LinearLayout rlContainer4;
    protected RelativeLayout rlContainer;

    protected LikeButton tvZan;
    protected NumberView tvPingl;
    protected NumberView tvShare;
    protected TextView tvSay;

    protected MyBottomSheetDialog mSheetDialog;

    protected ImageView ivVolume;

    protected RelativeLayout rlContainer2;

    protected ProgressBar seekVolume;

    /**
     * The item currently shown; it stays null until setArticle runs, and every method that reads
     * it assumes it is set.
     */
    protected InterestBean interestBean;

    private final boolean isFirst = true;
    protected boolean isLastVideo = false;
    /**
     * This is static, so every holder instance shares one countdown value. Both startPlayNext and
     * the runnable reset it to 3.
     */
    protected static int playNextTime = 3;
    /**
     * Each run decrements first. Starting at 3, the label reads 2 after one second and 1 after
     * two, and on the third run the count reaches 0, so the replay label is shown and the next
     * video is requested. While the bottom sheet dialog is showing, the run shows the replay label
     * and does not post again, which stops the countdown without advancing.
     */
    protected Runnable mPlayNextRunnable = new Runnable() {
        @Override
        public void run() {
            playNextTime--;
            if (mSheetDialog != null && mSheetDialog.isShowing()) {
                videoPlayer.setRelayText("重播");
                return;
            }

            if (playNextTime > 0) {
                videoPlayer.setRelayText(playNextTime + " 秒后自动播放下一条视频");
                itemView.postDelayed(mPlayNextRunnable, 1000);
            } else {
                videoPlayer.setRelayText("重播");
                playNextTime = 3;
                if (OnPlayNextVideoListener.sOnListener != null) {
                    OnPlayNextVideoListener.sOnListener.onPlayNext();
                }
            }
        }
    };

    public BaseVideoDetailsHolder(View itemView) {
        super(itemView);
        findView(itemView);
    }

    /**
     * Looks up every child view by id. It runs from the constructor, so an override in a subclass
     * executes before that subclass's own field initializers.
     */
    protected void findView(View itemView) {
        ivCover = itemView.findViewById(R.id.iv_cover);
        videoPlayer = itemView.findViewById(R.id.video_player);
        ivReturn = itemView.findViewById(R.id.iv_return);
        ivHead = itemView.findViewById(R.id.iv_head);
        tvUsername = itemView.findViewById(R.id.tv_username);
        tvTime = itemView.findViewById(R.id.tv_time);
        ivMore = itemView.findViewById(R.id.iv_more);
        rlToolbar = itemView.findViewById(R.id.rl_toolbar);
        seekBar = itemView.findViewById(R.id.seek_bar);
        ivFull = itemView.findViewById(R.id.iv_full);
        tvStartTime = itemView.findViewById(R.id.tv_start_time);
        tvEndTime = itemView.findViewById(R.id.tv_end_time);
        tvContent = itemView.findViewById(R.id.tv_content);

        tvZan = itemView.findViewById(R.id.tv_zan);
        tvPingl = itemView.findViewById(R.id.tv_pingl);
        tvShare = itemView.findViewById(R.id.tv_share);
        tvSay = itemView.findViewById(R.id.tv_say);

        rlContainer4 = itemView.findViewById(R.id.rl_container4);
        rlContainer = itemView.findViewById(R.id.rl_container);

        ivVolume = itemView.findViewById(R.id.iv_volume);
        seekVolume = itemView.findViewById(R.id.seek_volume);
        rlContainer2 = itemView.findViewById(R.id.rl_container2);

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ReturnEvent());
            }
        });
    }

    /**
     * Resets the seek bar and the elapsed label to zero before loading the item's link. The player
     * itself is set as the seek bar's listener, so drags go straight to it.
     */
    public void initVideoPath() {
        seekBar.setProgress(0);
        tvStartTime.setText("00:00");
        videoPlayer.setUpHttpUrl(interestBean.getLink());
        seekBar.setOnSeekBarChangeListener(videoPlayer);
    }

    public ViewGroup.MarginLayoutParams getMarginParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    protected void showToolBar() {
        EventBus.getDefault().post(new ShowToolbarEvent(true));
    }

    protected void hideToolBar() {
        EventBus.getDefault().post(new ShowToolbarEvent(false));
    }

    /**
     * Shows the overlay and toolbar and hides the volume panel through alpha 0. It then syncs the
     * volume bar and icon with the media volume: volume[0] is the current level and volume[1] the
     * maximum, and a current level of 0 or below selects the muted icon.
     */
    public void initViewStatu() {
        Tools.Views.showView(rlContainer);
        showToolBar();

        rlContainer2.setAlpha(0);
        int[] volume = VolumeUtils.getMediaVolume(getContext());
        seekVolume.setMax(volume[1]);
        if (seekVolume != null) {
            seekVolume.setProgress(volume[0]);
        }
        if (volume[0] <= 0) {
            if (ivVolume != null) {
                ivVolume.setImageResource(R.drawable.volume_off_icon);
            }
        } else {
            if (ivVolume != null) {
                ivVolume.setImageResource(R.drawable.volume_icon);
            }
        }
    }

    /**
     * Turns off clicking, enabling, selection and focus on the volume bar, so it only displays the
     * level and cannot be dragged.
     */
    protected void initEvent() {
        seekVolume.setClickable(false);
        seekVolume.setEnabled(false);
        seekVolume.setSelected(false);
        seekVolume.setFocusable(false);

    }

    public void initCover() {
        videoPlayer.initCover(interestBean.getLink());
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Drops a pending countdown step; if nothing is posted, the call has no effect.
     */
    public void cancelPlayNext() {
        itemView.removeCallbacks(mPlayNextRunnable);
    }

    /**
     * Resets the count to 3 and shows it at once. When a listener exists and reports that more
     * items follow, the first tick is posted one second later. Otherwise isLastVideo decides: true
     * shows only the replay label, and false still starts the countdown.
     */
    public void startPlayNext() {
        playNextTime = 3;
        if(OnPlayNextVideoListener.sOnListener != null && !OnPlayNextVideoListener.sOnListener.isLastItem()) {
            videoPlayer.setRelayText(playNextTime + " 秒后自动播放下一条视频");
            itemView.postDelayed(mPlayNextRunnable, 1000);
        } else if (isLastVideo) {
            videoPlayer.setRelayText("重播");
        } else {
            videoPlayer.setRelayText(playNextTime + " 秒后自动播放下一条视频");
            itemView.postDelayed(mPlayNextRunnable, 1000);
        }
    }

    /**
     * Stores the bean and renders it. created_at is multiplied by 1000 because the formatter is
     * given milliseconds, so a value of 60 seconds becomes 60000.
     */
    public void setArticle(InterestBean bean) {
        this.interestBean = bean;

        tvTime.setText(Tools.Time.formatTimeStatus(this.interestBean.getCreated_at() * 1000L,
                "yyyy-MM-dd"));
        tvPingl.setNumber(this.interestBean.getCommentnum());
        tvZan.setPraiseNumber(this.interestBean.getLiketimes());
        tvShare.setNumber(this.interestBean.getShared());

        tvUsername.setText(this.interestBean.getAuthor().getUsername());
        ContentHelper.setContent(tvContent, this.interestBean.getContent());

        GlideUtils.INSTANCE.loadUserHeader(getContext(), this.interestBean.getAuthor().getAvatar_path(), ivHead);
        // A single listener opens the author's page for both the avatar and the username.
        OnClickUserHeaderListener onAuthorListener = new OnClickUserHeaderListener(this.interestBean.getAuthor().getId());
        ivHead.setOnClickListener(onAuthorListener);
        tvUsername.setOnClickListener(onAuthorListener);
        // Before opening the detail screen, the player is released through SwitchUtil and the
        // current position is stored there. The two branches differ only in the hasSwitch flag,
        // which records whether the video was playing.
        tvPingl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoPlayer.isPlaying()) {
                    SwitchUtil.release();
                    SwitchUtil.setHasSwitch(true);
                    SwitchUtil.setLastVideoSeek(videoPlayer.getCurrentPositionWhenPlaying());
                } else {
                    SwitchUtil.release();
                    SwitchUtil.setHasSwitch(false);
                    SwitchUtil.setLastVideoSeek(videoPlayer.getCurrentPositionWhenPlaying());
                }

                ARouter.getInstance()
                        .build("/interest/InterestDetailActivity")
                        .withInt("aid", interestBean.getId())
                        .withObject("data", interestBean)
                        .navigation();
            }
        });
        tvSay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment dialog opens only for a logged-in user with a bound phone; if either
                // check fails, the click returns without a dialog.
                if(!LoginUtils.checkIsLogin(v.getContext()) || !LoginUtils.checkBindPhone(v.getContext())) {
                    return;
                }
                new CommentDialog(v.getContext(), interestBean.getId(), 4).show();
            }
        });
        tvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter receives the current liked state (is_like == 1). The callback then
                // updates the bean and the button: when unchanged is true the count stays,
                // otherwise it moves by one toward the new state, so 10 likes with isLike true
                // becomes 11.
                new CommonPresenter(interestBean.getId(), SelrenixType.FEED).like(interestBean.getIs_like() == 1,
                        new CommonPresenter.ContentPresenterLikeCallback() {
                    @Override
                    public void like(boolean isLike, boolean unchanged) {
                        int number;
                        if (unchanged) {
                            number = interestBean.getLiketimes();
                        } else {
                            number = interestBean.getLiketimes();
                            if (isLike) {
                                number++;
                            } else {
                                number--;
                            }
                        }
                        interestBean.setIs_like(isLike ? 1 : 0);
                        interestBean.setLiketimes(number);
                        tvZan.setPraiseNumber(interestBean.getLiketimes());
                        tvZan.setCheck(isLike);
                    }
                });

            }
        });
    }

    /**
     * startPlayNext reads this only when the listener is absent or reports the last item.
     */
    public void setLastVideo(boolean lastVideo) {
        isLastVideo = lastVideo;
    }
}
