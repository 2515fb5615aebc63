/*
 * When a skin is applied, the skin library calls applySkin for each view that declared this
 * attribute. The color is looked up in the current skin by the stored resName and resId. CardView
 * takes it as a color state list, while the three card views take a single color. Any other view
 * is left unchanged.
 */
package com.app.base.impl;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.evil.card.CardFrameLayout;
import com.evil.card.CardImageView;
import com.evil.card.CardTextView;
import com.skin.libs.SkinManager;
import com.skin.libs.attr.SkinAttr;

/**
 * Skin attribute "cardBackgroundColor" recolors the card of a CardView or of the app's card views.
 */
public class CardBackgroundColorSkinAttr extends SkinAttr {

    public CardBackgroundColorSkinAttr() {
        super("cardBackgroundColor");
    }

    @Override
    public void applySkin(View v) {
        if (v instanceof CardView) {
            ((CardView) v).setCardBackgroundColor(SkinManager.getInstance().getColorStateList(resName, resId));
        } else if (v instanceof CardFrameLayout) {
            ((CardFrameLayout) v).setCardBackgroundColor(SkinManager.getInstance().getColor(resName, resId));
        } else if (v instanceof CardTextView) {
            ((CardTextView) v).setCardBackgroundColor(SkinManager.getInstance().getColor(resName, resId));
        } else if (v instanceof CardImageView) {
            ((CardImageView) v).setCardBackgroundColor(SkinManager.getInstance().getColor(resName, resId));
        }
    }
}
