/*
 * Carries one font size step; setFontStyle returns this, so one instance can be updated and passed
 * on in a single expression.
 */
package com.app.base.bean;

/**
 * The font size step sent to the web pages as JSON ({"fontStyle": n}).
 */
public class FontAdjust {
    private int fontStyle;

    public FontAdjust() {
    }

    public FontAdjust(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public FontAdjust setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        return this;
    }

    public int getFontStyle() {
        return fontStyle;
    }
}
