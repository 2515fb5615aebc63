/*
 * Holds one list item's video player and cover image, and moves playback between the list and a
 * detail screen. initVideoView must run first to find the player and cover views, and
 * onBindVideoData then fills them with the URL, cover, id and duration. When SwitchUtil reports a
 * return from a switch, onResumePlay applies the saved seek if the tag matches this id, then posts
 * run() on the player after 500 ms. run() resets the player, clears SwitchUtil's last tag and
 * seek, and starts autoplay. goDetail pauses the shared GSYVideoManager and releases the switch
 * before opening detail at the current position.
 */
package com.selrenix.interest.video

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.interest.R
import com.selrenix.video.listener.IVideoHolder
import com.selrenix.video.manager.SwitchUtil
import com.selrenix.video.manager.VideoControlV43
import com.selrenix.video.view.HomeListVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * Runnable so that the player view can post this holder as the delayed task from onResumePlay.
 */
class Videoholder : IVideoHolder, Runnable {
    var ivCover: ImageView? = null
     var mVideoUrl: String? = null
     var mVideoCover: String?=null
    var mVideoPlayer: HomeListVideo? = null
    var id : Int? = null
    var mContext : Activity? = null

    override fun videoView(): View? {
        return mVideoPlayer
    }

    fun goDetail() {
        GSYVideoManager.onPause()
        SwitchUtil.release()
        // Every field is force-unwrapped here, so initVideoView and onBindVideoData must have run
        // before a tap reaches this.
        VideoControlV43.startTActivity(mContext!!, mVideoUrl!!, id!!, mVideoPlayer!!.getCurrentPosition())
    }

    fun initVideoView(rootView: View) {

        // The cast requires the inflated root's context to be an Activity, which goDetail later
        // passes on.
        mContext = rootView.context as Activity
        mVideoPlayer = rootView.findViewById(R.id.video_player)
        ivCover = rootView.findViewById(R.id.iv_cover)
    }

    override fun onResumePlay() {
        if (SwitchUtil.isHasSwitch()) {
            SwitchUtil.setHasSwitch(false)
            // The tag is compared with the string form of id, so a seek saved for another item is
            // not applied here.
            if (SwitchUtil.isSameTag(id.toString())) {
                //续播时间有效
                val seek = SwitchUtil.getLastVideoSeek()
                // A seek of 0 means none is stored, because run() resets it to 0L, so the player
                // resumes its own last position instead.
                if (seek > 0L) {
                    //存在续播时间
                    mVideoPlayer?.setSeekOnStart(seek)
                }else {
                    //没有续播
                    mVideoPlayer?.resumeLastPosition()
                }
            }
            // Removing first keeps at most one pending run() per player if onResumePlay is called
            // again within 500 ms.
            mVideoPlayer?.removeCallbacks(this)
            mVideoPlayer?.postDelayed(this, 500)
        } else {
            //正常显示
            mVideoPlayer?.resumeLastPosition()
            mVideoPlayer?.autoWifiPlay()
        }
    }

    override fun playVideo() {
        if (mVideoPlayer ?.isPlaying != true) {
            mVideoPlayer?.resumeLastPosition()
            mVideoPlayer?.autoWifiPlay()
        }
    }

    override fun pauseVideo() {
        if (mVideoPlayer ?.isPlaying == true) {
            mVideoPlayer?.onVideoPause()
            mVideoPlayer?.requestUiStateToPause()
        }
    }
    override fun run() {
        mVideoPlayer?.onVideoReset()
        // Clearing the tag and seek keeps a later switch from reusing this item's position.
        SwitchUtil.setLastTag(null)
        SwitchUtil.setLastVideoSeek(0L)
        mVideoPlayer?.autoWifiPlay()
    }
    fun onBindVideoData(url:String,cover:String,vid:Int,time:Int){
        this.mVideoUrl = url
        this.id = vid
        mVideoPlayer ?.setUpHttpUrl(url)
        // The value is multiplied by 1000 before setTime, so 15 becomes 15000.
        mVideoPlayer ?.setTime(time * 1000)
        this.mVideoCover = cover
        GlideUtils.loadWithDefault(mVideoCover,ivCover)
        mVideoPlayer ?.setThumbImageView(ivCover)
        Tools.Views.showView(mVideoPlayer?.getThumbImageViewLayout())
        // A single tap on the player opens the detail screen through goDetail.
        mVideoPlayer ?.setOnSingleClickListener { goDetail() }
    }
}
