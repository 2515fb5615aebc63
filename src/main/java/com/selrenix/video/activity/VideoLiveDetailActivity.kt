/*
 * Live broadcast page. initView embeds the player and wires its return and zoom buttons. initData
 * loads the broadcast by aid and picks the player's mode from its status and urls. The lifecycle
 * callbacks pass pause, resume and release on to the player.
 */
package com.selrenix.video.activity

import android.content.pm.ActivityInfo
import android.widget.TextView
import com.app.base.intface.IContentLayoutRes
import com.app.base.intface.IUiInitData
import com.app.base.intface.IUiInitView
import com.app.base.ui.BaseActivity
import com.selrenix.live.api.LiveDetailModel
import com.selrenix.video.R
import com.selrenix.video.view.VideoLivePlayerView

/**
 * A live broadcast (route /video/VideoLiveDetailActivity, extra "aid"): before it starts, its cover; while it
 * is on (status 1), the live stream; after it (status 2), its recording when there is one.
 */
class VideoLiveDetailActivity : BaseActivity(), IContentLayoutRes, IUiInitView, IUiInitData {
    private lateinit var playerView: VideoLivePlayerView
    private lateinit var tvContent: TextView

    override fun contentLayoutRes(): Int {
        return R.layout.activity_video_live_detail
    }

    override fun initView() {
        playerView = findViewById(R.id.player_view)
        tvContent = findViewById(R.id.tv_content)
        // Starts embedded; the zoom button toggles between this and full screen.
        playerView.viewStatus = VideoLivePlayerView.ViewStatus.Embedded
        playerView.didClickReturnButtonCallback = { onBackPressed() }
        playerView.didClickZoomButtonCallback = {
            val full = playerView.viewStatus != VideoLivePlayerView.ViewStatus.FullScreen
            requestedOrientation = if (full) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            playerView.viewStatus = if (full) VideoLivePlayerView.ViewStatus.FullScreen else VideoLivePlayerView.ViewStatus.Embedded
        }
    }

    override fun initData() {
        getProvider(LiveDetailModel::class).setAid(intent.getIntExtra("aid", 0))
            .bindView { _, bean ->
                playerView.title = bean.title
                tvContent.text = bean.content
                playerView.playMode = when {
                    // A live status without a url, or a finished broadcast without a replay, falls
                    // back to the cover, as does any other status such as 0. For example, status 2
                    // with an empty replay_url shows the cover. The !! rests on the emptiness
                    // check in the same branch.
                    bean.status == 1 && !bean.live_url.isNullOrEmpty() -> VideoLivePlayerView.PlayMode.PlayingLive(bean.live_url!!)
                    bean.status == 2 && !bean.replay_url.isNullOrEmpty() -> VideoLivePlayerView.PlayMode.PlayingRecording(bean.replay_url!!)
                    else -> VideoLivePlayerView.PlayMode.DisplayCover(bean.cover ?: "")
                }
            }
            .bindErrorView { _, _, message -> showToast(message) }
            .execute()
    }

    override fun onPause() {
        super.onPause()
        // Lets the player pause its stream while the page is hidden; onActivityResume restarts it.
        playerView.onActivityPause()
    }

    override fun onResume() {
        super.onResume()
        playerView.onActivityResume()
    }

    override fun onDestroy() {
        // Frees the player before the activity finishes destroying; nothing uses it afterwards.
        playerView.release()
        super.onDestroy()
    }
}
