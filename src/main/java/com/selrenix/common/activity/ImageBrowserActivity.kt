/*
 * Shows a full-screen, swipeable viewer for one or more image paths, with a long-press menu to
 * save or share the image now on screen. The router fills datas, position and data, and initData
 * passes them to the ImageWatcher. initView must run before initData because it assigns
 * vImageWatcher and registers this activity as its loader. The watcher calls loadPreload for a
 * downsized placeholder and loadImage for the full file, and each must report completion through
 * the callback it is given. Sharing first fetches the file through Glide inside an RxAndroid
 * source subscribed with subscribeOnThread, then hands a path or content URI to the share helpers.
 */
package com.selrenix.common.activity

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Build.VERSION_CODES
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.AdapterUtils
import com.app.base.dialog.CommonDialog
import com.app.base.intface.IActivityInit
import com.app.base.intface.IFullScreen
import com.app.base.share.ShareQQ
import com.app.base.share.ShareWX
import com.app.base.ui.BaseActivity
import com.app.base.utils.DismissUtils
import com.app.base.utils.QiniuImageUtils
import com.app.dialoglib.RxProgressDialog
import com.app.lib.rxandroid.RxAndroid
import com.app.lib.rxandroid.SimpleObserver
import com.app.tool.Tools
import com.bumptech.glide.Glide
import com.bumptech.glide.GlidePack
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.selrenix.common.R
import com.selrenix.commonview.image.ImageWatcher
import com.selrenix.network.down.DownFile
import com.selrenix.network.down.NotifyDownProgress
import com.scale.image.ImageSource
import com.scale.image.ScaleImageView

import java.io.File

@Deprecated(message = "已废弃，使用 OpenImage + DGOpenImageActivity 实现")
class ImageBrowserActivity : BaseActivity(), IFullScreen, IActivityInit, ImageWatcher.ImageLoader {

    /**
     * Assigned in initView; initData, onBackPressed and onDestroy read it, so none of them may run
     * before initView.
     */
    lateinit var vImageWatcher: ImageWatcher

    /**
     * Paths to browse; when this is null, the single data path is shown instead.
     */
    @JvmField
    @Autowired
    var datas: ArrayList<String>? = null

    /**
     * Start index into datas; initData clamps any value past the end to the last index.
     */
    @JvmField
    @Autowired
    var position: Int = 0

