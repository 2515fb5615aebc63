/*
 * Small file operations that report failure through a return value or by doing nothing, never by
 * throwing. copyFileWithResult is the core copy behind copyFile and savePic. savePic names the
 * gallery file from the url's hash and extension, then broadcasts a media scan so the gallery
 * lists it. Writers create missing parent folders first, and text is read and written as UTF-8.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** File helpers of the old app: copying, saving pictures to the gallery, small text files. */
public class FileUtil {

    public static void copyFile(String from, String to) {
        // The success flag is discarded.
        copyFileWithResult(from, to);
    }

    /** False when the source is missing or the copy fails (a partial target is removed). */
    public static boolean copyFileWithResult(String from, String to) {
        File src = new File(from);
        // The source must be a regular file; a folder or missing path returns false.
        if (!src.isFile()) return false;
        File dst = new File(to);
        if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
        // Both streams are closed by try-with-resources, and an existing target is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Copies in 8 KB blocks until read returns a non-positive count.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            // The partial target is removed, so a failed copy leaves no half-written file.
            dst.delete();
            return false;
        }
    }

    /**
     * Copies the cached picture of url (at localPath) into the gallery folder saveDir, named after
     * the url with its extension (jpg when none), and tells the media scanner.
     */
    public static boolean savePic(Context context, String url, String localPath, String saveDir) {
        String ext = StringUtil.pathExtension(url);
        // A url without an extension, or with one longer than four letters, gets "jpg"; "png" and
        // "jpeg" are kept.
        if (ext.isEmpty() || ext.length() > 4) ext = "jpg";
        // The same url always maps to the same name, so saving it again overwrites the earlier
        // copy. A null url is named "0".
        File target = new File(saveDir, Integer.toHexString(url == null ? 0 : url.hashCode()) + "." + ext);
        if (!copyFileWithResult(localPath, target.getPath())) return false;
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return true;
    }

    /** Whether the path exists and can be read and written. */
    public static boolean isFileCanReadAndWrite(String path) {
        File f = new File(path);
        return f.exists() && f.canRead() && f.canWrite();
    }

    /** Deletes the folder and all it holds. */
    public static void delFolderNew(String path) {
        delete(new File(path));
    }

    private static void delete(File f) {
        // listFiles is null for a plain file or an unreadable folder, which ends the recursion.
        // Children go first because File.delete only removes empty folders. Failed deletions are
        // ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }

    /** The file's text (UTF-8), "" when it can't be read. */
    public static String readFileContent(String path) {
        File f = new File(path);
        if (!f.isFile()) return "";
        try (InputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length; reading stops when it is full or the
            // stream ends, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) f.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Replaces the file's text. */
    public static void writeToFile(String path, String content) {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            // The file is opened, and so emptied, before the bytes are written; any error is
            // ignored.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }
}
