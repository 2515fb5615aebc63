/*
 * Binds a VideoBean to a list row that shows the author, relative time and title, and hands all
 * playback to a VideoHolder built over the same row view. initView creates that VideoHolder after
 * finding the text and avatar views, so it must run before onBindData or any IVideoHolder call,
 * each of which is forwarded unchanged.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.utils.GlideUtils
import com.selrenix.home.R
import com.selrenix.video.bean.VideoBean
import com.selrenix.video.listener.IVideoHolder
import com.evil.recycler.holder.RecyclerViewHolder

class VideoListHolder(itemView: View) : RecyclerViewHolder<VideoBean>(itemView), IVideoHolder {

    private lateinit var mIvHeader: ImageView
    private lateinit var mTvName: TextView
    private lateinit var mTvType: TextView
    private lateinit var mTvTitle: TextView
    private lateinit var video: VideoHolder

    override fun onBindData(videoBean: VideoBean) {
        mTvTitle.text = videoBean.title
        mTvType.text = videoBean.relative_time
        mTvName.text = videoBean.author?.username
        val avatarPath = videoBean.author?.avatar_path
        GlideUtils.loadUserHeader(context, avatarPath,mIvHeader)
        video.onBindVideoData(videoBean.video_link, videoBean.cover, videoBean.id, videoBean.duration)
        // A tap on the row takes the same goDetail path as a single tap on the player, pausing
        // playback before opening the detail screen.
        itemView.setOnClickListener {
            video.goDetail()
        }
    }

    override fun initView(rootView: View) {
        mTvTitle = findViewById(R.id.tv_title)
        mIvHeader = findViewById(R.id.iv_header)
        mTvType = findViewById(R.id.tv_type)
        mTvName = findViewById(R.id.tv_name)

        video = VideoHolder()
        video.initVideoView(rootView)
    }

    override fun onResumePlay() {
        video.onResumePlay()
    }

    override fun playVideo() {
        video.playVideo()
    }

    override fun pauseVideo() {
        video.pauseVideo()
    }

    override fun videoView(): View? {
        return video.videoView()
    }

}
