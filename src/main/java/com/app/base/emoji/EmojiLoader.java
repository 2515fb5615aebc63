/*
 * Memory-bounded cache that decodes an asset image by its path on first request and evicts the
 * least recently used bitmaps once their total byte size passes the limit.
 */
package com.app.base.emoji;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.app.tool.Tools;

import java.io.IOException;

public class EmojiLoader extends LruCache<String, Bitmap> {

    /**
     * The limit is in bytes because sizeOf counts bitmap bytes; a 256 MB heap limit gives about
     * 25.6 MB.
     */
    private static final int getEmojiMaxSize() {
        return (int) (Runtime.getRuntime().maxMemory() / 10);
    }

    public EmojiLoader() {
        super(getEmojiMaxSize());
    }

    @Override
    protected Bitmap create(String key) {
        try {
            return Tools.Bitmap.getBitmap(Tools.getContext().getAssets().open(key));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected int sizeOf(final String key, final Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
