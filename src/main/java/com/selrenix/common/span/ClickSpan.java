/*
 * A ClickableSpan that carries an optional click listener and many optional text-paint settings,
 * set through chained setters or copied from a PaintSpan. Each setting starts at an unset marker:
 * -1 for numbers, null for objects, and false for the two baseline flags. updateDrawState applies
 * only the settings that differ from their marker, in a fixed order where later steps can override
 * earlier ones. Every color is resolved through SkinManager before it reaches the paint. build and
 * buildSpan attach the configured span to a whole piece of text.
 */
package com.selrenix.common.span;

import android.graphics.BlendMode;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.base.AdapterUtils;
import com.skin.libs.SkinManager;

public class ClickSpan extends ClickableSpan {
    protected View.OnClickListener onClickListener;
    /**
     * Resolved through SkinManager.getColor before use. The value -1 is read as unset, so it can
     * never be applied as a color.
     */
    protected int color = -1;
    protected int alpha = -1;
    /**
     * This flag and the style ints below are tri-state. They hold 1 for on, 0 for off, and -1 for
     * leaving the paint unchanged.
     */
    protected int bold = -1;
    protected float strokeWidth = -1;
    protected float strokeMiter = -1;
    protected int hasUnderline = -1;

    //style
    protected int antiAlias = -1;
    protected int subpixelText = -1;
    protected int dither = -1;
    protected int elegantTextHeight = -1;
    protected int filterBitmap = -1;
    protected int strikeThruText = -1;
    protected int linearText = -1;
    protected int endHyphen = -1;
    protected int hinting = -1;
    /**
     * Float settings like this one use -1 as unset, so a real value of -1 cannot be applied.
     */
    protected float letterSpacing = -1;
    protected BlendMode blendMode;
    protected Paint.Style style;
    protected Paint.Align align;
    protected MaskFilter maskFilter;
    protected PathEffect effect;
    protected float textSize = -1;
    protected float scaleX = -1;
    protected float skewX = -1;
    protected float wordSpacing = -1;
    /**
     * A multiplier on the paint's text size. It is applied after textSize, so it also scales an
     * explicit size.
     */
    protected float relativeSize = -1;
    protected Typeface typeface;
    protected boolean subscript = false;
    protected boolean superscript = false;
    /**
     * Font family name, used only while typeface is null.
     */
    protected String typeFamily;
    protected int backgroundColor = -1;
    protected int underlineColor = -1;

