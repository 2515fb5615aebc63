/*
 * Clickable span that passes its stored URL to GoRouter.goBrowser on click.
 */
package com.selrenix.common.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.base.router.GoRouter;
import com.skin.libs.SkinManager;

public class HttpUrlClickable extends ClickableSpan {
    private String url;
    private int colorRes;

    public HttpUrlClickable(String url, int color) {
        this.url = url;
        this.colorRes = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        GoRouter.INSTANCE.goBrowser(url);
    }

    /**
     * Overrides the ClickableSpan default without calling it, so the text gets only the
     * skin-resolved color and no underline.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(SkinManager.getInstance().getColor(colorRes));
    }
}
