/*
 * Drives a RecyclerView grid of up to nine remote or locally picked images, with a trailing add
 * tile. It keeps three lists in step with the displayed data: addNetImages holds the upload
 * models, mOrgPathList holds the paths given to the image browser, and mMediaBeans holds the
 * picker's own selection. Tapping the add tile opens the picker, and its result goes to
 * selectImageListResult, which rebuilds every list, starts an upload and passes the data to
 * selectPicture. Tapping an image opens either the video player or the image browser, and their
 * results come back through onActivityResult or onResult, which rebuild the lists from the
 * returned paths. mHashMap is filled by addHttpImage, and every later rebuild looks up its http
 * paths there.
 */
package com.selrenix.common.adapter

import android.app.Activity
import android.content.Intent
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.db.ImageModel
import com.app.base.intface.TMethodCallback
import com.app.base.router.PictureChoose
import com.app.lib.rxandroid.DataObservableOnSubscribe
import com.app.lib.rxandroid.RxAndroid
import com.app.lib.rxandroid.SimpleObserver
import com.app.tool.Tools
import com.selrenix.common.R
import com.selrenix.common.activity.ImageManagerActivity
import com.selrenix.common.addimage.AddImageModel
import com.selrenix.common.bean.AddImageBean
import com.selrenix.common.bean.ImagePath
import com.selrenix.common.holder.AddImageHolder1
import com.selrenix.common.holder.AddImageHolder3
import com.selrenix.common.qiniu.UploadImageManager
import com.selrenix.common.upload.PostImageListener
import com.selrenix.network.SelrenixType
import com.evil.recycler.adapter.MultipleRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder
import com.evil.recycler.holder.RecyclerViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * apiType.type is forwarded to the upload manager, and uploading is skipped entirely when it
 * equals 5.
 */