    public ClickSpan(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static ClickSpan create(View.OnClickListener onClickListener) {
        return new ClickSpan(onClickListener);
    }

    public static ClickSpan create() {
        return new ClickSpan();
    }

    public ClickSpan() {

    }

    /**
     * Copies every style field from the PaintSpan but leaves onClickListener null. Set the
     * listener afterwards with click.
     */
    public ClickSpan(PaintSpan paintSpan) {
        color = paintSpan.color;
        alpha = paintSpan.alpha;
        bold = paintSpan.bold;
        strokeWidth = paintSpan.strokeWidth;
        strokeMiter = paintSpan.strokeMiter;
        hasUnderline = paintSpan.hasUnderline;
        antiAlias = paintSpan.antiAlias;
        subpixelText = paintSpan.subpixelText;
        blendMode = paintSpan.blendMode;
        dither = paintSpan.dither;
        elegantTextHeight = paintSpan.elegantTextHeight;
        filterBitmap = paintSpan.filterBitmap;
        strikeThruText = paintSpan.strikeThruText;
        linearText = paintSpan.linearText;
        endHyphen = paintSpan.endHyphen;
        hinting = paintSpan.hinting;
        letterSpacing = paintSpan.letterSpacing;
        style = paintSpan.style;
        align = paintSpan.align;
        maskFilter = paintSpan.maskFilter;
        effect = paintSpan.effect;
        textSize = paintSpan.textSize;
        scaleX = paintSpan.scaleX;
        skewX = paintSpan.skewX;
        wordSpacing = paintSpan.wordSpacing;
        typeface = paintSpan.typeface;
        typeFamily = paintSpan.typeFamily;
        relativeSize = paintSpan.relativeSize;
        subscript = paintSpan.subscript;
        superscript = paintSpan.superscript;
        backgroundColor = paintSpan.backgroundColor;
        underlineColor = paintSpan.underlineColor;
    }

    /**
     * Returns a new builder holding content, with this span over its full length.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end outside the span.
     */
    public SpannableStringBuilder build(CharSequence content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(this, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Wraps content in a SuperSpan and hands this span to it, instead of building a Spannable
     * directly.
     */
    public SuperSpan buildSpan(CharSequence content) {
        SuperSpan superSpan = new SuperSpan(content);
        superSpan.setSpan(this);
        return superSpan;
    }

    /**
     * Converts dp to pixels with AdapterUtils.dp2px and stores the result in the same field as
     * setTextSize, so whichever of the two runs last wins.
     */
    public ClickSpan setTextSizeDp(float textSize) {
        this.textSize = AdapterUtils.dp2px(textSize);
        return this;
    }

    /**
     * Resolves the stored color through SkinManager, the same lookup updateDrawState uses.
     */
    public int getColor() {
        return SkinManager.getInstance().getColor(color);
    }

    /**
     * An explicit Typeface takes precedence over a family name. With neither set, the paint's
     * typeface is left alone.
     */
    private void updateTypeface(Paint textPaint) {
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        } else if (typeFamily != null) {
            applyFontFamily(textPaint, typeFamily);
        }
    }

    /**
     * Creates the family in the paint's current style, then fakes whatever style bits the created
     * typeface lacks. Example: an old style of BOLD_ITALIC (3) and a returned style of BOLD (1)
     * give need = 3 & ~1 = 2, so only the italic skew is faked. A returned NORMAL (0) gives need =
     * 3, so both bold and italic are faked.
     */
    private void applyFontFamily(@NonNull Paint textPaint, @NonNull String family) {
        final Typeface old = textPaint.getTypeface();
        final int oldStyle = old == null ? Typeface.NORMAL
                : old.getStyle();

        final Typeface typeface = Typeface.create(family, oldStyle);
        final int need = oldStyle & ~typeface.getStyle();
        if ((need & Typeface.BOLD) != 0) {
            textPaint.setFakeBoldText(true);
        }
        if ((need & Typeface.ITALIC) != 0) {
            // This runs after the skewX step in updateDrawState, so it replaces any custom skew
            // whenever italic has to be faked.
            textPaint.setTextSkewX(-0.25f);
        }
        textPaint.setTypeface(typeface);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Without a listener the span still draws its style, but clicks do nothing.
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }

    /**
     * Does not call the ClickableSpan default, so link color and underline are applied only when
     * set on this span. Each step checks its unset marker and otherwise leaves the paint as it
     * was.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (color != -1) {
            ds.setColor(SkinManager.getInstance().getColor(color));
        }
        if (backgroundColor != -1) {
            ds.bgColor = SkinManager.getInstance().getColor(backgroundColor);
        }
        // underlineColor, wordSpacing, blendMode and endHyphen are written only on API 29 (Q) and
        // above. On older devices they are skipped without notice.
        if (underlineColor != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ds.underlineColor = SkinManager.getInstance().getColor(underlineColor);
        }

        if (bold == 1) {
            ds.setFakeBoldText(true);
        } else if (bold == 0) {
            ds.setFakeBoldText(false);
        }
        if (hasUnderline == 1) {
            ds.setUnderlineText(true);
        } else if (hasUnderline == 0) {
            ds.setUnderlineText(false);
        }

        if (antiAlias == 1) {
            ds.setAntiAlias(true);
        } else if (antiAlias == 0) {
            ds.setAntiAlias(false);
        }

        if (subpixelText == 1) {
            ds.setSubpixelText(true);
        } else if (subpixelText == 0) {
            ds.setSubpixelText(false);
        }

        if (align != null) {
            ds.setTextAlign(align);
        }

        if (maskFilter != null) {
            ds.setMaskFilter(maskFilter);
        }

        if (textSize != -1) {
            ds.setTextSize(textSize);
        }

        // Runs after textSize: with textSize 30 and relativeSize 1.5 the paint ends at 45. Without
        // textSize, it scales the size the paint already had.
        if (relativeSize != -1) {
            ds.setTextSize(ds.getTextSize() * relativeSize);
        }

        if (effect != null) {
            ds.setPathEffect(effect);
        }

        if (scaleX != -1) {
            ds.setTextScaleX(scaleX);
        }

        if (skewX != -1) {
            ds.setTextSkewX(skewX);
        }

        if (wordSpacing != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ds.setWordSpacing(wordSpacing);
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (blendMode != null) {
                ds.setBlendMode(blendMode);
            }
        }

        if (dither == 1) {
            ds.setDither(true);
        } else if (dither == 0) {
            ds.setDither(false);
        }

        if (endHyphen != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ds.setEndHyphenEdit(endHyphen);
            }
        }


        if (elegantTextHeight == 1) {
            ds.setElegantTextHeight(true);
        } else if (elegantTextHeight == 0) {
            ds.setElegantTextHeight(false);
        }
        if (filterBitmap == 1) {
            ds.setFilterBitmap(true);
        } else if (filterBitmap == 0) {
            ds.setFilterBitmap(false);
        }
        if (strikeThruText == 1) {
            ds.setStrikeThruText(true);
        } else if (strikeThruText == 0) {
            ds.setStrikeThruText(false);
        }
        if (linearText == 1) {
            ds.setLinearText(true);
        } else if (linearText == 0) {
            ds.setLinearText(false);
        }
        if (hinting != -1) {
            ds.setHinting(hinting);
        }

        if (letterSpacing != -1) {
            ds.setLetterSpacing(letterSpacing);
        }

        if (style != null) {
            ds.setStyle(style);
        }

        if (strokeWidth != -1) {
            ds.setStrokeWidth(strokeWidth);
        }

        if (strokeMiter != -1) {
            ds.setStrokeMiter(strokeMiter);
        }

        // setColor also sets alpha from the color. Because alpha is set after it, an explicit
        // alpha overrides the color's own alpha.
        if (alpha != -1) {
            ds.setAlpha(alpha);
        }

        // ascent() is negative and is read after any size change, so the shift follows the final
        // size. For example, an ascent of -28 gives (int)(-14): subscript raises baselineShift by
        // 14, moving text down, and superscript lowers it by 14.
        if (subscript) {
            ds.baselineShift -= (int) (ds.ascent() / 2);
        }

        if (superscript) {
            ds.baselineShift += (int) (ds.ascent() / 2);
        }
        updateTypeface(ds);
    }

    /**
     * Replaces any previous listener. Passing null makes clicks do nothing.
     */
    public ClickSpan click(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public ClickSpan setAlign(Paint.Align align) {
        this.align = align;
        return this;
    }

    public ClickSpan setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Like the other boolean setters, this stores 1 or 0, so updateDrawState forces the setting
     * either way. None of these setters returns a field to -1.
     */
    public ClickSpan setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias ? 1 : 0;
        return this;
    }

    public ClickSpan setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ClickSpan setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
        return this;
    }

    public ClickSpan setBold(boolean bold) {
        this.bold = bold ? 1 : 0;
        return this;
    }

    public ClickSpan setColor(int color) {
        this.color = color;
        return this;
    }

    public ClickSpan setDither(boolean dither) {
        this.dither = dither ? 1 : 0;
        return this;
    }

    public ClickSpan setEffect(PathEffect effect) {
        this.effect = effect;
        return this;
    }

    public ClickSpan setElegantTextHeight(boolean elegantTextHeight) {
        this.elegantTextHeight = elegantTextHeight ? 1 : 0;
        return this;
    }

    public ClickSpan setEndHyphen(int endHyphen) {
        this.endHyphen = endHyphen;
        return this;
    }

    public ClickSpan setFilterBitmap(boolean filterBitmap) {
        this.filterBitmap = filterBitmap ? 1 : 0;
        return this;
    }

    public ClickSpan setHasUnderline(boolean hasUnderline) {
        this.hasUnderline = hasUnderline ? 1 : 0;
        return this;
    }

    /**
     * Passed to Paint.setHinting as given. -1 means unset.
     */
    public ClickSpan setHinting(int hinting) {
        this.hinting = hinting;
        return this;
    }

    public ClickSpan setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        return this;
    }

