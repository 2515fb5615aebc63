/*
 * Shows the newest stored wallpaper record (a still image or a video) as a full-screen splash,
 * then moves on to the next screen. initData reads the last AppWallpaper row. An image moves on
 * after a 3 second timer, a video when playback ends or fails, and an empty table moves on at
 * once. goNext picks the next activity. The cover and back-button paths set isStop first, so a
 * timer or video callback that fires later is ignored. The download button saves the wallpaper,
 * copying the cached local file when there is one and downloading it otherwise.
 */
package com.selsario.digit.activity

import android.view.View
import android.widget.ImageView
import com.app.base.config.CacheConfig
import com.app.base.db.AppWallpaper
import com.app.base.intface.IActivityInit
import com.app.base.intface.IFullScreen
import com.app.base.router.GoRouter
import com.app.base.ui.BaseActivity
import com.app.lib.litepal.RxLitePal
import com.app.lib.rxandroid.RxAndroid
import com.app.tool.Tools
import com.bumptech.glide.Glide
import com.selrenix.common.sdk.DgAd
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.network.down.DownFile
import com.selrenix.network.down.SimpleDownListener
import com.selrenix.video.view.NoMuteVideoView
import com.selsario.digit.R
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import java.io.File

class WallpaperActivity : BaseActivity(), IActivityInit, IFullScreen {

    lateinit var mPlayVideo: NoMuteVideoView
    lateinit var mIvCover: ImageView
    lateinit var mIvDown: ImageView
    /**
     * Set when the cover click has already sent the user to the browser or the user pressed back, so a pending timer or
     * video completion must not open another screen.
     */
    var isStop = false

    /**
     * Layout inflated by BaseActivity; it must contain the play_video, iv_cover and iv_down ids
     * that initView looks up.
     */
    override fun contentLayoutRes(): Int {
        return R.layout.activity_wallpaper
    }

    override fun initView() {
        mPlayVideo = findViewById(R.id.play_video) as NoMuteVideoView
        mIvCover = findViewById(R.id.iv_cover) as ImageView
        mIvDown = findViewById(R.id.iv_down) as ImageView
        // Ties the player to this activity's lifecycle.
        mPlayVideo.lifecycleObserver(this)
    }