    @JvmField
    @Autowired
    var data: String? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_image_browser
    }

    override fun initView() {
        vImageWatcher = findViewById(R.id.image_watcher)
        val that = this
        // Long-press opens a bottom dialog. downloadUrl is resolved from vImageWatcher.currentData
        // once, when the dialog is built, and every action uses it.
        vImageWatcher.setOnLongClickListener {
            CommonDialog.builder(context)
                .setContentView(R.layout.dialog_image_browser_menu)
                .findViewById { dialog ->
                    val downloadUrl = QiniuImageUtils.getDownloadUrl(vImageWatcher.currentData)
                    dialog.findViewById<View>(R.id.tv_save).setOnClickListener {
                        // The download starts only after the permission check grants access; if it
                        // is refused, the dialog stays open.
                        DownFile.checkSaveImagePermissions(that) { granted ->
                            if (granted!!) {
                                DownFile.builder(downloadUrl)
                                    .listener(NotifyDownProgress())
                                    .start()
                                DismissUtils.dismiss(dialog)
                            }
                        }
                    }

                    dialog.findViewById<View>(R.id.tv_weichat).setOnClickListener {
                        DismissUtils.dismiss(dialog)
                        // The progress dialog cannot be cancelled, so it closes only when onNext
                        // or onError dismisses it.
                        getProvider(RxProgressDialog::class)
                            .style2()
                            .message("图片分享中")
                            .cancelable(false)
                            .show()
                        // submit().get() blocks until Glide has the file, which is why it runs
                        // inside the observable and not directly in the click handler.
                        RxAndroid.create<File> {
                            val file = Glide.with(context)
                                .downloadOnly()
                                .load(downloadUrl)
                                .submit()
                                .get()
                            it.onNext(file)
                        }.subscribeOnThread()
                            .subscribe(object : SimpleObserver<File>() {
                                override fun onNext(file: File) {
                                    // GIFs are shared as an emoji with a bitmap thumbnail of the
                                    // current image; other images are shared as a plain image.
                                    if (Tools.ImageType.isGif(downloadUrl)) {
                                        val bitmap = Glide.with(context)
                                            .asBitmap()
                                            .load(vImageWatcher.getCurrentData())
                                            .submit().get()
                                        // On API 30 and above the share helper receives a content
                                        // URI from ShareWX.getFileUri instead of a raw file path.
                                        if (Build.VERSION.SDK_INT >= VERSION_CODES.R) {
                                            ShareWX.shareEmoji(ShareWX.getFileUri(context, file)).thumbData(bitmap).start(context)
                                        } else {
                                            ShareWX.shareEmoji(file.absolutePath).thumbData(bitmap).start(context)
                                        }
                                    } else {
                                        if (Build.VERSION.SDK_INT >= VERSION_CODES.R) {
                                            ShareWX.shareImage(ShareWX.getFileUri(context, file)).start(context)
                                        } else {
                                            ShareWX.shareImage(file.absolutePath).start(context)
                                        }
                                    }
                                    getProvider(RxProgressDialog::class).dismiss()
                                }

                                override fun onError(e: Throwable) {
                                    showToast("分享失败")
                                    getProvider(RxProgressDialog::class).dismiss()
                                }
                            })
                    }

                    dialog.findViewById<View>(R.id.tv_qq).setOnClickListener {
                        DismissUtils.dismiss(dialog)
                        // Only the download URL is passed; no local file is fetched for this
                        // route.
                        ShareQQ.shareImage(downloadUrl).shareToQQ(that)
                    }

                    dialog.findViewById<View>(R.id.bt_cancel).setOnClickListener { DismissUtils.dismiss(dialog) }
                }
                .gravity(Gravity.BOTTOM)
                .matchWidth()
                .show()
            true
        }
        vImageWatcher.setImageLoader(this)

        // Exiting the watcher closes the activity, which also plays the custom transition set in
        // finish.
        vImageWatcher.setOnExitListener { finish() }
    }

    override fun initData() {
        val list = datas
        // With neither a list nor a single path there is nothing to show, so the activity closes
        // at once.
        if (list == null && data == null) {
            finish()
            return
        }
        if (list != null) {
            // Example: a list of 3 with position 5 opens at index 2.
            if (position >= list.size) position = list.size - 1
            vImageWatcher.setDatas(list, position)
        } else {
            // A lone path is wrapped in a one-item list and shown at index 0.
            vImageWatcher.setDatas(arrayListOf(data), 0)
        }
    }

    override fun initEvent() {
    }

    override fun finish() {
        super.finish()
        // This call follows super.finish so that the custom animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }

    override fun onBackPressed() {
        // The watcher handles back first; the activity handles it only when the watcher returns
        // false.
        if (!vImageWatcher.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The watcher is recycled before the base class tears the activity down.
        vImageWatcher.recycler()
        super.onDestroy()
    }

    /**
     * Loads a thumbnail capped at half the screen size, for example 540x1200 on a 1080x2400
     * screen. It reports completion on both success and failure. Both listener methods return
     * false, so Glide still draws the result or the error drawable.
     */
    override fun loadPreload(imageView: ImageView, path: String, call: ImageWatcher.PreLoaderCall) {
        if (!TextUtils.isEmpty(path)) {
            val w: Int = AdapterUtils.getScreenWidth() / 2
            val h: Int = AdapterUtils.getScreenHeight() / 2
            Glide.with(this)
                .load(path)
                .error(R.drawable.default_image)
                .override(w, h)
                .listener(object : RequestListener<Drawable?> {

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                        call.loadComplete()
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        call.loadComplete()
                        return false
                    }
                })
                .into(imageView)
        } else {
            // For an empty path, completion is reported at once and the default image is shown.
            call.loadComplete()
            Glide.with(this)
                .load(R.drawable.default_image)
                .into(imageView)
        }
    }

    /**
     * Downloads the full file and forwards progress to call.loading. It then picks a renderer from
     * the file's decoded header; an empty path falls back to the default image.
     */
    override fun loadImage(imageView: ScaleImageView, path: String, position: Int, call: ImageWatcher.LoaderCall) {
        if (!TextUtils.isEmpty(path)) {
            val with = GlidePack.with(this)
            with.asFile()
                .load(QiniuImageUtils.removeSuffix(path))
                .error(R.drawable.default_image)
                .onProgressListener({ progress -> call.loading(progress) }, 30)
                .listener(object : RequestListener<File> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
                        // Returning true tells Glide the failure is handled here, so the fallback
                        // drawable is loaded on the view's thread. Any exception from that load is
                        // ignored.
                        imageView.post {
                            try {
                                GlidePack.with(context).load(R.drawable.default_image).into(imageView)
                            } catch (exception: Exception) {
                            }
                        }
                        call.complete()
                        return true
                    }

                    override fun onResourceReady(resource: File, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        val option = BitmapFactory.Options()
                        // Decoding only the bounds yields the width, height and MIME type without
                        // allocating pixel memory.
                        option.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(resource.absolutePath, option)
                        val w = option.outWidth
                        val h = option.outHeight
                        val type = option.outMimeType
                        // GIFs and small images are shown through Glide; large ones use the scaling view
                        if ((type != null && type.endsWith("gif")) || (w < 1000 && h < 1000 && resource.length() <= 1024 * 1024)) {
                            // Example: an 800x600 JPEG of 500 KB is drawn by Glide, while a
                            // 1200x800 image or a 2 MB file goes to setImage.
                            imageView.post {
                                GlidePack.with(context).load(resource).into(imageView)
                            }
                        } else {
                            // Large images are passed to ScaleImageView by file URI, and the view
                            // decodes them itself.
                            imageView.setImage(ImageSource.uri(resource.absolutePath))
                        }
                        // Completion is reported right away, possibly before the posted Glide load
                        // has run.
                        call.complete()
                        return false
                    }
                }).submitOfProgress()
        } else {
            call.complete()
            Glide.with(this)
                .load(R.drawable.default_image)
                .into(imageView)
        }
    }
}
