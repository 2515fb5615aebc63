/*
 * Stores optional text paint settings through chained setters and copies each setting that was set
 * onto the TextPaint that text layout passes in. Numeric fields use -1 to mean unset, and the int
 * flags use -1, 0 and 1 for unset, false and true, so only chosen settings overwrite the inherited
 * paint. updateMeasureState applies the settings that change glyph size or position.
 * updateDrawState applies those plus visual ones such as underline, dither and blend mode. Both
 * methods end with updateTypeface, and every color is passed through SkinManager on each update
 * rather than when it is set.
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
import android.text.style.MetricAffectingSpan;
import android.view.View;

import com.app.base.AdapterUtils;
import com.skin.libs.SkinManager;

/**
 * The fields are read again on every measure and draw call, so changes made after the span is
 * attached take effect on the next call, and every text carrying this same instance shares them.
 */
public class PaintSpan extends MetricAffectingSpan {
    /**
     * A value of -1 means the setting is left alone. For color, backgroundColor and
     * underlineColor, passing -1 to the setter therefore behaves the same as never calling it.
     */
    protected int color = -1;
    protected int alpha = -1;
    protected int bold = -1;

    protected float strokeWidth = -1;
    protected float strokeMiter = -1;
    /**
     * These ints are flags with three states. The boolean setters store 1 or 0, and the default -1
     * skips the matching paint call.
     */
    protected int hasUnderline = -1;
    protected int antiAlias = -1;
    protected int subpixelText = -1;
    protected int dither = -1;
    protected int elegantTextHeight = -1;
    protected int filterBitmap = -1;
    protected int strikeThruText = -1;
    protected int linearText = -1;
    protected int endHyphen = -1;
    protected int hinting = -1;
    protected float letterSpacing = -1;
    protected float textSize = -1;
    protected float scaleX = -1;

    protected float skewX = -1;
    protected float wordSpacing = -1;
    protected float relativeSize = -1;
    /**
     * The two flags stack. If both are true, each shifts the baseline by the same truncated half
     * ascent in opposite directions, so the shifts cancel.
     */
    protected boolean subscript = false;
    protected boolean superscript = false;
    protected int backgroundColor = -1;
    protected int underlineColor = -1;
    /**
     * For each object field, null means unset.
     */
    protected MaskFilter maskFilter;
    protected PathEffect effect;
    protected BlendMode blendMode;
    protected Typeface typeface;
    protected Paint.Align align;
    /**
     * A font family name that updateTypeface uses only when typeface is null.
     */
    protected String typeFamily;
    protected Paint.Style style;
    public static PaintSpan create() {
        return new PaintSpan();
    }


    /**
     * The span covers the whole text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at
     * either edge unstyled. For an empty sequence, SpannableStringBuilder rejects a zero-length
     * exclusive span and throws.
     */
    public SpannableStringBuilder build(CharSequence st) {
        SpannableStringBuilder sb = new SpannableStringBuilder(st);
        sb.setSpan(this, 0, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Builds a SuperSpan on the text and hands this instance to it through setSpan.
     */
    public SuperSpan buildSpan(CharSequence st) {
        SuperSpan span = new SuperSpan(st);
        span.setSpan(this);
        return span;
    }

    /**
     * The returned ClickSpan gets only the listener. None of this span's paint settings are passed
     * to it.
     */
    public ClickSpan click(View.OnClickListener listener) {
        return new ClickSpan(listener);
    }

    public PaintSpan setTextSizeDp(float textSize) {
        // Stores the pixel value returned by AdapterUtils.dp2px. In contrast, setTextSize stores
        // its argument unchanged, and both write the same textSize field.
        this.textSize = AdapterUtils.dp2px(textSize);
        return this;
    }

    public int getColor() {
        // Returns the value SkinManager gives for the stored color rather than the raw field. When
        // no color was set, -1 is what gets passed along.
        return SkinManager.getInstance().getColor(color);
    }

    /**
     * An explicit Typeface takes priority. The family name is used only when no Typeface object
     * was given.
     */
    private void updateTypeface(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        } else if (typeFamily != null) {
            applyFontFamily(paint, typeFamily);
        }
    }

    /**
     * Keeps the style the paint already had and fakes any part the new family cannot supply.
     * Example: the old style is BOLD_ITALIC (3) and the created face reports BOLD (1). Then fake =
     * 3 & ~1 = 2, which is ITALIC, so only the skew is applied.
     */
    private void applyFontFamily(Paint tp, String family) {

        final Typeface old = tp.getTypeface();
        int oldStyle;
        if (old == null) {
            oldStyle = Typeface.NORMAL;
        } else {
            oldStyle = old.getStyle();
        }

        Typeface tf = Typeface.create(family, oldStyle);
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            tp.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // This runs after the skewX step in both update methods, so it replaces any skew set
            // by setSkewX. Likewise, the fake bold above can turn bold back on after
            // setBold(false).
            tp.setTextSkewX(-0.25f);
        }

        tp.setTypeface(tf);
    }

