/*
 * Publishing runs in two steps. publish checks the input and fetches an upload token; the upload
 * control then sends the picked file and reports duration, progress and errors through the
 * callbacks. onUploadSuccess posts the title, the text, the uploaded key and the duration. The
 * draft lives in shared preferences under three keys: initView reads it back, saveContent writes
 * it, and clearDraft removes it only after a successful publish.
 */
package com.selrenix.video.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.base.intface.IFragmentInitView
import com.app.base.ui.BaseFragment
import com.app.base.utils.DGUtil
import com.app.tool.Tools
import com.selrenix.common.api.GetQiniuTokenApiModel
import com.selrenix.common.publish.IPublishView
import com.selrenix.common.qiniu.QNUploadCallback
import com.selrenix.common.qiniu.QNUploadVideoControl
import com.selrenix.video.R
import com.selrenix.video.api.PublishVideoApiModel

/**
 * The 视频 page of 发布 (route /video/PublishVideoFragment): pick a video, give it a title and text, then it
 * is uploaded (Qiniu) and published. Unfinished input is kept as a draft (saveContent) and shown again.
 */
class PublishVideoFragment : BaseFragment(), IFragmentInitView, IPublishView, QNUploadCallback {
    private lateinit var etTitle: EditText
    private lateinit var etContent: EditText
    private lateinit var tvVideo: TextView
    private lateinit var tvProgress: TextView
    private lateinit var tvPublish: TextView
    /**
     * The picked video as a content uri string, or a restored draft path; null means no video is
     * picked.
     */
    private var videoPath: String? = null
    /**
     * Whole seconds, shared between onVideoInfo and onUploadSuccess; it stays 0 unless onVideoInfo
     * arrives before the upload finishes.
     */
    private var duration = 0
    /**
     * Created on first use, with this fragment as its callback.
     */
    private val upload by lazy { QNUploadVideoControl(this, true) }

    override fun createViewRes(): Int {
        return R.layout.fragment_publish_video
    }

    override fun initView(rootView: View) {
        etTitle = rootView.findViewById(R.id.et_title)
        etContent = rootView.findViewById(R.id.et_content)
        tvVideo = rootView.findViewById(R.id.tv_video)
        tvProgress = rootView.findViewById(R.id.tv_progress)
        tvPublish = rootView.findViewById(R.id.tv_publish)
        etTitle.setText(Tools.Sp.getInfo(DRAFT_TITLE, ""))
        etContent.setText(Tools.Sp.getInfo(DRAFT_CONTENT, ""))
        // An empty saved path means no video, so it becomes null and the pick prompt shows.
        showVideo(Tools.Sp.getInfo(DRAFT_VIDEO, "").ifEmpty { null })
        tvVideo.setOnClickListener {
            // Any app that offers video content may answer; its result returns to onActivityResult
            // under PICK_VIDEO.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO)
        }
        tvPublish.setOnClickListener { publish() }
    }

    @Deprecated("")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick changes nothing, while an OK result without data clears the choice back
        // to the prompt.
        if (requestCode == PICK_VIDEO && resultCode == Activity.RESULT_OK) showVideo(data?.data?.toString())
    }

    private fun showVideo(path: String?) {
        videoPath = path
        // Once a video is picked, its path itself is shown as the label.
        tvVideo.text = path ?: getString(R.string.video_pick)
    }

    private fun publish() {
        val path = videoPath
        // Checks run in order: video, then a non-blank title, then whether an upload is running.
        // Only when all pass is a fresh token fetched, and the upload starts with it.
        when {
            path == null -> showToast(getString(R.string.video_pick))
            etTitle.text.isNullOrBlank() -> showToast(getString(R.string.video_need_title))
            // A tap during an upload is ignored silently, so repeated taps never start a second
            // upload.
            upload.isUploading -> return
            else -> getProvider(GetQiniuTokenApiModel::class)
                .bindView { _, token -> upload.uploadFile(path, token) }
                .bindErrorView { _, _, message -> showToast(message) }
                .execute()
        }
    }

    override fun onVideoInfo(info: DGUtil.Info) {
        // Converts milliseconds to whole seconds, dropping the rest; for example, 65900 ms gives
        // 65.
        duration = (info.duration / 1000).toInt()
    }

    override fun onUploadProgress(percent: Double) {
        // percent is a fraction; for example, 0.427 becomes 42 and shows as 42%.
        tvProgress.text = String.format("%d%%", (percent * 100).toInt())
    }

    /**
     * Speed is not shown.
     */
    override fun onUploadSpeed(speed: String) {
    }

    override fun onUploadError(errorMsg: String) {
        // Only a toast is shown; the input and the picked video stay, so publish can be tapped
        // again.
        showToast(errorMsg)
    }

    override fun onUploadSuccess(key: String) {
        // Publishes the text as it reads now, not as it read when the upload started.
        getProvider(PublishVideoApiModel::class)
            .set(etTitle.text.toString(), etContent.text.toString(), key, duration)
            .bindView { _, result ->
                if (result.isSuccess) {
                    // The draft is removed only on success, so a rejected publish keeps it.
                    clearDraft()
                    showToast(getString(R.string.video_published))
                    activity?.finish()
                } else {
                    showToast(result.message)
                }
            }
            .bindErrorView { _, _, message -> showToast(message) }
            .execute()
    }

    override fun hasInputContent(): Boolean {
        // Any non-blank text or a picked video counts as input.
        return !etTitle.text.isNullOrBlank() || !etContent.text.isNullOrBlank() || videoPath != null
    }

    override fun saveContent() {
        Tools.Sp.save(DRAFT_TITLE, etTitle.text.toString())
        Tools.Sp.save(DRAFT_CONTENT, etContent.text.toString())
        // No video is stored as an empty string, which initView turns back into null.
        Tools.Sp.save(DRAFT_VIDEO, videoPath ?: "")
    }

    private fun clearDraft() {
        Tools.Sp.remove(DRAFT_TITLE)
        Tools.Sp.remove(DRAFT_CONTENT)
        Tools.Sp.remove(DRAFT_VIDEO)
    }

    override fun onDestroy() {
        // Cancels any upload still running when the fragment goes away.
        upload.cancelUpload()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code that matches the picker's result in onActivityResult.
         */
        private const val PICK_VIDEO = 71
        /**
         * The draft's preference keys; initView, saveContent and clearDraft all use the same
         * three.
         */
        private const val DRAFT_TITLE = "VideoDraftTitle"
        private const val DRAFT_CONTENT = "VideoDraftContent"
        private const val DRAFT_VIDEO = "VideoDraftPath"
    }
}
