/*
 * Wraps a HomeListVideo player so that a list row can play, pause and resume its clip and hand off
 * to a detail screen. initVideoView must run first to find the player, cover and container views
 * and to take the row's Activity; onBindVideoData then loads the url, duration and cover and
 * routes a single tap to goDetail. onResumePlay reads SwitchUtil's shared switch flag, tag and
 * seek to continue after a full-screen switch, and the class is itself the Runnable it posts to
 * restart playback afterwards.
 */
package com.app.home.holder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.home.R
import com.selrenix.video.listener.IVideoHolder
import com.selrenix.video.manager.SwitchUtil
import com.selrenix.video.manager.VideoControlV43
import com.selrenix.video.view.HomeListVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager

class VideoHolder : IVideoHolder, Runnable{

    var mContext: Activity? = null
    var mVideoPlayer: HomeListVideo? = null
    var ivCover: ImageView? = null
    var mVideoUrl: String? = null
    var id: Int? = null
    var mVideoCover: String? = null
    var layoutVideo: View? = null


    override fun videoView(): View? {
        return mVideoPlayer
    }

    fun goDetail() {
        GSYVideoManager.onPause()
        SwitchUtil.release()
        // Every !! here throws if initVideoView or onBindVideoData has not run; the player's
        // current position is passed along with the url and id.
        VideoControlV43.startTActivity(mContext!!, mVideoUrl!!, id!!, mVideoPlayer!!.currentPosition)
    }

    fun initVideoView(rootView: View) {
        mContext = rootView.context as Activity?
        mVideoPlayer = rootView.findViewById(R.id.video_player)
        ivCover = rootView.findViewById(R.id.iv_cover)
        layoutVideo = rootView.findViewById(R.id.layout_video)
    }

    /**
     * 恢复播放
     */
    override fun onResumePlay() {
        // 如果是切换全屏，就无须重新加载了
        if (SwitchUtil.isHasSwitch()) {
            SwitchUtil.setHasSwitch(false)
            // The seek is restored only when the switched video's tag equals this id as a string;
            // a positive saved seek is applied on start, otherwise the last position is resumed.
            if (SwitchUtil.isSameTag(id.toString())) {
                val lastVideoSeek = SwitchUtil.getLastVideoSeek()
                if (lastVideoSeek > 0) {
                    mVideoPlayer?.setSeekOnStart(lastVideoSeek)
                } else {
                    mVideoPlayer?.resumeLastPosition()
                }
            }
            // Removing first keeps at most one pending run on this view; 500 ms later run resets
            // the player, clears the shared tag and seek, and starts playback again.
            mVideoPlayer?.removeCallbacks(this)
            mVideoPlayer?.postDelayed(this, 500)
        } else {
            mVideoPlayer?.resumeLastPosition()
            mVideoPlayer?.autoWifiPlay()
        }

    }

    /**
     * 播放当前视频
     */
    override fun playVideo() {
        // A null player also enters this branch, where the safe calls do nothing.
        if (mVideoPlayer == null || !mVideoPlayer!!.isPlaying) {
            mVideoPlayer?.resumeLastPosition()
            mVideoPlayer?.autoWifiPlay()
        }
    }

    /**
     * 暂停播放
     */
    override fun pauseVideo() {
        if (mVideoPlayer != null && mVideoPlayer!!.isPlaying) {
            mVideoPlayer?.onVideoPause()
            mVideoPlayer?.requestUiStateToPause()
        }
    }

    override fun run() {
        mVideoPlayer?.onVideoReset()
        SwitchUtil.setLastTag(null)
        SwitchUtil.setLastVideoSeek(0)
        mVideoPlayer?.autoWifiPlay()
    }

    fun onBindVideoData(url: String, cover: String, vid: Int, time: Int) {
        mVideoUrl = url
        this.id = vid
        mVideoPlayer?.setUpHttpUrl(mVideoUrl)
        // The value is multiplied by 1000 before being passed, so 90 becomes 90000.
        mVideoPlayer?.setTime(time * 1000)
        mVideoCover = cover
        GlideUtils.loadWithDefault(mVideoCover, ivCover)
        mVideoPlayer?.setThumbImageView(ivCover)
        Tools.Views.showView(mVideoPlayer?.thumbImageViewLayout)
        mVideoPlayer?.setOnSingleClickListener { goDetail() }
    }



}
