/*
 * Receives a rendered share image both as a Bitmap and as a file.
 */
package com.selrenix.common.share;

import android.graphics.Bitmap;

import java.io.File;

public interface ShareImageListener {
    void shareImage(Bitmap bitmap, File file);
}
