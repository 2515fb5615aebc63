/*
 * An image viewer built on the library's standard viewer. It draws edge to edge, moves the page
 * indicator to the top, and opens a bottom menu on long press to save or share the image currently
 * shown. Each touch passes through a gesture detector in dispatchTouchEvent before normal
 * handling, so a long press is caught whatever child view takes the touch. Saving and sharing both
 * get the current page's URL from getCurrentImageDownloadURL. Sharing downloads through Glide on
 * the IO dispatcher behind a progress dialog that the finally block closes.
 */
package com.selrenix.common.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.app.base.dialog.CommonDialog
import com.app.base.share.ShareQQ
import com.app.base.share.ShareWX
import com.app.base.utils.DismissUtils
import com.app.base.utils.QiniuImageUtils
import com.app.dialoglib.RxProgressDialog
import com.app.tool.Tools
import com.bumptech.glide.Glide
import com.selrenix.common.R
import com.selrenix.network.down.DownFile
import com.selrenix.network.down.NotifyDownProgress
import com.flyjingfish.openimagelib.StandardOpenImageActivity
import com.flyjingfish.openimagelib.utils.ScreenUtils
import com.zyq.easypermission.EasyPermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DGOpenImageActivity : StandardOpenImageActivity() {
    /**
     * Created by the first share and reused by later ones; it is restyled and shown again on each
     * share.
     */
    var progressDialog: RxProgressDialog? = null

    /**
     * dispatchTouchEvent reads this, so onCreate must assign it before any touch reaches the
     * activity.
     */
    private lateinit var longPressGestureDetector: GestureDetector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterImmersiveMode()
        initLongPressGestureDetector()
        // Places the indicator at top centre, 44dp down, so it sits below the status bar that
        // enterImmersiveMode made transparent.
        indicatorTextBinding?.tvShowPos?.apply {
            (layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = ScreenUtils.dp2px(this@DGOpenImageActivity, 44f).toInt()
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
        }
    }


    private fun initLongPressGestureDetector() {
        longPressGestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                window.decorView.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
                // 长按时触发保存相片和分享操作
                showActionSheet()
            }
        })
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector's return value is ignored and every event still goes to super, so long
        // press is added without changing normal paging or zoom.
        longPressGestureDetector.onTouchEvent(ev) // 监听长按事件
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 设置沉浸式状态栏
     */
    private fun enterImmersiveMode() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // API 30 and above lays content behind the system bars with
        // setDecorFitsSystemWindows(false); older versions get a similar look from the translucent
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 如果是安卓11,就设置显示延伸到系统操作区域内
            window.setDecorFitsSystemWindows(false)
        } else {
            // 如果是安卓11以下，就使用老思路设置状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    private fun getCurrentImageDownloadURL(): String? {
        val items = openImageAdapter.data ?: return null
        val currentIndex = viewPager2.currentItem
        // Out-of-range index check: with 3 items and currentItem 3 this returns null, and an empty
        // list always returns null.
        if (items.size <= currentIndex) return null
        return QiniuImageUtils.getDownloadUrl(items[currentIndex].imageUrl)
    }

    /**
     * 保存图片长按操作
     */
    private fun showActionSheet() {
        CommonDialog.builder(this)
            .setContentView(R.layout.dialog_image_browser_menu)
            .findViewById { dialog ->

                dialog.findViewById<View>(R.id.tv_save).setOnClickListener { v: View? ->
                    DownFile.checkSaveImagePermissions(this) {
                        // If permission is denied, nothing is downloaded and the menu stays open.
                        if (!it) return@checkSaveImagePermissions
                        val url = getCurrentImageDownloadURL()
                        if (url != null) {
                            DownFile.builder(url)
                                .listener(NotifyDownProgress())
                                .start()
                            // The menu closes only once a download has started; with a null URL it
                            // stays open.
                            DismissUtils.dismiss(dialog)
                        }
                    }
                }
                dialog.findViewById<View>(R.id.tv_weichat).setOnClickListener { v: View? ->
                    DismissUtils.dismiss(dialog)
                    // The menu closes first, then the clicked view id picks the share target.
                    shareCurrentImage(R.id.tv_weichat)
                }
                dialog.findViewById<View>(R.id.tv_qq).setOnClickListener { v: View? ->
                    DismissUtils.dismiss(dialog)
                    shareCurrentImage(R.id.tv_qq)
                }
                dialog.findViewById<View>(R.id.bt_cancel).setOnClickListener { v: View? ->
                    DismissUtils.dismiss(dialog)
                }
            }
            .gravity(Gravity.BOTTOM)
            .matchWidth()
            .show()

    }

    private fun shareCurrentImage(id: Int) {
        val ctx = this
        // Without a URL this returns before the progress dialog is shown, so there is nothing to
        // close.
        val url = getCurrentImageDownloadURL() ?: return

        if (progressDialog == null) {
            progressDialog = RxProgressDialog(ctx)
        }
        progressDialog?.apply {
            style2()
            message("图片分享中")
            // Not cancelable, so it stays up for the whole download; the finally block below
            // dismisses it.
            cancelable(false)
            show()
        }

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The blocking get() calls run on the IO dispatcher, off the main thread, and give
                // a local file that both share targets can use.
                val file = Glide.with(ctx).asFile()
                    .load(url)
                    .submit()
                    .get()

                // wechat share thumbnail
                val icon: Bitmap = Glide.with(ctx).asBitmap()
                    .override(200)
                    .fitCenter()
                    .load(file)
                    .submit()
                    .get()

                // The 200px thumbnail is decoded for every share, but only the WeChat branch uses
                // it.
                if (id == R.id.tv_weichat) {
                    // On API 30 and above WeChat gets a URI from ShareWX.getFileUri; older
                    // versions get the raw file path.
                    val fileUri: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        ShareWX.getFileUri(ctx, file)
                    } else {
                        file.absolutePath
                    }
                    // A GIF is shared as an emoji rather than an image; the check runs on the
                    // downloaded file's path, not on the share path.
                    if (Tools.ImageType.isGif(file.absolutePath)) {
                        ShareWX.shareEmoji(fileUri)
                            .thumbData(icon)
                            .start(ctx)
                    } else {
                        ShareWX.shareImage(fileUri)
                            .thumbData(icon)
                            .start(ctx)
                    }
                } else if (id == R.id.tv_qq) {
                    // QQ always gets the absolute file path, whatever the API level.
                    ShareQQ.shareImage(file.absolutePath)
                        .shareToQQ(ctx)
                }
            } catch (e: Exception) {
                // A failure in downloading, decoding or sharing shows this toast, switched to the
                // main thread because the coroutine runs on IO.
                withContext(Dispatchers.Main) {
                    Toast.makeText(ctx, "分享失败", Toast.LENGTH_SHORT).show()
                }
            } finally {
                // Runs on both success and failure, so the non-cancelable dialog is always closed.
                withContext(Dispatchers.Main) {
                    progressDialog?.dismiss()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {
        // Results are also passed to EasyPermissionHelper, which the save action's permission
        // check relies on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissionHelper.getInstance()
            .onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results as well, for permission flows that go through another screen.
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
