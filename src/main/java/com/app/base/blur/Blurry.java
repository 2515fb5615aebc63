/*
 * Fluent blur helper: with starts a Composer that holds radius, sampling and the async flag, from
 * binds a source bitmap into a BitmapComposer, and into runs blur either inline or on one shared
 * background thread, posting the result to the main looper. blur scales the bitmap down and copies
 * it to a mutable ARGB_8888 bitmap. It then runs three rounds of horizontal and vertical box blur
 * over its pixel array, moving the data back and forth between two buffers.
 */
package com.app.base.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blurs a bitmap into an ImageView: the bitmap is scaled down by the sampling factor, then blurred
 * with three box-blur passes of the radius (close to a gaussian blur), on a worker thread when
 * async.
 */
public class Blurry {

    /**
     * One thread runs all async blurs in turn, so a later request waits behind earlier ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Posts results to the UI thread, where the ImageView must be updated.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Composer with(Context context) {
        return new Composer();
    }

    public static class Composer {
        private int radius = 25;
        private int sampling = 1;
        private boolean async;

        public Composer radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Composer sampling(int sampling) {
            // Clamped to at least 1 so the divisions in blur never divide by zero; for example, 0
            // or -3 become 1.
            this.sampling = Math.max(1, sampling);
            return this;
        }

        public Composer async() {
            this.async = true;
            return this;
        }

        public BitmapComposer from(Bitmap bitmap) {
            return new BitmapComposer(this, bitmap);
        }
    }

    public static class BitmapComposer {
        private final Composer composer;
        private final Bitmap source;

        BitmapComposer(Composer composer, Bitmap source) {
            this.composer = composer;
            this.source = source;
        }

        public void into(ImageView imageView) {
            if (composer.async) {
                EXECUTOR.execute(() -> {
                    Bitmap blurred = blur(source, composer.radius, composer.sampling);
                    // setImageBitmap must run on the main thread, so the result is posted back
                    // rather than set from the worker.
                    MAIN.post(() -> imageView.setImageBitmap(blurred));
                });
            } else {
                imageView.setImageBitmap(blur(source, composer.radius, composer.sampling));
            }
        }
    }

    static Bitmap blur(Bitmap source, int radius, int sampling) {
        // Integer division with a floor of 1: a 1080-wide bitmap with sampling 4 gives 270, and a
        // 3-wide one with sampling 8 gives 0, raised to 1.
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        // copy yields a mutable ARGB_8888 bitmap, which setPixels needs and which fixes the 4-byte
        // pixel layout that boxBlur unpacks.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            // The horizontal pass writes pixels into buffer and the vertical pass writes back into
            // pixels, so after every round the result is in pixels again.
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only pixels inside it, so edge
                // pixels average fewer samples; for example, i=0 with radius 2 averages pixels
                // 0..2 with n=3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = src[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha within 0..255; a signed shift would
                    // sign-extend when alpha is 128 or more.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                // Each channel is averaged by integer division, which rounds down, and packed back
                // into one ARGB int at the same index layout it was read from.
                dst[horizontal ? line * width + i : i * width + line] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
