/*
 * Holds a target path and request code, and on execute asks a camera app to save a photo to that
 * path. The result arrives in the calling activity's onActivityResult under requestCode, and
 * getFilePath then locates the photo. The context must be an Activity, because it is cast to one.
 */
package com.selsario.digit.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Opens the camera to take a photo into filePath; the result comes back with requestCode. */
public class CameraCommand {
    private final Context context;
    private final String filePath;
    private final int requestCode;

    public CameraCommand(Context context, String filePath, int requestCode) {
        this.context = context;
        this.filePath = filePath;
        this.requestCode = requestCode;
    }

    public void execute() {
        File file = new File(filePath);
        // Parent folders are created first so the camera app has a place to write.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT with a file Uri makes the camera save the full photo at this path instead
        // of returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public String getFilePath() {
        return filePath;
    }
}
