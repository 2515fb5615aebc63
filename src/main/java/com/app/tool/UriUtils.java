/*
 * Wraps the application's ContentResolver, reached through Util.getContext, to read content uris:
 * a prefix test on paths, opening streams, copying into a local file, and size and type lookups.
 * Every resolver call needs the Application to exist already, otherwise getContext throws
 * IllegalStateException.
 */
package com.app.tool;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for content:// uris (picked images and videos).
 */
public class UriUtils extends Util {

    public static boolean isUriContent(String path) {
        return path != null && path.startsWith(ContentResolver.SCHEME_CONTENT + "://");
    }

    private static ContentResolver resolver() {
        return getContext().getContentResolver();
    }

    public static InputStream openInputStream(Uri uri) throws FileNotFoundException {
        return resolver().openInputStream(uri);
    }

    /** Copies the uri's content into file (replacing it); false when it cannot be read. */
    public static boolean moveUriToFile(Uri uri, File file) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = openInputStream(uri);
            // The resolver returns null when the provider cannot give a stream, and that is
            // reported as an unreadable uri.
            if (in == null) return false;
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            // Passing false truncates, so an existing file is overwritten from the start rather
            // than appended to.
            out = new FileOutputStream(file, false);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // FileNotFoundException from either open is an IOException, so a missing uri or an
            // unwritable target also returns false.
            return false;
        } finally {
            CloseUtils.closeIO(in, out);
        }
    }

    /** A file:// uri for a local path. */
    public static Uri getUriForFile(String path) {
        return Uri.fromFile(new File(path));
    }

    /** Size in bytes of the uri's content, -1 when unknown. */
    public static long getUriLenght(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            // The provider's SIZE column is tried first; a missing row, a null size or any
            // exception falls through to the descriptor below.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        AssetFileDescriptor fd = null;
        try {
            fd = resolver().openAssetFileDescriptor(uri, "r");
            // The descriptor's length can itself be unknown (-1), for example for streamed
            // content.
            return fd == null ? -1 : fd.getLength();
        } catch (IOException e) {
            return -1;
        } finally {
            CloseUtils.closeIO(fd);
        }
    }

    /** The subtype of the uri's MIME type ("jpeg" for image/jpeg), or null. */
    public static String getUriMimeType(Uri uri) {
        String type = resolver().getType(uri);
        // For "image/jpeg" the index is 5, giving "jpeg"; without a slash indexOf gives -1, so the
        // whole type is returned.
        return type == null ? null : type.substring(type.indexOf('/') + 1);
    }
}
