/*
 * Full-screen player page. initView wires the return and delete buttons and ties the player to
 * this activity's lifecycle. It then chooses remote or local setup from the path and starts
 * playback at the seek position.
 */
package com.selrenix.video.activity

import android.app.Activity
import android.view.View
import com.app.base.intface.IContentLayoutRes
import com.app.base.intface.IFullScreen
import com.app.base.intface.IUiInitView
import com.app.base.ui.BaseActivity
import com.selrenix.video.R
import com.selrenix.video.view.FeedDetailVideo

/**
 * Plays one video full screen (route /video/VideoPlay): extras "path" (a file or url), "seek" (ms to start at),
 * "canDelete" (shows a delete button that answers RESULT_OK, so the caller drops the video).
 */
class PlayVideoActivity : BaseActivity(), IContentLayoutRes, IFullScreen, IUiInitView {
    lateinit var videoPlayer: FeedDetailVideo

    override fun contentLayoutRes(): Int {
        return R.layout.activity_play_video
    }

    override fun initView() {
        videoPlayer = findViewById(R.id.video_player)
        val ivDelete = findViewById<View>(R.id.iv_delete)
        findViewById<View>(R.id.iv_return).setOnClickListener { finish() }
        // The delete button is hidden unless the extra is true. Its result carries no data, so the
        // caller must already know which video it passed.
        ivDelete.visibility = if (intent.getBooleanExtra("canDelete", false)) View.VISIBLE else View.GONE
        ivDelete.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        // Registered before any setup, so the player follows the lifecycle even when there is no
        // path.
        videoPlayer.lifecycleObserver(this)
        // Without a path, the page stays open with an empty player.
        val path = intent.getStringExtra("path") ?: return
        // Any path starting with http, https included, is set up as a url; anything else is set up
        // as a local path.
        if (path.startsWith("http")) videoPlayer.setUpHttpUrl(path) else videoPlayer.setUpLocalPath(path)
        videoPlayer.setSeekOnStart(intent.getLongExtra("seek", 0L))
        videoPlayer.startPlayLogic()
    }
}
