/*
 * Wraps Glide loading into an ImageView with fixed placeholder, error and decode-format presets.
 * The convenience overloads choose presets and call the option-building load, which builds
 * RequestOptions and hands them to the core load. The core load drops the request for a destroyed
 * activity and loads either the URL or, when the URL is null or empty, the error drawable.
 * loadUserHeader builds its own centre-cropped options around the user default drawable.
 */
package com.app.base.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView

import com.app.base.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * @intro: Glide图片加载工具类
 */
object GlideUtils {

    /**
     * Placeholder for the convenience loaders; the error fallback below points at the same
     * drawable.
     */
    private val DEFAULT_RES = R.drawable.default_image
    private val DEFAULT_USER_RES = R.drawable.user_pic_default
    private val DEFAULT_ERROR_RES = R.drawable.default_image

    fun load(
        context: Context,
        url: String?,
        error: Int,
        options: RequestOptions,
        view: ImageView
    ) {
        // Glide.with rejects an activity that is already destroyed, so the load is dropped here.
        if (isDestroyed(context)) {
            return
        }
        if (!TextUtils.isEmpty(url)) {
            // Only URLs whose text ends with gif, in any case, get RESOURCE disk caching on the
            // passed options; other URLs keep whatever strategy the caller set.
            if (url!!.endsWith("gif", true)) {
                options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            }
            Glide.with(context).load(url).apply(options).into(view)
        } else {
            // With no URL the error drawable itself is loaded, so the view still receives an
            // image.
            Glide.with(context).load(error).apply(options).into(view)
        }
    }

    fun load(
        context: Context,
        url: String?,
        place: Int,
        error: Int,
        isCenterCrop: Boolean,
        isHigh: Boolean, view: ImageView
    ){
        var options :RequestOptions = RequestOptions().placeholder(place).error(error)
        if (isCenterCrop){
            options = options.centerCrop()
        }
        // ARGB_8888 keeps alpha and full colour at 4 bytes per pixel, while RGB_565 uses 2, so a
        // 1000x1000 image takes about 4 MB versus 2 MB.
        if (isHigh){
            options = options.format(DecodeFormat.PREFER_ARGB_8888)
        }else{
            options = options.format(DecodeFormat.PREFER_RGB_565)
        }
        load(context,url,error,options, view)
    }

    fun load(url: String?, place: Int, view: ImageView?) {
        if (view != null)
            // The same resource serves as both the placeholder and the error image.
            load(view.context, url, place, place, false, false, view)
    }


    fun loadWithDefault(url: String?, view: ImageView?) {
        if (view != null)
            load(view.context, url, DEFAULT_RES, DEFAULT_ERROR_RES, false, false, view)
    }

    fun loadWithHD(url: String?, view: ImageView?) {
        if (view != null)
            load(view.context, url, DEFAULT_RES, DEFAULT_ERROR_RES, false, true, view)
    }

    fun loadCenterCrop(context: Context, url: String?, view: ImageView?) {
        if(view != null)
            load(context, url, DEFAULT_RES, DEFAULT_ERROR_RES, true, false, view)
    }

    fun loadUserHeader(context: Context?, url: String?, view: ImageView?) {
        if (view == null || isDestroyed(context)) {
            return
        }

        var options = RequestOptions().placeholder(DEFAULT_USER_RES)
            .error(DEFAULT_USER_RES)
            .format(DecodeFormat.PREFER_RGB_565)
        options = options.centerCrop()

        if (!TextUtils.isEmpty(url)) {
            // Unlike the core load, this matches gif anywhere in the URL, not only at its end.
            if (url!!.contains("gif", true)) {
                options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            }
            // asBitmap decodes to a still Bitmap, so an animated avatar shows a single frame.
            Glide.with(context!!).asBitmap().load(url).apply(options).into(view)
        } else {
            Glide.with(context!!).load(DEFAULT_USER_RES).apply(options).into(view)
        }
    }

    private fun isDestroyed(context: Context?): Boolean {
        val ctx = context ?: return true
        return if (ctx is Activity) {
            ctx.isDestroyed
        } else {
            false
        }
    }
}