class AddNetImageAdapter(val apiType: SelrenixType) :
    MultipleRecyclerViewAdapter<AddImageBean, RecyclerViewHolder<AddImageBean>>() {

    /**
     * 已上传及待上传的图片
     */
    var addNetImages: ArrayList<AddImageModel>? = null
    /**
     * Paths in display order, holding the http URL for remote images and the local path otherwise;
     * handed to the image browser and replaced wholesale by browser results.
     */
    var mOrgPathList: ArrayList<String>? = null
    /**
     * The picker's current selection, passed back as the preselected set when the picker reopens;
     * entries whose path appears in a returned delete list are removed.
     */
    var mMediaBeans: ArrayList<LocalMedia>? = null

    var reviewId: Int = 0

    /**
     * Receives the live data list after a rebuild; called from selectImageListResult and the
     * request-18 branch of onActivityResult, but not from onResult.
     */
    var selectPicture: TMethodCallback<List<AddImageBean>>? = null

    /**
     * ADD_IMAGE_TYPE is what getItemViewType reports for the trailing add tile, while IMAGE_TYPE
     * and HTTP_IMAGE_TYPE share one holder and one layout.
     */
    companion object {
        const val ADD_IMAGE_TYPE = 0
        const val IMAGE_TYPE = 1
        const val HTTP_IMAGE_TYPE = 2
    }

    /**
     * Set true before an upload starts and back to false when the upload reports overall success
     * or an error; per-image success leaves it unchanged.
     */
    var isUploading = false

    // 未满 9 张时末尾多出一个添加按钮
    override fun getItemCount(): Int {
        // For 3 items the count is 4, the extra position being the add tile; at 9 or more items
        // the count stays 9, so no add tile shows.
        val dataCount = super.getItemCount()
        return if (dataCount < 9) {
            dataCount + 1
        } else 9
    }

    /**
     * Positions at or past dataCount belong to the add tile, so they yield null instead of
     * reaching the base lookup.
     */
    override fun getData(position: Int): AddImageBean? {
        return if (position < dataCount) {
            super.getData(position)
        } else null
    }

    /**
     * Any position past the data, and every position when the list is null or empty, reports
     * ADD_IMAGE_TYPE, which is how the tile gets AddImageHolder1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (datas != null && datas.isNotEmpty() && position < datas.size) {
            super.getItemViewType(position)
        } else ADD_IMAGE_TYPE
    }

    override fun attachParent(): Boolean {
        return false
    }

    /**
     * Every type other than IMAGE_TYPE and HTTP_IMAGE_TYPE falls to AddImageHolder1, so
     * onBindViewHolder tells the add tile from an image by holder class.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<AddImageBean> {
        return when (viewType) {
            IMAGE_TYPE, HTTP_IMAGE_TYPE -> AddImageHolder3(view)
            else -> AddImageHolder1(view)
        }
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return when (viewType) {
            IMAGE_TYPE, HTTP_IMAGE_TYPE -> R.layout.item_image
            else -> R.layout.item_add_image
        }
    }

    override fun onBindViewHolder(holder: BaseRecyclerHolder<Any>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is AddImageHolder1) {
            // The picker's limit is nine minus the remote images in addNetImages, e.g. with 2
            // remote images it allows 7, and mMediaBeans preselects the earlier local picks.
            holder.itemView.setOnClickListener { view: View ->
                PictureChoose.multipleChoosePicture(
                    view.context,
                    9 - getHttpImageNumber(),
                    mMediaBeans,
                    object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>) {
                            // selectImageListResult rebuilds every list from this result.
                            selectImageListResult(result)
                        }

                        override fun onCancel() {

                        }
                    })
            }
        } else if (holder is AddImageHolder3) {
            holder.itemView.setOnClickListener {
                // A tap does nothing while mOrgPathList is null.
                mOrgPathList?.run {
                    // A lone video path opens the ARouter video player with deletion allowed,
                    // using request code 533, which onActivityResult handles by clearing
                    // everything.
                    if (this.size == 1
                        && Tools.Video.isVideo(this[0])
                    ) {
                        ARouter.getInstance().build("/video/VideoPlay")
                            .withString("path", this[0])
                            .withBoolean("canDelete", true)
                            .navigation(it.context as Activity, 533)
                        // Returning here keeps the image browser from opening as well.
                        return@setOnClickListener
                    }
                    // Otherwise the whole path list opens in the browser at the tapped position,
                    // which matches the data order because both lists are rebuilt together.
                    ImageManagerActivity.openImageBrowseNoCover(
                        it.context,
                        this, position
                    )
                }
            }
        }
    }

    /**
     * Counts the entries of addNetImages flagged isNetImage; yields 0 when that list is null.
     */
    fun getHttpImageNumber(): Int {
        var number = 0
        addNetImages?.run {
            for (addImage in this) {
                if (addImage.isNetImage) {
                    number++
                }
            }
        }
        return number
    }

    /**
     * Maps each remote URL to its image id and is replaced on each addHttpImage call; rebuilds
     * read it with a non-null assertion on the looked-up id.
     */
    private var mHashMap: HashMap<String, Int>? = null

    /**
     * Replaces the shown data with the given remote images, e.g. two ImagePath entries give two
     * beans carrying httpUrl and updateId, two id-bearing models and two paths. A null list
     * changes nothing, a null element throws at the assertion below, and mMediaBeans is left as it
     * was.
     */
    fun addHttpImage(imagePaths: List<ImagePath?>?) {
        imagePaths?.run {
            if (mOrgPathList == null) {
                mOrgPathList = ArrayList()
            }
            mOrgPathList?.clear()
            if (addNetImages == null) {
                addNetImages = ArrayList()
            }
            addNetImages?.clear()
            mHashMap = HashMap()
            // The receiver here is a read-only List, so this clear is the adapter's own and
            // empties the displayed data before the beans are re-added.
            clear()

            for (imagePath in this) {
                val id = imagePath!!.id
                val path = imagePath.path
                if (mOrgPathList != null) {
                    mOrgPathList?.add(path)
                }
                mHashMap?.put(path, id)
                val bean = AddImageBean()
                bean.httpUrl = path
                bean.updateId = id
                addData(bean)

                val model = AddImageModel(path)
                model.setImageId(id)
                if (addNetImages != null) {
                    addNetImages?.add(model)
                }
            }
            notifyDataSetChanged()
        }

    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On an OK result for request code 18, the intent's kept-path and deleted-path extras
        // drive the same rebuild as onResult, and selectPicture is notified as well.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {

            RxAndroid.create(object : DataObservableOnSubscribe<String, Intent?>(data) {

                override fun subscribe(emitter: ObservableEmitter<String>) {
                    // If the extra is missing, mOrgPathList becomes null and the rebuild below
                    // adds nothing.
                    mOrgPathList = data!!.getStringArrayListExtra("ImageBroExtra")
                    val delectList =
                        data!!.getStringArrayListExtra("DeleteIdExtra")
                    delectList?.run {
                        if (isNotEmpty()) {
                            for (string in this) {
                                mMediaBeans?.run {
                                    // At most one LocalMedia is removed per deleted path, and the
                                    // break leaves the loop right after removeAt, before any
                                    // shifted index is read.
                                    for (i in indices) {
                                        val bean: LocalMedia? = get(i)
                                        if (bean?.path == string) {
                                            removeAt(i)
                                            break
                                        }
                                    }
                                }
                            }

                        }
                    }
                    if (addNetImages == null) {
                        addNetImages = ArrayList()
                    }
                    // Both lists are emptied and then refilled in browser order, so the adapter
                    // data and addNetImages stay index-aligned.
                    addNetImages?.clear()
                    clear()
                    mOrgPathList?.run {
                        for (i in this.indices) {
                            val url: String = this[i]
                            val bean: AddImageBean?
                            if (url.startsWith("http")) {
                                bean = AddImageBean()
                                bean.httpUrl = url
                                mHashMap?.run {
                                    val id = get(url)!!
                                    bean.updateId = id
                                    val model = AddImageModel(url)
                                    model.setImageId(id)
                                    addNetImages?.run {
                                        add(model)
                                    }
                                }

                            } else {
                                // A local path becomes a path-based bean and an upload model
                                // without an id.
                                bean = AddImageBean(url)
                                val model = AddImageModel(url)
                                addNetImages?.run {
                                    add(model)
                                }
                            }
                            if (bean != null) {
                                this@AddNetImageAdapter.addData(bean)
                            }
                        }
                    }
                    // The callback receives the live data list, not a copy, and runs before the
                    // refresh.
                    selectPicture?.run {
                        method(datas)
                    }
                    // The emitted value is ignored, because onNext only refreshes the list.
                    emitter.onNext("哈哈")
                    emitter.onComplete()
                }
            }).subscribeOnMain()
                .subscribe(object : SimpleObserver<String>() {
                    override fun onNext(value: String) {
                        notifyDataSetChanged()
                    }
                })
        }

        // Request 533 comes from the video player opened on an image tap. An OK result empties the
        // paths, the picker selection and the data, while addNetImages keeps its entries.
        if (requestCode == 533 && resultCode == Activity.RESULT_OK) {
            mOrgPathList?.clear()
            mMediaBeans?.clear()
            clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Runs the same rebuild as the request-18 branch with the kept and deleted paths passed in
     * directly. The result list itself becomes mOrgPathList, a null delete list removes nothing,
     * and selectPicture is not called here.
     */
    fun onResult(result: ArrayList<String>, delect: ArrayList<String>?) {
        RxAndroid.create(object : ObservableOnSubscribe<String> {
            override fun subscribe(emitter: ObservableEmitter<String>) {
                mOrgPathList = result
                delect?.run {
                    if (isNotEmpty()) {
                        for (string in this) {
                            mMediaBeans?.run {
                                for (i in indices) {
                                    val bean: LocalMedia? = get(i)
                                    if (bean?.path == string) {
                                        removeAt(i)
                                        break
                                    }
                                }
                            }
                        }

                    }
                }
                if (addNetImages == null) {
                    addNetImages = ArrayList()
                }
                addNetImages?.clear()
                clear()
                mOrgPathList?.run {
                    for (i in this.indices) {
                        val url: String = this[i]
                        val bean: AddImageBean?
                        if (url.startsWith("http")) {
                            bean = AddImageBean()
                            bean.httpUrl = url
                            mHashMap?.run {
                                val id = get(url)!!
                                bean.updateId = id
                                val model = AddImageModel(url)
                                model.setImageId(id)
                                addNetImages?.run {
                                    add(model)
                                }
                            }

                        } else {
                            bean = AddImageBean(url)
                            val model = AddImageModel(url)
                            addNetImages?.run {
                                add(model)
                            }
                        }
                        if (bean != null) {
                            this@AddNetImageAdapter.addData(bean)
                        }
                    }
                }
                emitter.onNext("哈哈")
                emitter.onComplete()
            }
        }).subscribeOnMain()
            .subscribe(object : SimpleObserver<String>() {
                override fun onNext(value: String) {
                    notifyDataSetChanged()
                }
            })
    }

    /**
     * Rebuilds from the picker result and starts uploading addNetImages. The data is mutated on the
     * calling (main) thread, and only notifyDataSetChanged is on the observer.
     */
    fun selectImageListResult(selectList: List<LocalMedia>) {
        RxAndroid.create(object : ObservableOnSubscribe<List<AddImageBean>> {
            override fun subscribe(emitter: ObservableEmitter<List<AddImageBean>>) {
                if (mOrgPathList == null) {
                    mOrgPathList = ArrayList()
                }
                mMediaBeans?.clear()
                if (addNetImages == null) {
                    addNetImages = ArrayList()
                }
                // When remote images exist, addNetImages is rebuilt from the isHttpImage beans
                // still shown, which drops earlier local picks; e.g. 2 remote and 3 local items
                // shown leave 2 id-bearing models.
                if (getHttpImageNumber() > 0) {
                    addNetImages?.clear()
                    for (bean in datas) {
                        if (bean.isHttpImage) {
                            val model = AddImageModel(bean.httpUrl)
                            model.setImageId(bean.updateId)
                            addNetImages?.run {
                                add(model)
                            }
                        }
                    }
                } else {
                    addNetImages?.clear()
                }
                mOrgPathList?.clear()
                // The data is cleared only after the loop above has read it.
                clear()
                // This cast assumes the picker hands back an ArrayList. Any other List type throws
                // ClassCastException.
                mMediaBeans = selectList as ArrayList<LocalMedia>

                // Remote beans are added first and the new picks after them, e.g. 2 remote plus 4
                // picked gives 6 items and 6 models in the same order.
                for (image in addNetImages!!) {
                    if (image.isNetImage) {
                        val baseImageBean = AddImageBean()
                        baseImageBean.updateId = image.imageId()
                        baseImageBean.httpUrl = image.imagePath()
                        addData(baseImageBean)
                    }
                }
                for (i in selectList.indices) {
                    val bean: LocalMedia = selectList[i]
                    val model = AddImageModel(bean.path)
                    addNetImages?.run {
                        add(model)
                    }
                    val imageBean = AddImageBean(bean.path)
                    addData(imageBean)
                }
                // mOrgPathList is rebuilt from the final data so that browser positions match
                // adapter positions.
                for (bean in datas) {
                    mOrgPathList?.run {
                        add(
                            if (bean.isHttpImage) {
                                bean.httpUrl
                            } else {
                                bean.path
                            }
                        )
                    }
                }
                mOrgPathList?.run {
                    isUploading = true

                    // The whole addNetImages list, remote models included, is passed to the upload
                    // manager, and type 5 skips this step.
                    if (apiType.type != 5) {
                        UploadImageManager.with(addNetImages)
                            .setApiType(apiType.type)
                            .listener(object : PostImageListener {
                                // Per-image success is ignored, so only overall success or an
                                // error clears isUploading.
                                override fun onSuccess(index: Int, model: ImageModel?) {}
                                override fun onSuccess(data: String, models: Array<ImageModel?>?) {
                                    isUploading = false
                                }

                                override fun onError(index: Int, message: String) {
                                    isUploading = false
                                }
                            }).start()

                    }
                }

                // selectPicture sees the rebuilt data before the refresh in onNext runs.
                selectPicture?.method(datas)
                emitter.onNext(datas)
                emitter.onComplete()
            }
        }).subscribe(object : SimpleObserver<List<AddImageBean>>() {
            override fun onNext(addImageBeans: List<AddImageBean>) {
                notifyDataSetChanged()
            }
        })
    }


}
