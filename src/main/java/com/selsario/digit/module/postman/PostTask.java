/*
 * Shared base for posting tasks: it sets priority 7 and provides upload and nameToCode. upload
 * sends a temporary copy of a local image. nameToCode turns the server's reply into a numeric id,
 * with -1 for anything non-numeric.
 */
package com.selsario.digit.module.postman;

import android.graphics.Bitmap;

import com.selsario.digit.DigitApp;
import com.selsario.digit.module.task.Task;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.FileUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;

public class PostTask extends Task {
    public PostTask() {
        setPriority(7);
    }

    /*package*/
    static String upload(String pathAtLocal, String fid) {
        String tempPath = StringUtil.getNamePart(pathAtLocal);
        // The current time in milliseconds prefixes the file's name part, so copies of the same
        // source made at different times get different temporary paths.
        tempPath = DigitApp.getInstance().getPicPath() + System.currentTimeMillis() + "_" + tempPath;
        String pathExtension = StringUtil.pathExtension(pathAtLocal);
        // GIFs are copied as they are; other formats are decoded by BitmapUtils and saved again to
        // the temporary path before upload.
        if (pathExtension.toLowerCase().equals("gif")) {
            FileUtil.copyFileWithResult(pathAtLocal, tempPath);
        } else {
            Bitmap mBitmap = BitmapUtils.loadBitmapWidth(DigitApp.getInstance().getApplicationContext
                    (), pathAtLocal, true);
            BitmapUtils.saveBitmap(tempPath, mBitmap);
        }
        String result = ApiCaller.uploadFile(tempPath, DigitApp
                .getInstance().getUploadHash(), fid);

        // The temporary copy is removed whatever the upload returned.
        File file = new File(tempPath);
        if (file.exists()) {
            file.delete();
        }
        return result;
    }

    /*package*/
    long nameToCode(String nameAtServer) {
        long id = -1;
        try {
            // A null or non-numeric name throws NumberFormatException and leaves id at -1.
            id = Long.parseLong(nameAtServer);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }
}
