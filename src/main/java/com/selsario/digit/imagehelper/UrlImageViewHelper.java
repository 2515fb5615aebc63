/*
 * Loads a picture for a url in up to three steps: a soft memory cache keyed by url, then the cache
 * file, then a download into that file. Misses are handled on a pool of three threads, and the
 * result is posted to the main thread. setUrlDrawable tags the view with its url, so a late result
 * for an earlier url is dropped.
 */
package com.selsario.digit.imagehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.web.HttpClientUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by url into image views: from memory, else from the picture cache file
 * (Define.getFilenameForUrl), else downloaded into that file first. The callback and the view
 * update run on the main thread; a view that was given another url meanwhile is left alone.
 */
public class UrlImageViewHelper implements Constants {
    /**
     * Soft references let the system drop bitmaps under memory pressure; a dropped entry just
     * means the next load reads the file again.
     */
    private static final SoftReferenceHashTable<String, Bitmap> memory = new SoftReferenceHashTable<>();
    /**
     * At most three files are read or downloaded at once; further loads wait in the executor's
     * queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static String getFilenameForUrl(String url) {
        return Define.getFilenameForUrl(url);
    }

    public static void setUrlDrawable(ImageView imageView, String url) {
        setUrlDrawable(imageView, url, 0);
    }

    public static void setUrlDrawable(final ImageView imageView, final String url, int defaultResource) {
        // A resource of 0 leaves the current image in place until the new one arrives.
        if (defaultResource != 0) imageView.setImageResource(defaultResource);
        // The tag marks the url the view currently wants. The callback compares against it,
        // because the view may have been given a new url while the load ran.
        imageView.setTag(R.id.od_url_tag, url);
        load(imageView.getContext(), imageView, url, new UrlImageViewCallback() {
            @Override
            public void onLoaded(ImageView view, Bitmap bitmap, String u, boolean fromCache) {
                // fromCache is ignored here: the view shows the bitmap whether it came from
                // memory, the file or the network.
                if (bitmap != null && view != null && u.equals(view.getTag(R.id.od_url_tag))) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    public static void loadUrlDrawable(Context context, String url, UrlImageViewCallback callback) {
        // With no view, the callback receives null for it and must use the bitmap itself.
        load(context, null, url, callback);
    }

    /** The picture in the file, subsampled to about the target size (0 = full size). */
    public static Bitmap loadBitmapFromStream(Context context, String filename, int targetWidth, int targetHeight) {
        File file = new File(filename);
        if (!file.exists()) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the picture's size and decodes no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, o);
        // The sample size doubles while the next halving still meets both targets. A 4000x3000
        // file with targets of 1080x1080 tries 2 (2000x1500, which fits), then 4 (1000x750, too
        // small), so it decodes at scale 2.
        int scale = 1;
        if (targetWidth > 0 && targetHeight > 0) {
            while (o.outWidth / (scale * 2) >= targetWidth && o.outHeight / (scale * 2) >= targetHeight) scale *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = scale;
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static void load(final Context context, final ImageView view, final String url, final UrlImageViewCallback callback) {
        // A null or empty url returns at once, and the callback is never called.
        if (url == null || url.isEmpty()) return;
        Bitmap cached = memory.get(url);
        if (cached != null) {
            // A memory hit calls the callback immediately on the caller's own thread; it is not
            // posted.
            callback.onLoaded(view, cached, url, true);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String filename = getFilenameForUrl(url);
                File file = new File(filename);
                // fromCache records whether the file existed before this load, so a successful
                // download still reports false.
                final boolean fromCache = file.exists();
                // Only urls starting with "http" are fetched. For any other url with no file, the
                // decode finds nothing and the callback gets a null bitmap.
                if (!fromCache && url.startsWith("http")) {
                    download(url, file);
                }
                // Both targets are the screen width, so pictures are held at roughly screen width.
                int w = context.getResources().getDisplayMetrics().widthPixels;
                final Bitmap bitmap = loadBitmapFromStream(context, filename, w, w);
                // Only successful decodes are cached, so a failed load is tried again next time.
                if (bitmap != null) memory.put(url, bitmap);
                // The callback is posted to the main thread so it can touch views.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(view, bitmap, url, fromCache);
                    }
                });
            }
        });
    }

    private static void download(String url, File file) {
        // The download is written to a ".part" file and renamed only after the whole stream is
        // written, so a cut download never appears under the name that load checks for.
        File tmp = new File(file.getPath() + ".part");
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (InputStream in = HttpClientUtil.getSynStream(url); FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (Exception e) {
            // A failed download leaves no file behind, so the next load tries again.
            tmp.delete();
            return;
        }
        tmp.renameTo(file);
    }
}