    /**
     * Applies only the settings that affect glyph metrics, so layout measures the span at the same
     * size and position it will be drawn with.
     */
    @Override
    public void updateMeasureState(TextPaint tp) {
        if (color != -1) {
            tp.setColor(SkinManager.getInstance().getColor(color));
        }
        if (backgroundColor != -1) {
            tp.bgColor = SkinManager.getInstance().getColor(backgroundColor);
        }
        // Underline color, word spacing and end hyphen need API 29 or later. Below that level they
        // are skipped without any error.
        if (underlineColor != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tp.underlineColor = SkinManager.getInstance().getColor(underlineColor);
        }
        // As in drawing, the absolute size is set first and relativeSize then scales it.
        if (textSize != -1) {
            tp.setTextSize(textSize);
        }
        // The relative size multiplies whatever size the paint has at this point. Example: with
        // textSize 40 and relativeSize 1.5 the result is 60. Without textSize, a 30px inherited
        // size becomes 45.
        if (relativeSize != -1) {
            tp.setTextSize(tp.getTextSize() * relativeSize);
        }
        if (subscript) {
            // The ascent is negative, so subtracting half of it moves the baseline down. Example:
            // an ascent of -30 gives a shift of +15. The ascent is read after the size steps
            // above, so it reflects the scaled size.
            tp.baselineShift -= (int) (tp.ascent() / 2.0f);
        }
        if (superscript) {
            tp.baselineShift += (int) (tp.ascent() / 2.0f);
        }
        if (scaleX != -1) {
            tp.setTextScaleX(scaleX);
        }
        if (skewX != -1) {
            tp.setTextSkewX(skewX);
        }
        if (bold == 1) {
            tp.setFakeBoldText(true);
        } else if (bold == 0) {
            tp.setFakeBoldText(false);
        }
        if (wordSpacing != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tp.setWordSpacing(wordSpacing);
        }
        if (endHyphen != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tp.setEndHyphenEdit(endHyphen);
        }
        if (elegantTextHeight == 1) {
            tp.setElegantTextHeight(true);
        } else if (elegantTextHeight == 0) {
            tp.setElegantTextHeight(false);
        }
        if (letterSpacing != -1) {
            tp.setLetterSpacing(letterSpacing);
        }
        if (style != null) {
            tp.setStyle(style);
        }
        if (strokeWidth != -1) {
            tp.setStrokeWidth(strokeWidth);
        }
        if (strokeMiter != -1) {
            tp.setStrokeMiter(strokeMiter);
        }
        updateTypeface(tp);
    }

