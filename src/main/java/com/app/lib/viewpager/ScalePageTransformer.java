/*
 * Scales each page by its distance from the centre; ViewPager calls this on every page as pages
 * scroll.
 */
package com.app.lib.viewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks the pages beside the current one (to 85% at one page away).
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        // Position 0 gives 1.0, position ±0.5 gives 0.925, and 1 or beyond is clamped to 0.85.
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
