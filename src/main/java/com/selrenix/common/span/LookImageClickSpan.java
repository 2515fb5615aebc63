/*
 * Clickable span that opens its stored image URL in an image viewer when tapped. It draws its text
 * in a SkinManager-resolved color and has no underline, because the default drawing is not called.
 */
package com.selrenix.common.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.selrenix.common.activity.DGOpenImageActivity;
import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.enums.MediaType;
import com.skin.libs.SkinManager;

public class LookImageClickSpan extends ClickableSpan {
    private String image;
    private int colorRes;

    public LookImageClickSpan(String image, int color) {
        this.image = image;
        this.colorRes = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Builds the viewer from the clicked widget's context. It targets DGOpenImageActivity and
        // passes the single stored URL typed as MediaType.IMAGE, with setNoneClickView set before
        // show.
        OpenImage.with(widget.getContext())
                .setOpenImageActivityCls(DGOpenImageActivity.class)
                .setNoneClickView()
                .setImageUrl(image, MediaType.IMAGE)
                .show();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(SkinManager.getInstance().getColor(colorRes));
    }
}
