/*
 * Uploads a list of images on a background thread and reports each image's result, then a combined
 * result, to a PostImageListener on the main thread. Remote images pass straight through. Local
 * ones go through QNUploadImageControl and, if the returned model has no upload id, are registered
 * via UploadImageApiModel to get one. A CountDownLatch holds the worker until each image succeeds
 * or fails. The results are then sorted by position, and either the joined ids or the first
 * failure are reported.
 */
package com.selrenix.common.qiniu

import android.os.Handler
import android.os.Looper
import com.app.base.db.ImageModel
import com.app.base.utils.ToastUtils
import com.selrenix.common.addimage.AddImageModel
import com.selrenix.common.api.UploadImageApiModel
import com.selrenix.common.bean.ImagePath
import com.selrenix.common.upload.PostImageListener
import java.util.concurrent.CountDownLatch

class UploadImageManager private constructor(val images: List<AddImageModel>) {

    companion object {
        @JvmStatic
        fun with(images: List<AddImageModel>?): UploadImageManager {
            // A null list becomes empty, and start then reports success at once with an empty id
            // string and no images.
            return UploadImageManager(images.orEmpty())
        }
    }

    /**
     * One entry per image: imageModel is set on success, and error is set on failure.
     */
    private data class UploadResult(
        var index: Int,
        val imageModel: ImageModel?,
        val error: String?
    )

    private val mQNUploader = QNUploadImageControl()
    private var mListener: PostImageListener? = null

    private var mIsShowErrorToast: Boolean = false

    /**
     * The uploader keeps the type and reads it back as apiType when an upload is registered.
     */
    fun setApiType(@ApiType apiType: Int): UploadImageManager {
        mQNUploader.setApiType(apiType)
        return this
    }

    fun setIsComment(isComment: Boolean): UploadImageManager {
        mQNUploader.isComment(isComment)
        return this
    }

    fun start() {
        // The work runs on a new thread because await blocks until every image has reported.
        Thread {
            val mainLooper = Looper.getMainLooper()
            // One count per image, released once that image has succeeded or failed
            val mCountDownLatch = CountDownLatch(images.size)
            val list = arrayListOf<UploadResult>()

            fun addSuccessResult(index: Int, imageModel: ImageModel) {
                list.add(UploadResult(index, imageModel, null))
                Handler(mainLooper).post {
                    mListener?.onSuccess(index, imageModel)
                }
                mCountDownLatch.countDown()
            }

            images.forEachIndexed { index, addImageModel ->
                when {
                    addImageModel.isNetImage() -> {
                        val imageModel = ImageModel(null).also {
                            it.url = addImageModel.imagePath()
                            it.imageId = addImageModel.imageId()
                        }
                        addSuccessResult(index, imageModel)
                    }

                    else -> {
                        mQNUploader.uploadFile(addImageModel.imagePath(), object : QNUploadImageControl.Callback {

                            override fun onUploadSuccess(qnImageModel: QNImageModel) {
                                // A zero uploadId takes the registration path, and any other value
                                // is reused as the image id without another API call.
                                if (qnImageModel.uploadId == 0) {
                                    UploadImageApiModel()
                                        .setImage(qnImageModel)
                                        .setType(mQNUploader.apiType)
                                        .bindErrorView { code, isEmpty, message ->
                                            onUploadError(message!!)
                                        }.bindView { api, result ->
                                            val imageId = (result.result as ArrayList<*>?)?.firstOrNull().let {
                                                it as ImagePath?
                                            }?.imageId()
                                            if (result.isSuccess && imageId != null) {
                                                // The id is written back to qnImageModel before
                                                // save(), so a model that already carries it takes
                                                // the else branch below.
                                                qnImageModel.uploadId = imageId
                                                qnImageModel.save()

                                                val imageModel = ImageModel(addImageModel.imagePath()).also {
                                                    it.imageId = imageId
                                                    it.url = qnImageModel.urlPath
                                                }
                                                addSuccessResult(index, imageModel)
                                            } else {
                                                onUploadError(result.message)
                                            }
                                        }.execute()
                                } else {
                                    val imageModel = ImageModel(addImageModel.imagePath()).also {
                                        it.imageId = qnImageModel.uploadId
                                        it.url = qnImageModel.urlPath
                                    }
                                    addSuccessResult(index, imageModel)
                                }
                            }

                            // Failures are recorded with their position and also release one latch
                            // count, so await returns even when images fail.
                            override fun onUploadError(error: String) {
                                list.add(UploadResult(index, null, error))
                                mCountDownLatch.countDown()
                            }
                        })
                    }
                }
            }

            mCountDownLatch.await()
            // Callbacks can finish in any order, so results are put back into image order before
            // choosing what to report.
            list.sortBy {
                it.index
            }
            // The failure with the lowest index wins, so with failures at images 2 and 0 the
            // report names image 0.
            val error = list.firstOrNull {
                it.error != null
            }

            if (error == null || error.index == -1) {
                val singleImage = mutableListOf<ImageModel>().also {
                    list.map {
                        it.imageModel
                    }.forEach { m ->
                        if (m != null) it.add(m)
                    }
                }

                // For ids 5, 9 and 12 in image order, this gives "5,9,12".
                val imageId = singleImage.map {
                    it.imageId
                }.let {
                    it.joinToString(separator = ",")
                }

                Handler(mainLooper).post {
                    mListener?.onSuccess(imageId, *singleImage.toTypedArray())
                }
            } else {
                // The message is prefixed with the 1-based position, so index 1 is shown as image
                // 2.
                val errorText = "第${error.index + 1}张${error.error.orEmpty()}"
                Handler(mainLooper).post {
                    mListener?.onError(error.index, errorText)
                }

                // The toast is a fallback for callers that set no listener.
                if (mListener == null && mIsShowErrorToast) {
                    ToastUtils.showShort(errorText)
                }
            }
        }.start()
    }

    fun listener(listener: PostImageListener?): UploadImageManager {
        this.mListener = listener
        return this
    }

    fun setShowErrorToast(isShowErrorToast: Boolean): UploadImageManager {
        this.mIsShowErrorToast = isShowErrorToast
        return this
    }
}
