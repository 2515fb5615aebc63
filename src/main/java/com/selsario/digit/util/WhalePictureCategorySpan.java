/*
 * A clickable text span drawn in a fixed blue that, when tapped, opens
 * CategoryWhalePictureTabActivity with typeId and typeName as extras.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selsario.digit.activity.CategoryWhalePictureTabActivity;

public class WhalePictureCategorySpan extends ClickableSpan {

    private Context context;
    private String typeId;
    private String typeName;

    public WhalePictureCategorySpan() {

    }

    public WhalePictureCategorySpan(Context context, String typeId, String typeName) {
        this.context = context;
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * Only the colour is set and super is not called, so this span adds no underline of its own.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.rgb(70, 157, 230));
    }

    @Override
    public void onClick(View widget) {

        // A span built with the no-argument constructor has all fields null, so tapping it does
        // nothing.
        if (context != null && typeId != null && typeName != null) {
            Intent intent = new Intent(context, CategoryWhalePictureTabActivity.class);
            intent.putExtra("typeId", typeId);
            intent.putExtra("typeName", typeName);
            context.startActivity(intent);
        }


    }

}
