/*
 * Plays a feed video in place and hands it over to a full-screen activity. onBindData loads the
 * item's link into a FeedListVideo lazily, shows a cover built from that link, and records the
 * item and its id. A tap on the player or the cover goes one of two ways: a playing video has its
 * state saved in SwitchUtil and the live player passed to VideoActivity, while an idle one clears
 * SwitchUtil and opens Video1Activity. When the list resumes, onResumePlay checks SwitchUtil and
 * posts run(), which restores the saved seek, starts playback and clears the switch state. The
 * IVideoHolder methods let the list play, pause and find this player.
 */
package com.selrenix.interest.holder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.QiniuImageUtils
import com.selrenix.common.helper.ContentHelper
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.video.activity.Video1Activity
import com.selrenix.interest.video.activity.VideoActivity
import com.selrenix.video.listener.IVideoHolder
import com.selrenix.video.manager.SwitchUtil
import com.selrenix.video.manager.VideoPlayManager
import com.selrenix.video.view.FeedListVideo

open class InterestShortVideoHolder(itemView: View, positionType: Int) :
        BaseInterestHolder(itemView,positionType), Runnable, IVideoHolder {
    private var ivCover: ImageView? = null
    private var tvContent: TextView? = null
    private var mVideoPlayer: FeedListVideo? = null

    /**
     * Null until the first bind, so a tap before that does nothing.
     */
    private var interestBean: InterestBean? = null
    private var videoUrl: String? = null
    private var videoId: String? = null


    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)
        ContentHelper.setInterestContent(tvContent, bean.content, bean.keyword)

        interestBean = bean
        mVideoPlayer?.setSwitchUrl(bean.link)
        mVideoPlayer?.setSwitchCache(true)
        // The play tag is the same id string kept in videoId, which onResumePlay later compares
        // through SwitchUtil.isSameTag.
        mVideoPlayer?.setPlayTag(bean.getId().toString())
        mVideoPlayer?.setUpLazyUrl(bean.link)
        // The cover image URL is derived from the video link, not taken from a separate field.
        val url = QiniuImageUtils.getVideoPicUrl(bean.link)
        GlideUtils.loadWithDefault(url, ivCover)

        mVideoPlayer?.setThumbImageView(ivCover)
        // Keeps the thumbnail layer visible so the cover shows until playback starts.
        mVideoPlayer?.getThumbImageViewLayout()?.visibility = View.VISIBLE
        videoUrl = bean.link
        videoId = bean.getId().toString()

        // A tap elsewhere on the item opens the detail page. Only the player and the cover, wired
        // in initView, take the video path.
        itemView.setOnClickListener { view ->
            ARouter.getInstance()
                    .build("/interest/InterestDetailActivity")
                    .withObject("data", bean)
                    .withInt("aid", bean.getId())
                    .navigation()
        }

    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivCover = findViewById(R.id.iv_cover)
        tvContent = findViewById(R.id.tv_content)
        mVideoPlayer = findViewById(R.id.video_player)
        // The wifi tip flag is read once, when the views are created.
        mVideoPlayer?.setNeedShowWifiTip(VideoPlayManager.isNeedWifiPlay)
        mVideoPlayer?.setSwitchCache(true)

        mVideoPlayer?.setOnSingleClickListener {
            videoItemClick()
        }

        ivCover?.setOnClickListener {
            videoItemClick()
        }
    }

    private fun videoItemClick() {
        if (interestBean != null) {
            if ((mVideoPlayer != null && mVideoPlayer!!.isPlaying)) {
                SwitchUtil.savePlayState(mVideoPlayer)
                // The player is set as the manager's last listener before VideoActivity takes it
                // over.
                mVideoPlayer?.getGSYVideoManager()?.setLastListener(mVideoPlayer)
                VideoActivity.startTActivity(
                        getActivity(),
                        mVideoPlayer,
                        interestBean)
            } else {
                // Nothing is playing, so no switch state is kept for the next screen.
                SwitchUtil.release()
                Video1Activity.startTActivity(getActivity(), interestBean)
            }
            
        }
    }

    private fun getActivity(): Activity {
        // Precondition: the holder's context must be an Activity, or this cast throws.
        return context as Activity
    }

    /**
     * The order matters: the saved seek is read before it is cleared, and the switch flags are
     * reset so the next resume takes the plain autoWifiPlay branch.
     */
    override fun run() {
        mVideoPlayer?.onVideoReset()
        mVideoPlayer?.setSeekOnStart(SwitchUtil.getLastVideoSeek())
        mVideoPlayer?.autoWifiPlay()
        SwitchUtil.setHasSwitch(false)
        SwitchUtil.setLastTag(null)
        SwitchUtil.setLastVideoSeek(0)
    }

    override fun onViewDetachedFromWindow() {
       pauseVideo()
    }

    override fun onResumePlay() {
        // A player left partly transparent, for example at alpha 0.5, is restored to 1.
        if ((mVideoPlayer?.alpha ?: 0f) < 1) {
            mVideoPlayer?.setAlpha(1f)
        }
        if (SwitchUtil.isHasSwitch()) {
            if (SwitchUtil.isSameTag(videoId)) {
                // Removing any pending run first means repeated resumes leave only one scheduled
                // restore.
                mVideoPlayer?.removeCallbacks(this)
                mVideoPlayer?.postDelayed(this, 500L)
            } else {
                // The switch was for a different item, so the saved position is dropped and run()
                // starts this video from 0.
                SwitchUtil.setLastVideoSeek(0)
                mVideoPlayer?.removeCallbacks(this)
                mVideoPlayer?.postDelayed(this, 100L)
            }
        }else{
            mVideoPlayer?.autoWifiPlay()
        }
    }

    override fun playVideo() {
       // This does nothing when the video is already playing. With a null player the check passes,
       // but the call is skipped.
       if(mVideoPlayer?.isPlaying != true){
           mVideoPlayer?.clickStartIcon()
       }
    }

    override fun pauseVideo() {
        // Pauses playback and moves the controls into their paused state, but only if the video is
        // playing.
        if (mVideoPlayer?.isPlaying == true) {
            mVideoPlayer?.onVideoPause()
            mVideoPlayer?.requestUiStateToPause()
        }

    }


    override fun videoView(): View? {
        return mVideoPlayer
    }

}
