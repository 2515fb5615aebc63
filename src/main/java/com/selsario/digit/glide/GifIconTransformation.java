/*
 * A Glide transformation that, for GIF sources, paints a filled bar with a GIF badge in the
 * bottom-right corner of the bitmap; other bitmaps are returned unchanged. The GIF decision is
 * made once, in the constructor, either from the file extension of the URL after
 * HtmlParseUtil.revisesRemoteImageURL or from a flag. Cache key, equality and hash all depend only
 * on that flag, so any two instances with the same flag count as the same transformation to Glide.
 */
package com.selsario.digit.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;

public class GifIconTransformation extends BitmapTransformation {

    /**
     * Fixed when the object is built; transform only reads it.
     */
    private boolean isGif = false;

    /**
     * Loaded once per class and shared by every instance; its size sets how large the corner bar
     * is.
     */
    private static Bitmap gifbmp = BitmapFactory.decodeResource(DigitApp.getContext().getResources(), R.drawable.ic_gif_white);

    private static Paint paint = new Paint();
    static{
        paint.setColor(Color.parseColor("#469de6"));
        paint.setStyle(Paint.Style.FILL);
    }

    public GifIconTransformation(Context context, String gifUrl) {
        // The extension comparison ignores case, so "GIF" and "gif" both mark the image as a GIF.
        String pathExtension = StringUtil.pathExtension(HtmlParseUtil.revisesRemoteImageURL(gifUrl));
        if(pathExtension.toLowerCase().equals("gif")){
            isGif = true;
        }
    }

    public GifIconTransformation(Context context, boolean isGif) {
        this.isGif = isGif;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if(isGif){
            return addGifIcon(toTransform);
        }
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
        // The flag is part of the key, so badged and plain results are cached apart.
        messageDigest.update(("com.selsario.digit.GifIconTransformation" + isGif).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // The URL is not compared, only the flag, matching hashCode and the cache key.
        return o instanceof GifIconTransformation && ((GifIconTransformation) o).isGif == isGif;
    }

    @Override
    public int hashCode() {
        return isGif ? 1 : 0;
    }

    private Bitmap addGifIcon(Bitmap oldbitmap) {

        int w = oldbitmap.getWidth(); //原始图片 宽度
        int h = oldbitmap.getHeight(); //原始图片 高度

        int w_gifbmp = gifbmp.getWidth(); //gifbmp 宽度
        int h_gifbmp = gifbmp.getHeight(); //gifbmp 高度

        Canvas canvas = new Canvas(oldbitmap);
        canvas.drawBitmap(oldbitmap, 0, 0, null);

        // The bar spans the badge height and the badge width plus 18 px; with a 300-wide bitmap
        // and a 40 px badge it runs from x 242 to 300.
        canvas.drawRect(w - w_gifbmp - 18, h - h_gifbmp, w, h, paint);

        // Drawing 9 px in from the bar's left edge leaves 9 px on each side; in the same example
        // the badge covers x 251 to 291.
        canvas.drawBitmap(gifbmp, w - w_gifbmp - 9, h - h_gifbmp, null);

        // The same bitmap that was passed in is returned, now with the badge drawn on it.
        return oldbitmap;
    }
}
