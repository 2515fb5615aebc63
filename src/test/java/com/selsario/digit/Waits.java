/*
 * Polls the app from the test thread. waitFor advances the main looper's clock and drains it in
 * short rounds, sleeping between rounds so request threads can deliver. After the deadline it
 * fails with the latest toast and the backend's served list. frame draws a view into an off-screen
 * bitmap so work done in draw runs.
 */
package com.selsario.digit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selsario.digit.host.BackendServer;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** How the job tests wait for the app: its requests answer on their own threads and hand back to the main looper. */
public final class Waits {
    private Waits() {
    }

    /** Runs the main looper while requests answer on their threads, until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, 10_000, condition);
    }

    /** The same within that many milliseconds. */
    public static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // The deadline is wall-clock time while each round moves looper time on by 100 ms, so
            // delayed posts fire however long the real wait takes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // and what the request threads handed over meanwhile
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The sleep gives the request threads real time to answer before the next round.
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what + "; toast: " + ShadowToast.getTextOfLatestToast()
                + "; served: " + BackendServer.start().served());
    }

    /** Draws the screen once, as a device draws a frame (Robolectric draws none): scrolls, page slides and hints run in draw. */
    public static void frame(View screen) {
        // A bitmap the screen's size receives the drawing; a screen of 0 px makes createBitmap
        // throw.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
