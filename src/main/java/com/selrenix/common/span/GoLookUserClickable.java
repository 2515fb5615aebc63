/*
 * Clickable span that calls GoRouter.lookUser with its stored user id. It draws its text through
 * FontRouter.changeFont and in a color resolved by SkinManager.
 */
package com.selrenix.common.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.base.router.FontRouter;
import com.app.base.router.GoRouter;
import com.skin.libs.SkinManager;

public class GoLookUserClickable extends ClickableSpan {
    private String userid;
    private int colorRes;

    public GoLookUserClickable(String userid, int color) {
        this.userid = userid;
        this.colorRes = color;
    }

    @Override
    public void onClick(View widget) {
        GoRouter.INSTANCE.lookUser(userid);
    }

    /**
     * Skips the ClickableSpan default, so no underline or link color is applied, only the font
     * change and the skin color.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        FontRouter.changeFont(ds,true);
        ds.setColor(SkinManager.getInstance().getColor(colorRes));
    }
}
