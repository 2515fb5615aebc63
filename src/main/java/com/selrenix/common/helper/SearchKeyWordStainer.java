/*
 * Sets text on a TextView with the first case-insensitive occurrence of a search key colored. With
 * no key or no match the text is set unchanged, and a null view or null text does nothing.
 */
package com.selrenix.common.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.selrenix.common.R;
import com.skin.libs.SkinManager;

public class SearchKeyWordStainer {
    /**
     * valueOf keeps any spans already on target and returns target itself when it is a
     * SpannableStringBuilder, so that instance gets the color span added.
     */
    public static void dye(TextView textView, CharSequence target, String key) {
        if (textView == null || target == null) {
            return;
        }
        int index = -1;
        if (!TextUtils.isEmpty(key)) {
            key = key.toLowerCase();
            String text = target.toString().toLowerCase();
            // Both sides are lowercased, so key "cAT" matches "Cat"; the index found in the
            // lowercased text is applied to the original.
            index = text.indexOf(key);
        }
        if (index >= 0) {
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(target);
            builder.setSpan(new ForegroundColorSpan(SkinManager.getInstance()
                    .getColor(R.color.color51B0DD)), index, key.length() + index, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } else {
            textView.setText(target);
        }
    }


    /**
     * String overload with the same logic; a String carries no spans, so a new builder holds the
     * color.
     */
    public static void dye(TextView textView, String target, String key) {
        if (textView == null || target == null) {
            return;
        }
        int index = -1;
        if (!TextUtils.isEmpty(key)) {
            key = key.toLowerCase();
            String text = target.toLowerCase();
            index = text.indexOf(key);
        }
        if (index >= 0) {
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(target);
            builder.setSpan(new ForegroundColorSpan(SkinManager.getInstance()
                    .getColor(R.color.color51B0DD)), index, key.length() + index, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } else {
            textView.setText(target);
        }
    }
}
