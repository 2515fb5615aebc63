/*
 * Every entry point starts from gallery, which opens an image-only gallery with the Glide-backed
 * engine. Each one then adds a selection mode, a limit or preselected items, and launches with a
 * result listener. The crop variant wraps the caller's listener: inside the result callback it
 * crops each picked image to a JPEG in the app cache and records that file on the media, then
 * passes the list on. GlideEngine is a stateless singleton enum that the selector calls to load
 * thumbnails, previews and album covers.
 */
package com.app.base.router;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.app.base.ui.picture.DGPictureSelector;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the gallery (through DGPictureSelector, which asks for the permissions) to choose images.
 */
public class PictureChoose {

    private static PictureSelectionModel gallery(Context context) {
        return DGPictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.INSTANCE);
    }

    public static void singleChoosePicture(Context context, OnResultCallbackListener<LocalMedia> listener) {
        gallery(context).setSelectionMode(SelectModeConfig.SINGLE).forResult(listener);
    }

    /**
     * Chooses one image and crops it to the largest centred square (an avatar); the square's file
     * is the media's cut path.
     */
    public static void singleChoosePictureCrop(Context context, OnResultCallbackListener<LocalMedia> listener) {
        gallery(context).setSelectionMode(SelectModeConfig.SINGLE).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // Media whose file cannot be decoded or written keep their original state, and the
                // whole list is still passed on. Callers therefore check isCut before reading the
                // cut path.
                for (LocalMedia media : result) {
                    String square = cropSquare(context, media.getRealPath());
                    if (square != null) {
                        media.setCut(true);
                        media.setCutPath(square);
                    }
                }
                listener.onResult(result);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public static void multipleChoosePicture(Context context, int maxNum, OnResultCallbackListener<LocalMedia> listener) {
        // No selection mode is set here, so the selector's default mode applies; maxNum only caps
        // the count.
        gallery(context).setMaxSelectNum(maxNum).forResult(listener);
    }

    public static void multipleChoosePicture(Context context, int maxNum, List<LocalMedia> selected,
                                             OnResultCallbackListener<LocalMedia> listener) {
        // selected is handed to the selector as already-picked items.
        gallery(context).setMaxSelectNum(maxNum).setSelectedData(selected).forResult(listener);
    }

    public static void multipleChoosePictureNoGif(Context context, int maxNum, OnResultCallbackListener<LocalMedia> listener) {
        gallery(context).setMaxSelectNum(maxNum).isGif(false).forResult(listener);
    }

    /** Whether the path or address names a video file. */
    public static boolean isVideo(String path) {
        return path != null && PictureMimeType.isUrlHasVideo(path);
    }

    private static String cropSquare(Context context, String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Largest centred square: a 4000×3000 image gives size 3000, starting at x 500, y 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // The timestamp in the name keeps each crop's file distinct within the cache directory.
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The crop is written as a JPEG at quality 90. Any failure opening or writing the file
            // returns null, the same result as an image that cannot be decoded.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Loads the gallery's pictures with Glide. */
    private enum GlideEngine implements ImageEngine {
        INSTANCE;

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            // override has Glide load the image at no more than the given size.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            // These pause and resume all Glide requests tied to the context; the selector decides
            // when to call them.
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    }
}
