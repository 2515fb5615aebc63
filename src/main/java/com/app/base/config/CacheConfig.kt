/*
 * Resolves the app's storage folders once, when the object is first accessed, and creates them in
 * the init block that follows the property initializers. The create*File helpers check their
 * folder again before building a File, so a folder removed later, such as AD_DIR after
 * deleteAllAd, is remade on the next call; they return a path only and never create the file
 * itself. The ad and upload-image methods clear database rows through RxLitePal and, for ads, also
 * delete the matching files.
 */
package com.app.base.config

import android.os.Environment
import com.app.base.db.AdBean
import com.app.base.db.UploadImageCache
import com.app.lib.litepal.Condition
import com.app.lib.litepal.RxLitePal
import com.app.tool.Tools
import java.io.File

/**
 * 常规大文件流存储文件
 */

object CacheConfig {

    /**
     * 存储地址根目录
     */
    val SAVE_DIR = File(Environment.getExternalStorageDirectory(), "selrenix")

    /**
     * 图片存储根目录
     */
    val SAVE_IMAGE_DIR = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Selrenix")

    /**
     * 图片缓存目录
     */
    val PIC_DIR = Tools.App.getExternalCacheDir(AppConstants.PIC_PATH)

    /**
     * video 缓存
     */
    val VIDEO_DIR = Tools.App.getExternalCacheDir(AppConstants.VIDEO_PATH)

    /**
     * okhttp缓存
     */
    val OKHTTP_DIR = Tools.App.getInternalCacheDir(AppConstants.HTTP_PATH)

    /**
     * 缓存临时文件
     */
    val TEMP_DIR = Tools.App.getExternalCacheDir(AppConstants.TEMP_PATH)

    val AD_DIR = Tools.App.getExternalFilesDir("AD")

    // 须在所有目录属性初始化之后执行
    init {
        init()
    }


    /**
     * 缓存文件
     */
    fun init() {
        // AD_DIR is left out here, so that folder only appears once createADFile runs.
        Tools.Files.createOrExistsDir(SAVE_DIR)
        Tools.Files.createOrExistsDir(PIC_DIR)
        Tools.Files.createOrExistsDir(SAVE_IMAGE_DIR)
        Tools.Files.createOrExistsDir(VIDEO_DIR)
        Tools.Files.createOrExistsDir(OKHTTP_DIR)
        Tools.Files.createOrExistsDir(TEMP_DIR)
    }

    /**
     *  创建视频缓存文件
     *  @param name 文件名
     */
    fun createVideoFile(name: String): File {
        // The mkdirs result is ignored; if the folder cannot be made, the returned File still
        // points into it, and the failure shows up only when the caller writes.
        if (!VIDEO_DIR.exists()) {
            VIDEO_DIR.mkdirs()
        }
        return File(VIDEO_DIR, name)
    }

    /**
     * 创建图片缓存文件
     *
     * @return 文件地址
     */
    fun createCacheImageFile(name: String): File {
        if (!PIC_DIR.exists()) {
            PIC_DIR.mkdirs()
        }
        return File(PIC_DIR, name)
    }

    /**
     * 创建缓存目录文件
     *
     * @return 文件地址
     */
    fun createTempFile(name: String): File {
        if (!TEMP_DIR.exists()) {
            TEMP_DIR.mkdirs()
        }
        return File(TEMP_DIR, name)
    }

    /**
     * 创建模块缓存文件
     *
     * @return 文件地址
     */
    fun createCacheFile(name: String): File {
        // Unlike the other helpers, this reads the app cache dir from the context on every call
        // rather than from a property.
        val cacheDir = Tools.getContext().cacheDir
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return File(cacheDir, name)
    }

    /**
     * 创建图片存储文件
     *
     * @return 文件地址
     */
    fun createSaveImageFile(name: String): File {
        if (!SAVE_IMAGE_DIR.exists()) {
            SAVE_IMAGE_DIR.mkdirs()
        }
        return File(SAVE_IMAGE_DIR, name)
    }

    /**
     * 创建文件，必要时创建其父目录
     */
    fun createFile(parent: String, name: String): File {
        val file = File(parent, name)
        val parentFile = file.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        return file
    }

    fun createADFile(name: String): File {
        if (!AD_DIR.exists()) {
            AD_DIR.mkdirs()
        }
        return File(AD_DIR, name)
    }

    fun deleteLoseAd() {
        // Selects ads whose close_at, in seconds, is below the current time; for example,
        // 1,000,500 ms gives 1000, so close_at 999 matches and 1000 does not. Each sandbox file is
        // deleted before the rows are removed.
        RxLitePal.where("close_at", Condition.lessThan)
                .addWhereValue(System.currentTimeMillis() / 1000).asWhere()
                .find(AdBean::class.java)?.forEach {
                    // Files are deleted here, before their rows are removed.
                    File(it.sandboxPath).delete()
                }
        try {
            RxLitePal.deleteAll<AdBean>("close_at < ?", (System.currentTimeMillis() / 1000).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteAllAd() {
        // Rows are removed before the folder; if deleteAll throws, the folder and its files stay.
        try {
            RxLitePal.deleteAll<AdBean>()
            Tools.Files.deleteDir(AD_DIR)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteUploadImageCache() {
        try {
            RxLitePal.deleteAll<UploadImageCache>()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
