/*
 * Builds Glide once from the caller's builder with the application context and installs it; the
 * lock and flag make later or concurrent calls return at once.
 */
package com.bumptech.glide;

import android.content.Context;

/**
 * The app's own Glide set-up, in Glide's package because {@link GlideBuilder#build(Context)} is
 * package-private: builds Glide from the app's builder (caches, log level) and makes it the
 * instance {@code Glide.get} answers. Only the first call takes effect.
 */
public final class GlideInitialize {

    private static boolean initialized;

    private GlideInitialize() {
    }

    public static synchronized void initialize(Context context, GlideBuilder builder) {
        if (initialized) {
            return;
        }
        Glide.init(builder.build(context.getApplicationContext()));
        // Set only after init returns, so a failed build leaves later calls free to retry.
        initialized = true;
    }
}