    /**
     * Applies every setting, including the metric ones from updateMeasureState, because drawing
     * starts again from the base paint.
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        if (color != -1) {
            tp.setColor(SkinManager.getInstance().getColor(color));
        }
        if (backgroundColor != -1) {
            tp.bgColor = SkinManager.getInstance().getColor(backgroundColor);
        }
        if (underlineColor != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tp.underlineColor = SkinManager.getInstance().getColor(underlineColor);
        }
        if (bold == 1) {
            tp.setFakeBoldText(true);
        } else if (bold == 0) {
            tp.setFakeBoldText(false);
        }
        if (hasUnderline == 1) {
            tp.setUnderlineText(true);
        } else if (hasUnderline == 0) {
            tp.setUnderlineText(false);
        }
        if (antiAlias == 1) {
            tp.setAntiAlias(true);
        } else if (antiAlias == 0) {
            tp.setAntiAlias(false);
        }
        if (subpixelText == 1) {
            tp.setSubpixelText(true);
        } else if (subpixelText == 0) {
            tp.setSubpixelText(false);
        }
        if (align != null) {
            tp.setTextAlign(align);
        }
        if (maskFilter != null) {
            tp.setMaskFilter(maskFilter);
        }
        if (textSize != -1) {
            tp.setTextSize(textSize);
        }
        if (relativeSize != -1) {
            tp.setTextSize(tp.getTextSize() * relativeSize);
        }
        if (effect != null) {
            tp.setPathEffect(effect);
        }
        if (scaleX != -1) {
            tp.setTextScaleX(scaleX);
        }
        if (skewX != -1) {
            tp.setTextSkewX(skewX);
        }
        if (wordSpacing != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tp.setWordSpacing(wordSpacing);
        }
        // Blend mode exists only on API 29 or later and is skipped on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && blendMode != null) {
            tp.setBlendMode(blendMode);
        }
        if (dither == 1) {
            tp.setDither(true);
        } else if (dither == 0) {
            tp.setDither(false);
        }
        if (endHyphen != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tp.setEndHyphenEdit(endHyphen);
        }
        if (elegantTextHeight == 1) {
            tp.setElegantTextHeight(true);
        } else if (elegantTextHeight == 0) {
            tp.setElegantTextHeight(false);
        }
        if (filterBitmap == 1) {
            tp.setFilterBitmap(true);
        } else if (filterBitmap == 0) {
            tp.setFilterBitmap(false);
        }
        if (strikeThruText == 1) {
            tp.setStrikeThruText(true);
        } else if (strikeThruText == 0) {
            tp.setStrikeThruText(false);
        }
        if (linearText == 1) {
            tp.setLinearText(true);
        } else if (linearText == 0) {
            tp.setLinearText(false);
        }
        // The hinting value is passed to Paint.setHinting unchanged. Any int other than -1 is
        // applied.
        if (hinting != -1) {
            tp.setHinting(hinting);
        }
        if (letterSpacing != -1) {
            tp.setLetterSpacing(letterSpacing);
        }
        if (style != null) {
            tp.setStyle(style);
        }
        if (strokeWidth != -1) {
            tp.setStrokeWidth(strokeWidth);
        }
        if (strokeMiter != -1) {
            tp.setStrokeMiter(strokeMiter);
        }
        // setColor also sets the alpha channel, so applying alpha here, after the color, makes an
        // explicit alpha win over the color's own alpha.
        if (alpha != -1) {
            tp.setAlpha(alpha);
        }
        // Here the shift is taken after the size, skew and spacing steps, so the ascent comes from
        // the final text size.
        if (subscript) {
            tp.baselineShift -= (int) (tp.ascent() / 2.0f);
        }
        if (superscript) {
            tp.baselineShift += (int) (tp.ascent() / 2.0f);
        }

        updateTypeface(tp);
    }

    public PaintSpan setAlign(Paint.Align align) {
        this.align = align;
        return this;
    }

    public PaintSpan setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public PaintSpan setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias ? 1 : 0;
        return this;
    }

    public PaintSpan setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public PaintSpan setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
        return this;
    }

    public PaintSpan setBold(boolean bold) {
        this.bold = bold ? 1 : 0;
        return this;
    }

    public PaintSpan setColor(int color) {
        this.color = color;
        return this;
    }

    public PaintSpan setDither(boolean dither) {
        this.dither = dither ? 1 : 0;
        return this;
    }

    public PaintSpan setEffect(PathEffect effect) {
        this.effect = effect;
        return this;
    }

    public PaintSpan setElegantTextHeight(boolean elegantTextHeight) {
        this.elegantTextHeight = elegantTextHeight ? 1 : 0;
        return this;
    }

    /**
     * The value goes straight to TextPaint.setEndHyphenEdit on API 29 or later. Passing -1 leaves
     * the hyphen edit unchanged.
     */
    public PaintSpan setEndHyphen(int endHyphen) {
        this.endHyphen = endHyphen;
        return this;
    }

    public PaintSpan setFilterBitmap(boolean filterBitmap) {
        this.filterBitmap = filterBitmap ? 1 : 0;
        return this;
    }

    public PaintSpan setHasUnderline(boolean hasUnderline) {
        this.hasUnderline = hasUnderline ? 1 : 0;
        return this;
    }

    public PaintSpan setHinting(int hinting) {
        this.hinting = hinting;
        return this;
    }

    public PaintSpan setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        return this;
    }

    public PaintSpan setLinearText(boolean linearText) {
        this.linearText = linearText ? 1 : 0;
        return this;
    }

    public PaintSpan setMaskFilter(MaskFilter maskFilter) {
        this.maskFilter = maskFilter;
        return this;
    }

    public PaintSpan setRelativeSize(float relativeSize) {
        this.relativeSize = relativeSize;
        return this;
    }

    public PaintSpan setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public PaintSpan setSkewX(float skewX) {
        this.skewX = skewX;
        return this;
    }

    public PaintSpan setStrikeThruText(boolean strikeThruText) {
        this.strikeThruText = strikeThruText ? 1 : 0;
        return this;
    }

    public PaintSpan setStrokeMiter(float strokeMiter) {
        this.strokeMiter = strokeMiter;
        return this;
    }

    public PaintSpan setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public PaintSpan setStyle(Paint.Style style) {
        this.style = style;
        return this;
    }

    public PaintSpan setSubpixelText(boolean subpixelText) {
        this.subpixelText = subpixelText ? 1 : 0;
        return this;
    }

    public PaintSpan setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public PaintSpan setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * Overloads setTypeface with a family name. It does not clear an earlier Typeface, and that
     * Typeface still takes priority.
     */
    public PaintSpan setTypeface(String typeFamily) {
        this.typeFamily = typeFamily;
        return this;
    }

    public PaintSpan setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        return this;
    }

    public PaintSpan setWordSpacing(float wordSpacing) {
        this.wordSpacing = wordSpacing;
        return this;
    }

    /**
     * The flag only adds a baseline shift and does not shrink the text. Pair it with
     * setRelativeSize for the usual smaller subscript.
     */
    public PaintSpan subscript(boolean subscript) {
        this.subscript = subscript;
        return this;
    }

    public PaintSpan superscript(boolean superscript) {
        this.superscript = superscript;
        return this;
    }
}
