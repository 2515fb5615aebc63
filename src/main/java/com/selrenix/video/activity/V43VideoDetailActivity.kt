/*
 * Video detail page. initView starts the player at once when the list passed a url and a seek
 * position in the intent. initData then fetches the detail by aid to fill in the title, the author
 * and the cover. The fetched link is played only when the player has no url yet, so the two
 * sources never restart each other.
 */
package com.selrenix.video.activity

import android.widget.ImageView
import android.widget.TextView
import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.selrenix.video.R
import com.selrenix.video.api.VideoDetailApiModel
import com.selrenix.video.manager.VideoControlV43
import com.selrenix.video.view.FeedDetailVideo

/**
 * A video's page (route /video/V43VideoDetailActivity, extra "aid"): plays it, from where the list stopped
 * when the list passed its url and position (VideoControlV43), and shows its title and author.
 */
class V43VideoDetailActivity : ToolbarActivity(), InitTitle {
    lateinit var videoPlayer: FeedDetailVideo
    private lateinit var tvVideoTitle: TextView
    private lateinit var tvName: TextView
    private lateinit var ivHeader: ImageView

    override fun contentLayoutRes(): Int {
        return R.layout.activity_v43_video_detail
    }

    override fun initTitle(): String {
        return getString(R.string.video_detail_title)
    }

    override fun initView() {
        videoPlayer = findViewById(R.id.video_player)
        tvVideoTitle = findViewById(R.id.tv_video_title)
        tvName = findViewById(R.id.tv_name)
        ivHeader = findViewById(R.id.iv_header)
        // Bound to the activity lifecycle before any play call.
        videoPlayer.lifecycleObserver(this)
        val url = intent.getStringExtra(VideoControlV43.EXTRA_URL)
        // With a missing or empty url, nothing plays yet, and the detail's link is used once it
        // arrives.
        if (!url.isNullOrEmpty()) play(url, intent.getLongExtra(VideoControlV43.EXTRA_SEEK, 0L))
    }

    override fun initData() {
        // aid defaults to 0 when the extra is absent, and the request is still sent with that id.
        getProvider(VideoDetailApiModel::class).setId(intent.getIntExtra("aid", 0))
            .bindView { _, bean ->
                tvVideoTitle.text = bean.title
                tvName.text = bean.author?.username
                GlideUtils.loadUserHeader(this, bean.author?.avatar_path, ivHeader)
                videoPlayer.initCover(bean.cover)
                // The fetched link plays from the start only if the player has no url yet, so a
                // url handed over by the list keeps its seek position.
                if (videoPlayer.playUrl == null && !bean.video_link.isNullOrEmpty()) play(bean.video_link, 0L)
            }
            .bindErrorView { _, _, message -> showToast(message) }
            .execute()
    }

    private fun play(url: String, seek: Long) {
        // The seek position is set before startPlayLogic so that playback begins there.
        videoPlayer.setUpHttpUrl(url)
        videoPlayer.setSeekOnStart(seek)
        videoPlayer.startPlayLogic()
    }
}