    override fun initEvent() {
        setOnClick(mIvCover, mIvDown)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The save runs only after the storage permission callback reports true; a refusal
            // does nothing.
            R.id.iv_down -> DownFile.checkSaveImagePermissions(this) {
                if (!it) return@checkSaveImagePermissions
                downFile()
            }
            R.id.iv_cover -> {
                // Tapping the cover opens the record's url in the browser and closes this screen;
                // a record without a url leaves the tap with no effect.
                val appWallpaper = RxLitePal.findLast(AppWallpaper::class.java)
                if (!appWallpaper.url.isNullOrEmpty()) {
                    GoRouter.goBrowser(appWallpaper.url)
                    // Set before finish so the pending timer or video callback cannot also open
                    // the next screen.
                    isStop = true
                    finish()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Saves the current wallpaper into the app's image or video folder and shows a toast with the
     * target directory on success, or a failure toast for a failed network download.
     */
    private fun downFile() {
        val appWallpaper = RxLitePal.findLast(AppWallpaper::class.java) ?: return
        if (!appWallpaper.url.isNullOrEmpty()) {
            // The download button stays hidden for the rest of this screen once a record with a
            // url starts a save.
            Tools.Views.hideView(mIvDown)
        }
        if (appWallpaper.isImage) {
            val localFile = appWallpaper.localPath?.let { File(it) }
            if (localFile != null) {
                // a cached copy exists: copy it instead of downloading again
                RxAndroid.createOnThread<Int> {
                    Tools.Files.copyFile(
                        localFile,
                        CacheConfig.createSaveImageFile(localFile.name)
                    )
                    it.onNext(1)
                    it.onComplete()
                }.subscribeWithError {
                    showToast("已下载到${CacheConfig.SAVE_IMAGE_DIR.absolutePath}路径下")
                }?.let { return }
            }
            // No parentPath is set here, unlike the video branch, so the file goes to DownFile's
            // default location, while the toast still names SAVE_IMAGE_DIR.
            DownFile.builder(appWallpaper.imgs_url)
                .listener(object : SimpleDownListener() {
                    override fun complete(path: String) {
                        showToast("已下载到${CacheConfig.SAVE_IMAGE_DIR.absolutePath}路径下")
                    }

                    override fun error() {
                        showToast("下载失败")
                    }
                }).start()
        } else {
            val localPath = appWallpaper.localPath
            if (localPath != null) {
                val file = File(localPath)
                RxAndroid.createOnThread<Int> {
                    Tools.Files.copyFile(file, CacheConfig.createVideoFile(file.name))
                    it.onNext(1)
                    it.onComplete()
                }.subscribeWithError {
                    showToast("已下载到${CacheConfig.VIDEO_DIR.absolutePath}路径下")
                }?.let { return }
            }
            // Videos are fetched from url, not imgs_url, as mp4 into VIDEO_DIR.
            DownFile
                .builder(appWallpaper.url)
                .mimeType("video/mp4")
                .parentPath(CacheConfig.VIDEO_DIR.absolutePath)
                .listener(object : SimpleDownListener() {
                    override fun error() {
                        showToast("下载失败")
                    }

                    override fun complete(path: String) {
                        showToast("已下载到${CacheConfig.VIDEO_DIR.absolutePath}路径下")
                    }
                })
                .start()
        }
    }

    override fun initData() {
        val appWallpaper: AppWallpaper? = RxLitePal.findLast(AppWallpaper::class.java)
        if (appWallpaper != null) {
            // The player starts hidden and is shown again only for a video record.
            mPlayVideo.visibility = View.GONE
            if (appWallpaper.isImage) {
                // A cached file is used only if it still exists on disk; otherwise the image loads
                // from imgs_url.
                if (appWallpaper.localPath != null) {
                    val file = File(appWallpaper.localPath)
                    val request =
                        if (file.exists())
                            Glide.with(this).load(file)
                        else
                            Glide.with(this).load(appWallpaper.imgs_url)
                    request.into(mIvCover)
                } else {
                    Glide.with(this).load(appWallpaper.imgs_url).into(mIvCover)
                }
                // Images have no completion event, so a fixed 3000 ms delay stands in for one;
                // isStop makes it a no-op if the user has already left.
                Tools.Handlers.postDelayed({
                    goNext()
                }, 3000L)
            } else {
                mPlayVideo.visibility = View.VISIBLE
                mPlayVideo.initVideo()
                mPlayVideo.setVideoAllCallBack(object : GSYSampleCallBack() {
                    // A video advances when playback finishes or when playback fails.
                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        goNext()
                    }

                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        goNext()
                    }
                })
                // Sets a full-screen show type for GSY video views.
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
                if (appWallpaper.localPath != null) {
                    mPlayVideo.setUpLocalPath(appWallpaper.localPath)
                    mPlayVideo.startPlayLogic()
                } else {
                    mPlayVideo.setUpHttpUrl(appWallpaper.url)
                    mPlayVideo.startPlayLogic()
                }
            }
        } else
            goNext()
    }

    /**
     * Chooses the follow-up screen in a fixed priority: the DgAd screen if it is open, else the
     * splash ad if one can play, else the home screen.
     */
    private fun goNext() {
        if (isStop) {
            return
        }
        if (DgAd.isOpenDgAd()) {
            openActivity(DGADActivity::class.java, true)
        } else if (MobileAdSdk.canPlaySplashAd()) {
            openActivity(AdSplashActivity::class.java, true)
        } else {
            openActivity(HomeActivity::class.java, true)
        }
    }

    override fun onBackPressed() {
        // Removes the video callback so that finishing playback after back is pressed does not
        // start another activity.
        mPlayVideo.setVideoAllCallBack(null)
        isStop = true
        finish()
    }

}