    public ClickSpan setLinearText(boolean linearText) {
        this.linearText = linearText ? 1 : 0;
        return this;
    }

    public ClickSpan setMaskFilter(MaskFilter maskFilter) {
        this.maskFilter = maskFilter;
        return this;
    }

    public ClickSpan setRelativeSize(float relativeSize) {
        this.relativeSize = relativeSize;
        return this;
    }

    public ClickSpan setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public ClickSpan setSkewX(float skewX) {
        this.skewX = skewX;
        return this;
    }

    public ClickSpan setStrikeThruText(boolean strikeThruText) {
        this.strikeThruText = strikeThruText ? 1 : 0;
        return this;
    }

    public ClickSpan setStrokeMiter(float strokeMiter) {
        this.strokeMiter = strokeMiter;
        return this;
    }

    public ClickSpan setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public ClickSpan setStyle(Paint.Style style) {
        this.style = style;
        return this;
    }

    public ClickSpan setSubpixelText(boolean subpixelText) {
        this.subpixelText = subpixelText ? 1 : 0;
        return this;
    }

    /**
     * Raw pixel size. setTextSizeDp is the dp form and writes the same field.
     */
    public ClickSpan setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public ClickSpan setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * The family name is used only while no Typeface object has been set through the other
     * overload.
     */
    public ClickSpan setTypeface(String typeFamily) {
        this.typeFamily = typeFamily;
        return this;
    }

    public ClickSpan setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        return this;
    }

    public ClickSpan setWordSpacing(float wordSpacing) {
        this.wordSpacing = wordSpacing;
        return this;
    }

    /**
     * If both subscript and superscript are set, their baseline shifts cancel out.
     */
    public ClickSpan subscript(boolean subscript) {
        this.subscript = subscript;
        return this;
    }

    public ClickSpan superscript(boolean superscript) {
        this.superscript = superscript;
        return this;
    }

}
