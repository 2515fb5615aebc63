/*
 * Builds styled text by wrapping one SpannableStringBuilder and returning the same SuperSpan from
 * every call, so styles, clicks and inline images can be chained. Each styling call puts a span
 * over all the text present at that moment, so the order of append and styling calls decides which
 * characters are covered. Image calls either cover the existing text or add a two-character
 * placeholder that an image span draws over. The nested span classes are what several calls
 * attach: link-style spans with optional bold, colour and underline; click spans that forward to a
 * listener; and an image span that can size itself to the text. build or attach hands the finished
 * builder to callers or a TextView.
 */
package com.selrenix.common.span;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.app.base.AdapterUtils;
import com.app.tool.Tools;
import com.skin.libs.SkinManager;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class SuperSpan {
    
    /**
     * Maps each vertical placement to the matching ImageSpan alignment constant, which image and
     * insert calls pass to MyImageSpan as align.align.
     */
    public enum ImageAlign {
        BOTTOM(ImageSpan.ALIGN_BOTTOM),
        BASELINE(ImageSpan.ALIGN_BASELINE),
        CENTER(ImageSpan.ALIGN_CENTER);
        
        /**
         * The ImageSpan alignment constant passed to MyImageSpan; MyImageSpan.draw checks it
         * against ALIGN_BASELINE and ALIGN_CENTER.
         */
        int align;
        ImageAlign(int align) {
            this.align = align;
        }
    }
    
    /**
     * The one text buffer all calls edit in place; build returns it directly, so later chained
     * calls still change the returned object.
     */
    private final SpannableStringBuilder builder;
    
    public SuperSpan() {
        builder = new SpannableStringBuilder();
    }
    
    public SuperSpan(CharSequence text) {
        builder = new SpannableStringBuilder(text);
    }
    
    /**
     * Wraps the given builder itself rather than copying it, so edits made through this SuperSpan
     * show in the caller's builder as well.
     */
    public SuperSpan(SpannableStringBuilder builder) {
        this.builder = builder;
    }
    
    public static SuperSpan create() {
        return new SuperSpan();
    }
    
    public static SuperSpan create(CharSequence text) {
        return new SuperSpan(text);
    }
    
    public static SuperSpan create(SpannableStringBuilder builder) {
        return new SuperSpan(builder);
    }
    
    /**
     * The placeholder text gives imageAuto a non-empty range to cover, so the result is one image
     * sized to the text height.
     */
    public static SuperSpan create(Drawable drawable) {
        return new SuperSpan("图片").imageAuto(drawable);
    }
    
    public static SuperSpan create(Context context, @DrawableRes int resId) {
        return new SuperSpan("图片").imageAuto(context, resId);
    }

    /**
     * Sets only the text; ClickableSpan clicks reach onClick only when the TextView's movement
     * method dispatches them, for example LinkMovementMethod.
     */
    public void attach(TextView mTvShopTitle) {
        mTvShopTitle.setText(builder);
    }

    /**
     * Covers [0, length) with EXCLUSIVE_EXCLUSIVE, so text appended later is not styled. Example:
     * create("ab").color(c).append("cd") colours only "ab", while
     * create("ab").append("cd").color(c) colours all four characters. SpannableStringBuilder
     * rejects a zero-length EXCLUSIVE_EXCLUSIVE span, so the text must not be empty.
     */
    public SuperSpan setSpan(PaintSpan span) {
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
    
    /**
     * SpannableStringBuilder.append carries the other builder's spans along and shifts them to the
     * new offsets, so its styling stays on its own characters.
     */
    public SuperSpan append(SuperSpan span) {
        builder.append(span.builder);
        return this;
    }

    public SuperSpan append(CharSequence cs) {
        builder.append(cs);
        return this;
    }

    /**
     * The click span is set through setSpan and so covers the whole text after the append,
     * including anything added before cs, not only cs itself.
     */
    public SuperSpan append(CharSequence cs, View.OnClickListener listener) {
        builder.append(cs);
        return click(listener);
    }

    public SuperSpan relativeSize(float proportion) {
        return setSpan(new RelativeSizeSpan(proportion));
    }

    public SuperSpan subscript() {
        return setSpan(new SubscriptSpan());
    }

    public SuperSpan superscript() {
        return setSpan(new SuperscriptSpan());
    }

    public SuperSpan URL(String url) {
        return setSpan(new URLSpan(url));
    }

    public SuperSpan URL(String url, int color) {
        return setSpan(new SuperURLSpan(url, color));
    }

    public SuperSpan URL(String url, int color, boolean bold) {
        return setSpan(new SuperURLSpan(url, color).setBold(bold));
    }

    public SuperSpan typeface(String family) {
        return setSpan(new TypefaceSpan(family));
    }

    public SuperSpan typeface(Typeface typeface) {
        return setSpan(new TypefaceSpan(typeface));
    }

    public SuperSpan textAppearance(Context context, int appearance) {
        return setSpan(new TextAppearanceSpan(context, appearance));
    }

    public SuperSpan textAppearance(Context context, int appearance, int colorList) {
        return setSpan(new TextAppearanceSpan(context, appearance, colorList));
    }

    public SuperSpan textAppearance(String family, int style, int size,
                                    ColorStateList color, ColorStateList linkColor) {
        return setSpan(new TextAppearanceSpan(family, style, size, color, linkColor));
    }

    public SuperSpan scaleX(float proportion) {
        return setSpan(new ScaleXSpan(proportion));
    }

    /**
     * An int argument picks this pixel overload; a float argument picks the dp overload below.
     */
    public SuperSpan textSize(@Px int size) {
        return setSpan(new AbsoluteSizeSpan(size));
    }

    /**
     * Converts dp to pixels with AdapterUtils.dp2px and then applies it as an absolute size;
     * textSize(12) means 12 px, while textSize(12f) means 12 dp.
     */
    public SuperSpan textSize(float dp) {
        return textSize(AdapterUtils.dp2px(dp));
    }

    public SuperSpan color(@ColorInt int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    /**
     * Looks up the resource colour through Tools.Resource and then applies it as a foreground
     * colour span.
     */
    public SuperSpan colorRes(@ColorRes int color) {
        return color(Tools.Resource.getColor(color));
    }

    public SuperSpan background(@ColorInt int color) {
        return setSpan(new BackgroundColorSpan(color));
    }

    public SuperSpan backgroundRes(@ColorRes int color) {
        return background(Tools.Resource.getColor(color));
    }

    /**
     * Uses SuperClickableSpan with no colour, so only the underline is turned off and the paint
     * colour is left unchanged.
     */
    public SuperSpan click(View.OnClickListener listener) {
        return setSpan(new SuperClickableSpan(listener));
    }

    public SuperSpan click(@ColorInt int color, View.OnClickListener listener) {
        return setSpan(new SuperClickableSpan(color, listener));
    }

    public SuperSpan click(@ColorInt int color, boolean bold, View.OnClickListener listener) {
        return setSpan(new SuperClickableSpan(color, listener).setBold(bold));
    }

    public SuperSpan blurMask(float radius, BlurMaskFilter.Blur blur) {
        return setSpan(new MaskFilterSpan(new BlurMaskFilter(radius, blur)));
    }

    public SuperSpan embossMask(float[] direction, float ambient, float specular, float blurRadius) {
        return setSpan(new MaskFilterSpan(new EmbossMaskFilter(direction, ambient, specular, blurRadius)));
    }

    public SuperSpan strikethrough() {
        return setSpan(new StrikethroughSpan());
    }

    public SuperSpan underline() {
        return setSpan(new UnderlineSpan());
    }

    /**
     * Like every non-append image call, this covers the whole current text, so all of it is drawn
     * as the one image.
     */
    public SuperSpan image(ImageSpan span) {
        return setSpan(span);
    }

    /**
     * Center alignment by default; the drawable keeps whatever bounds it already has, because auto
     * sizing is off.
     */
    public SuperSpan image(Drawable drawable) {
        return setSpan(new MyImageSpan(drawable, ImageSpan.ALIGN_CENTER));
    }

    public SuperSpan image(Context context, Bitmap bitmap) {
        return setSpan(new MyImageSpan(context, bitmap, ImageSpan.ALIGN_CENTER));
    }

    public SuperSpan image(Drawable drawable, ImageAlign align) {
        return setSpan(new MyImageSpan(drawable, align.align));
    }

    public SuperSpan image(Context context, Bitmap bitmap, ImageAlign align) {
        return setSpan(new MyImageSpan(context, bitmap, align.align));
    }

    public SuperSpan image(Context context, @DrawableRes int resId, ImageAlign align) {
        return setSpan(new MyImageSpan(context, resId, align.align));
    }

    /**
     * Auto mode makes MyImageSpan.getSize set the drawable bounds to the text height, so the
     * caller need not set bounds first.
     */
    public SuperSpan imageAuto(Drawable drawable) {
        return setSpan(new MyImageSpan(drawable, ImageSpan.ALIGN_CENTER).setAuto(true));
    }

    public SuperSpan imageAuto(Drawable drawable, ImageAlign align) {
        return setSpan(new MyImageSpan(drawable, align.align).setAuto(true));
    }

    public SuperSpan imageAuto(Context context, @DrawableRes int resId) {
        return setSpan(new MyImageSpan(context, resId, ImageSpan.ALIGN_CENTER).setAuto(true));
    }

    public SuperSpan imageAuto(Context context, @DrawableRes int resId, ImageAlign align) {
        return setSpan(new MyImageSpan(context, resId, align.align).setAuto(true));
    }

    /**
     * The Point gives a fixed width and height in pixels that replaces the scaling to text height.
     */
    public SuperSpan imageAuto(Drawable drawable, int imgWidth, int imgHeight, ImageAlign align) {
        return setSpan(new MyImageSpan(drawable, align.align).setAuto(true).setPoint(new Point(imgWidth, imgHeight)));
    }

    /**
     * Records the length before and after the placeholder is appended, so the span covers exactly
     * the new characters and leaves earlier text untouched.
     */
    public SuperSpan appendImage(ImageSpan span) {
        int start = builder.length();
        builder.append("图片");
        int end = builder.length();
        // EXCLUSIVE_EXCLUSIVE stops text appended afterwards from joining the image range.
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan appendImage(Drawable drawable) {
        ImageSpan span = new MyImageSpan(drawable, ImageSpan.ALIGN_CENTER);
        int start = builder.length();
        builder.append("图片");
        int end = builder.length();
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan appendImage(Context context, Bitmap bitmap) {
        ImageSpan span = new MyImageSpan(context, bitmap, ImageSpan.ALIGN_CENTER);
        int start = builder.length();
        builder.append("图片");
        int end = builder.length();
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan appendImage(Drawable drawable, ImageAlign align) {
        ImageSpan span = new MyImageSpan(drawable, align.align);
        int start = builder.length();
        builder.append("图片");
        int end = builder.length();
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan appendImage(Context context, Bitmap bitmap, ImageAlign align) {
        ImageSpan span = new MyImageSpan(context, bitmap, align.align);
        int start = builder.length();
        builder.append("图片");
        int end = builder.length();
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan appendImage(Context context, @DrawableRes int resId, ImageAlign align) {
        ImageSpan span = new MyImageSpan(context, resId, align.align);
        int start = builder.length();
        builder.append("图片");
        int end = builder.length();
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan appendImageAuto(Drawable drawable) {
        ImageSpan span = new MyImageSpan(drawable, ImageSpan.ALIGN_CENTER).setAuto(true);
        int start = builder.length();
        builder.append("图片");
        int end = builder.length();
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan appendImageAuto(Drawable drawable, ImageAlign align) {
        ImageSpan span = new MyImageSpan(drawable, align.align).setAuto(true);
        int start = builder.length();
        builder.append("图片");
        int end = builder.length();
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan appendImageAuto(Drawable drawable, int imgWidth, int imgHeight, ImageAlign align) {
        ImageSpan span = new MyImageSpan(drawable, align.align).setAuto(true).setPoint(new Point(imgWidth, imgHeight));
        int start = builder.length();
        builder.append("图片");
        int end = builder.length();
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * where must lie within 0..length. The placeholder is two chars, so where + 2 marks its end;
     * changing the placeholder means changing that offset everywhere.
     */
    public SuperSpan insertImage(int where, ImageSpan span) {
        builder.insert(where, "图片");
        // Existing spans that end at or after where are shifted by two, so earlier styling keeps
        // its characters.
        builder.setSpan(span, where, where + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan insertImage(int where, Drawable drawable) {
        ImageSpan span = new MyImageSpan(drawable, ImageSpan.ALIGN_CENTER);
        builder.insert(where, "图片");
        builder.setSpan(span, where, where + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan insertImage(int where, Context context, Bitmap bitmap) {
        ImageSpan span = new MyImageSpan(context, bitmap, ImageSpan.ALIGN_CENTER);
        builder.insert(where, "图片");
        builder.setSpan(span, where, where + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan insertImage(int where, Drawable drawable, ImageAlign align) {
        ImageSpan span = new MyImageSpan(drawable, align.align);
        builder.insert(where, "图片");
        builder.setSpan(span, where, where + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan insertImage(int where, Context context, Bitmap bitmap, ImageAlign align) {
        ImageSpan span = new MyImageSpan(context, bitmap, align.align);
        builder.insert(where, "图片");
        builder.setSpan(span, where, where + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan insertImage(int where, Context context, @DrawableRes int resId, ImageAlign align) {
        ImageSpan span = new MyImageSpan(context, resId, align.align);
        builder.insert(where, "图片");
        builder.setSpan(span, where, where + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan insertImageAuto(int where, Drawable drawable, ImageAlign align) {
        ImageSpan span = new MyImageSpan(drawable, align.align).setAuto(true);
        builder.insert(where, "图片");
        builder.setSpan(span, where, where + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan insertImageAuto(int where, Drawable drawable) {
        ImageSpan span = new MyImageSpan(drawable, ImageSpan.ALIGN_CENTER).setAuto(true);
        builder.insert(where, "图片");
        builder.setSpan(span, where, where + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SuperSpan insertImageAuto(int where, Drawable drawable, int imgWidth, int imgHeight, ImageAlign align) {
        ImageSpan span = new MyImageSpan(drawable, align.align).setAuto(true).setPoint(new Point(imgWidth, imgHeight));
        builder.insert(where, "图片");
        builder.setSpan(span, where, where + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Same as setSpan(PaintSpan) but accepts any span object, including mask filter spans, over
     * the whole current text.
     */
    public SuperSpan setSpan(Object span) {
        // Framework spans made by the helpers above, such as RelativeSizeSpan, resolve to this
        // overload, because their static type is not PaintSpan.
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }


    /**
     * Returns the live builder, not a snapshot.
     */
    public SpannableStringBuilder build() {
        return builder;
    }
    
    /**
     * Both overrides do nothing, so putting this span on text leaves its drawing and measurement
     * unchanged.
     */
    static class CustomSpan extends PaintSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            
        }

        @Override
        public void updateMeasureState(TextPaint p) {
        
        }

    }
    
    /**
     * A link span with a null URL whose onClick runs only the listener, so URLSpan's own URL
     * opening is never reached; colour, bold and underline come from SuperURLSpan.
     */
    static class SuperClickableSpan extends SuperURLSpan {

        /**
         * Null when only a colour is given; onClick then does nothing.
         */
        private View.OnClickListener onClickListener;

        public SuperClickableSpan(int color) {
            super(null, color);
        }

        public SuperClickableSpan(View.OnClickListener listener) {
            // The cast selects the single-argument SuperURLSpan(String) constructor, which leaves
            // color at -1 so the text keeps its paint colour.
            super((String) null);
            onClickListener = listener;
        }

        public SuperClickableSpan(int color, View.OnClickListener listener) {
            super(null, color);
            onClickListener = listener;
        }
        
        /**
         * Replaces URLSpan.onClick completely, so a click is handed to the listener and nothing
         * else.
         */
        @Override
        public void onClick(View widget) {
            if (onClickListener != null) {
                onClickListener.onClick(widget);
            }
        }
    }

    /**
     * A URLSpan whose drawing can force bold on or off and recolour the text, and which draws no
     * underline unless asked.
     */
    static class SuperURLSpan extends URLSpan {

        /**
         * Three states: -1 leaves fake bold as the paint has it, 1 turns it on, 0 turns it off;
         * setBold writes 1 or 0.
         */
        private int bold = -1;
        /**
         * -1 means no colour override, so a colour int equal to -1 (opaque white) is treated the
         * same as unset.
         */
        private int color = -1;
        /**
         * Defaults to false, so links drawn with this span have no underline unless
         * setUnderline(true) is called.
         */
        private boolean hasUnderline = false;

        public SuperURLSpan(String url) {
            super(url);
        }
        
        public SuperURLSpan(String url, int color) {
            super(url);
            this.color = color;
        }

        /**
         * Runs on every draw of the covered text and changes only the paint it is given; it does
         * not call super, so the default link colour and underline from URLSpan are not applied.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            if (bold == 1) {
                ds.setFakeBoldText(true);
            } else if (bold == 0) {
                ds.setFakeBoldText(false);
            }
            if (color != -1) {
                ds.setColor(SkinManager.getInstance().getColor(color));
            }
            // Always written, so the paint's underline flag is overwritten even when setUnderline
            // was never called.
            ds.setUnderlineText(hasUnderline);
        }
        
        public SuperURLSpan setBold(boolean bold) {
            this.bold = bold ? 1 : 0;
            return this;
        }

        public SuperURLSpan setUnderline(boolean underline) {
            this.hasUnderline = underline;
            return this;
        }
    }

    /**
     * An ImageSpan that reserves space above the baseline for its drawable and places it by
     * alignment; in auto mode it sets the drawable bounds itself during measuring.
     */
    static class MyImageSpan extends ImageSpan {

        /**
         * Intrinsic size taken when the drawable is fetched into the weak cache; auto mode scales
         * from it.
         */
        private int mDrawableHeight;
        private int mDrawableWidth;
        /**
         * A weak cache of the drawable, so getSize and draw use the same instance while it stays
         * reachable; when it is cleared the drawable is fetched again and the intrinsic sizes are
         * re-read.
         */
        private WeakReference<Drawable> mDrawableRef;

        /**
         * When false, getSize uses the drawable's current bounds unchanged.
         */
        private boolean auto = false;
        /**
         * Fixed width (x) and height (y) in pixels for auto mode; null means scale to the text
         * size.
         */
        private Point point;

        public MyImageSpan(Context context, Bitmap b) {
            super(context, b);
        }

        public MyImageSpan(Context context, Bitmap b, int verticalAlignment) {
            super(context, b, verticalAlignment);
        }

        public MyImageSpan(Drawable b) {
            super(b);
        }

        public MyImageSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        public MyImageSpan(Drawable b, String source) {
            super(b, source);
        }

        public MyImageSpan(Drawable b, String source, int verticalAlignment) {
            super(b, source, verticalAlignment);
        }

        public MyImageSpan(Context context, Uri uri) {
            super(context, uri);
        }

        public MyImageSpan(Context context, Uri uri, int verticalAlignment) {
            super(context, uri, verticalAlignment);
        }

        public MyImageSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        public MyImageSpan(Context context, int resourceId, int verticalAlignment) {
            super(context, resourceId, verticalAlignment);
        }


        /**
         * Width returned is the drawable's right bound; the font metrics are set so the line
         * reserves the drawable's full height above the baseline and nothing below it.
         */
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text,
                           int start, int end,
                           @Nullable Paint.FontMetricsInt fm) {
            Drawable drawable = getCachedDrawable();
            // In auto mode the bounds set here are what draw later uses, so measuring must happen
            // before drawing, as it does in normal text layout.
            if (auto) {
                // Without an explicit size, scale to the text height keeping the aspect ratio
                float width, height;
                if (point == null) {
                    height = paint.getTextSize();
                    // Example: a 64x32 intrinsic drawable with a text size of 16 gets width 64 *
                    // 16 / 32 = 32, so its bounds become (0, 0, 32, 16).
                    width = mDrawableWidth * height / mDrawableHeight;
                } else {
                    width = point.x;
                    height = point.y;
                }
                // Fractions are dropped by the int casts; a width of 31.7 becomes 31.
                drawable.setBounds(0, 0, (int) width, (int) height);
            }
            Rect rect = drawable.getBounds();
            // fm is null when only the width is wanted; the metrics are changed only when the
            // caller supplies them.
            if (fm != null) {
                fm.ascent = -rect.bottom;
                fm.descent = 0;

                fm.top = fm.ascent;
                fm.bottom = 0;
            }
            // Uses the right edge as the width because the bounds always start at 0 when set here;
            // drawables given bounds elsewhere are measured the same way.
            return rect.right;
        }

        /**
         * Moves the canvas to the image's top-left corner, draws the drawable at its own bounds,
         * and restores the canvas so later text is not shifted.
         */
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable drawable = getCachedDrawable();
            canvas.save();

            // Default bottom alignment puts the drawable's bottom at the line bottom; baseline
            // alignment raises it further by the font descent.
            int transY = bottom - drawable.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent;
            } else if (mVerticalAlignment == ALIGN_CENTER) {
                // Centres on the line box, not the text. Example: top 0, bottom 40 and a drawable
                // 16 high give 0 + 20 - 8 = 12.
                transY = top + (bottom - top) / 2 - drawable.getBounds().height() / 2;
            }

            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        /**
         * Fetches the drawable from getDrawable only when the weak reference is empty or cleared,
         * and re-reads the intrinsic width and height at that point.
         */
        private Drawable getCachedDrawable() {
            WeakReference<Drawable> wr = mDrawableRef;
            Drawable d = null;

            if (wr != null)
                d = wr.get();

            // The first call always comes here, so the intrinsic sizes are filled in before
            // getSize scales with them.
            if (d == null) {
                d = getDrawable();
                mDrawableWidth = d.getIntrinsicWidth();
                mDrawableHeight = d.getIntrinsicHeight();
                mDrawableRef = new WeakReference<>(d);
            }

            return d;
        }

        /**
         * Returns the span itself so it can be chained with setPoint at construction.
         */
        public MyImageSpan setAuto(boolean auto) {
            this.auto = auto;
            return this;
        }

        /**
         * Only read in auto mode; has no effect unless setAuto(true) is also called.
         */
        public MyImageSpan setPoint(Point point) {
            this.point = point;
            return this;
        }
    }

}
