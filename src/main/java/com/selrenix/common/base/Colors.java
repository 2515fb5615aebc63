/*
 * Builds an #AARRGGBB colour string from an alpha value and a colour looked up through the skin
 * manager, padding each channel to two hex digits.
 */
package com.selrenix.common.base;

import android.graphics.Color;

import com.skin.libs.SkinManager;

public class Colors {

    public static String color(int alpha, int skinColorId) {
        String hexValue;
        int color = SkinManager.getInstance().getColor(skinColorId);
        String aa = Integer.toHexString(alpha);
        if (aa.length() < 2) {
            aa = 0 + aa;
        }
        String rr = Integer.toHexString(Color.red(color));
        if (rr.length() < 2) {
            rr = 0 + rr;
        }
        String bb = Integer.toHexString(Color.blue(color));
        if (bb.length() < 2) {
            bb = 0 + bb;
        }
        String gg = Integer.toHexString(Color.green(color));
        if (gg.length() < 2) {
            gg = 0 + gg;
        }
        // Example: alpha 128 with red 255, green 16 and blue 0 gives #80ff1000. An alpha above 255
        // yields more than two digits and a longer string.
        hexValue = "#" + aa + rr + gg + bb;
        return hexValue;
    }
}
