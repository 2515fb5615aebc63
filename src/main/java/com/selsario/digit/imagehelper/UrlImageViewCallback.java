/*
 * Callback receiving the image view, its loaded bitmap, source URL and whether it came from cache.
 */
package com.selsario.digit.imagehelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface UrlImageViewCallback {
    void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
