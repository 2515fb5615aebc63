/*
 * Copies file or stream content into MediaStore collections through the app's ContentResolver, and
 * opens content URIs for reading. Each save first inserts a row with display name, title,
 * description and MIME type, then opens the new entry in write mode and copies the bytes in 1 KB
 * chunks. The typed helpers only choose the target collection URI. Exceptions are caught and
 * printed, so callers get no signal that a save did not happen.
 */
package com.app.base.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.app.tool.Tools;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class AndroidQUtil {
    public static void saveFile(Uri uri,String type,String title,String description,File file) {

        try {
            // The new FileInputStream is passed to the stream overload, which closes it after
            // copying.
            saveFile(uri,type,title,description,new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void saveFile(Uri uri,String type,String title,String description,InputStream stream) {

        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME,title);
            values.put(MediaStore.Images.Media.TITLE,title);
            values.put(MediaStore.Images.Media.DESCRIPTION,description);
            values.put(MediaStore.Images.Media.MIME_TYPE,type);
            ContentResolver resolver = Tools.getContext().getContentResolver();
            // insert returns the new item's URI, and the bytes are then written to it; any
            // exception from here to the end goes to the catch below.
            Uri insert = resolver.insert(uri,values);

            byte[] bytes = new byte[1024];
            ParcelFileDescriptor fd = resolver.openFileDescriptor(insert,"w");
            FileOutputStream fos = new FileOutputStream(fd.getFileDescriptor());
            int len = 0;
            // Copies until read returns -1; writing only len bytes keeps a short final read from
            // writing stale buffer contents.
            while ((len = stream.read(bytes) )!= -1)
            {
                fos.write(bytes, 0,len);
            }
            // Closes the output stream, the descriptor and the source stream together once copying
            // has finished.
            Tools.Close.closeIO(fos,fd,stream);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void saveImage(String title,String description,File file) {
        // Uses image/png as the MIME type when the caller does not give one.
        saveFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/png",title,description,file);
    }

    public static void saveImage(String type,String title,String description,File file) {
        saveFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,type,title,description,file);
    }

    public static void saveVideo(String type,String title,String description,File file) {
        saveFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,type,title,description,file);
    }

    public static void saveAudio(String type,String title,String description,File file) {
        saveFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,type,title,description,file);
    }

    public static void saveText(String type,String title,String description,File file) {
        // MediaStore.Downloads exists only from Android Q (API 29), so on older versions this call
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveFile(MediaStore.Downloads.EXTERNAL_CONTENT_URI,type,title,description,file);
        }
    }



    public static FileDescriptor readFile(Uri uri) throws FileNotFoundException {
        ContentResolver resolver = Tools.getContext().getContentResolver();
        // Only the underlying FileDescriptor is returned; FileNotFoundException propagates when
        // the URI cannot be opened.
        return resolver.openFileDescriptor(uri,"r").getFileDescriptor();
    }

    public static InputStream readFileToStream(Uri uri) throws FileNotFoundException {
        // The stream owns the ParcelFileDescriptor, so the descriptor stays open until the stream
        // is closed.
        return new ParcelFileDescriptor.AutoCloseInputStream(
                Tools.getContext().getContentResolver().openFileDescriptor(uri,"r"));
    }
}
