/*
 * Loads bitmaps from files or streams and writes them back as JPEG or PNG. The subsampling file
 * loaders first read only the image bounds, pick a power-of-two inSampleSize with sample, then
 * decode for real. The fixed-size variants convert dp to pixels through the screen density.
 * Out-of-memory errors while decoding and any error while writing are caught, so loaders return
 * null and savers fail silently. Every writer creates missing parent folders through mkParent.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Bitmap loading and saving of the old app. Files are decoded subsampled to about the width the
 * screen shows them at (loBitmapNNN: NNN dp), so large pictures don't exhaust memory.
 */
public class BitmapUtils {

    /**
     * Asks for 200 dp in pixels: at density 2.0 that is 400 px.
     */
    public static Bitmap loBitmap200(Context context, String path) {
        return loadBitmap(context, path, dp(context, 200));
    }

    public static Bitmap loBitmap300(Context context, String path) {
        return loadBitmap(context, path, dp(context, 300));
    }

    public static Bitmap loBitmap620(Context context, String path) {
        return loadBitmap(context, path, dp(context, 620));
    }

    public static Bitmap loBitmap680(Context context, String path) {
        return loadBitmap(context, path, dp(context, 680));
    }

    public static Bitmap loBitmap1200(Context context, String path) {
        return loadBitmap(context, path, dp(context, 1200));
    }

    /** Decoded to at most the screen width. */
    public static Bitmap loadBitmap(Context context, String path) {
        return loadBitmap(context, path, context.getResources().getDisplayMetrics().widthPixels);
    }

    /** Decoded with the largest power-of-two subsampling that keeps it at least width wide. */
    public static Bitmap loadBitmap(Context context, String path, int width) {
        // A null path or missing file gives null before any decoding is done.
        if (path == null || !new File(path).exists()) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds the first decode only fills outWidth and outHeight and allocates
        // no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Example: a 4000 px wide file with 1080 wanted gives 2 (4000/4 = 1000 is below 1080), so
        // the result is 2000 px wide.
        o.inSampleSize = sample(o.outWidth, width);
        o.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, o);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The stream is always closed, whether decoding succeeds, fails or runs out of memory, so the
     * caller must not use it afterwards.
     */
    public static Bitmap loadBitmap(InputStream in) {
        try {
            return BitmapFactory.decodeStream(in);
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap loadBitmapFromFile(String path) {
        if (path == null || !new File(path).exists()) return null;
        try {
            // Decodes at full size with no subsampling.
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap loadBitmapWidth(Context context, String path) {
        return loadBitmapWidth(context, path, false);
    }

    /** Decoded to the screen width; for an upload (forUpload) to at most 1280 px wide. */
    public static Bitmap loadBitmapWidth(Context context, String path, boolean forUpload) {
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        // For uploads, the screen width is raised to at least 720 and capped at 1280: a 1440 px
        // screen gives 1280, and a 480 px screen gives 720.
        return loadBitmap(context, path, forUpload ? Math.min(1280, Math.max(screen, 720)) : screen);
    }

    /** A thumbnail at least width x height. */
    public static Bitmap loadPreviewBitmap(String path, int width, int height) {
        if (path == null || !new File(path).exists()) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Taking the smaller factor keeps both sides at least as large as asked. Example:
        // 4000x3000 into 500x500 gives sample 8 for the width and 4 for the height, so 4 is used
        // and the result is 1000x750.
        o.inSampleSize = Math.min(sample(o.outWidth, width), sample(o.outHeight, height));
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    /** The centre square of the bitmap. */
    public static Bitmap toRectBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int side = Math.min(w, h);
        // A square bitmap is returned itself, not a copy.
        if (w == h) return bitmap;
        // Example: 400x300 gives the 300x300 square starting at x = 50, y = 0.
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }

    /** As JPEG at quality 90. */
    public static void saveBitmap(String path, Bitmap bitmap) {
        write(path, bitmap, Bitmap.CompressFormat.JPEG, 90);
    }

    /** As PNG, lossless. */
    public static void saveMyBitmap(String path, Bitmap bitmap) {
        write(path, bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    /** As JPEG, lowering the quality until the file is at most maxKb kilobytes (or quality 10). */
    public static void compressBmpToFile(Bitmap bitmap, int maxKb, String path) {
        if (bitmap == null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Each pass recompresses from the bitmap at 10 points lower quality. The size is rounded
        // down to whole KB, so a 100.9 KB result passes a limit of 100. The loop stops at quality
        // 10 even when the result is still too large.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Only the last compressed attempt is written.
        try (FileOutputStream fos = new FileOutputStream(mkParent(path))) {
            out.writeTo(fos);
        } catch (Exception ignored) {
        }
    }

    private static void write(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // A null bitmap or path writes nothing.
        if (bitmap == null || path == null) return;
        try (FileOutputStream fos = new FileOutputStream(mkParent(path))) {
            bitmap.compress(format, quality, fos);
        } catch (Exception ignored) {
        }
    }

    private static File mkParent(String path) {
        File f = new File(path);
        // A bare file name has no parent, so no folder is created.
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        return f;
    }

    private static int sample(int actual, int wanted) {
        int s = 1;
        // A non-positive target means no subsampling. Otherwise s doubles while the next factor
        // still leaves the image at least wanted wide, so the decoded size never drops below
        // wanted. Example: 3000 and 1000 give 2, because 3000/4 = 750.
        if (wanted <= 0) return 1;
        while (actual / (s * 2) >= wanted) s *= 2;
        return s;
    }

    private static int dp(Context context, int dp) {
        // The cast truncates toward zero.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
