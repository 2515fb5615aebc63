/*
 * Edits emoticon tags inside an EditText. insertEmoji puts the {:name:} tag for a code at the
 * caret or over the selection and covers it with an ImageSpan so it shows as a picture.
 * deleteEmoji acts as backspace and removes a whole tag before the caret at once, using
 * isDeletePng to decide whether the text before the caret ends in a known tag.
 */
package com.selsario.digit.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;

import java.io.IOException;

public class EmojiUtil {

    //输入emoji  
    public static void insertEmoji(EditText editText, String name) {
        // With no selection, start equals end and the tag goes in at the caret; otherwise it
        // replaces the selected text.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Bitmap bm = null;
        String emojiPath = name + ".png";
        // Above a density of 1.1 the @2x asset is loaded instead.
        if (Define.DENSITY > 1.1)
            emojiPath = name + "@2x.png";
        try {
            bm = BitmapUtils.loadBitmap(DigitApp.getInstance().getAssets().open(emojiPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Editable eb = editText.getEditableText();
        String emoString = EmojiParser.getEmojiString(name);
        if (bm != null) {
            SpannableString ss = new SpannableString(emoString);
            Drawable drawable = new BitmapDrawable(bm);
            // Fixed at 25 by 25 units scaled by density, e.g. 50 pixels at density 2.
            drawable.setBounds(0, 0, (int) (25 * Define.DENSITY), (int) (25 * Define.DENSITY));
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (start == end) {
                eb.insert(end, ss);
            } else {
                eb.replace(start, end, ss);
            }
        } else {
            // When the image could not be loaded, the tag goes in as plain text at the selection
            // end, and any selection is not replaced.
            eb.insert(end, emoString);
        }
    }

    /** 
     * 点击删除emoji 
     *  
     * @param editText 
     */
    public static void deleteEmoji(EditText editText) {
            if (editText.getText().length() != 0) {
                int iCursorEnd = Selection.getSelectionEnd(editText.getText());
                int iCursorStart = Selection.getSelectionStart(editText.getText());
                // A caret at 0 has nothing before it, so nothing is deleted; a selection is
                // removed whole.
                if (iCursorEnd > 0) {
                    if (iCursorEnd == iCursorStart) {
                        // Example: with text ab{:微笑:} and the caret at 8, the tag {:微笑:} is found
                        // and all 6 of its characters go; otherwise only one character is removed.
                        String st = EmojiUtil.isDeletePng(iCursorEnd, editText);
                        if (st != null) {
                            editText.getText().delete(iCursorEnd - st.length(), iCursorEnd);
                        } else {
                            editText.getText().delete(iCursorEnd - 1, iCursorEnd);
                        }
                    } else {
                        editText.getText().delete(iCursorStart, iCursorEnd);
                    }
                }
            }
    }

    /** 
     * 判断删除的是否是表情符号 
     *  
     * @param cursor 
     * @return 光标前的表情文本，不是表情时为null
     */
    private static String isDeletePng(int cursor, EditText editText) {
        // Used only as a minimum length: a tag with a one-character name has 5 characters, the
        // shortest a tag can be.
        String st = "{:汗:}";
        String content = editText.getText().toString().substring(0, cursor);
        if (content.length() >= st.length()) {
            // 判断是否以:}结尾
            if (content.endsWith(":}")) {
                int start = content.lastIndexOf("{:"); // 查找{:并返回索引
                // Because of endsWith, end equals content.length(), so s runs from the last {: up
                // to the caret; it is accepted only if its inner text is a known emoticon name.
                int end = content.lastIndexOf(":}") + ":}".length();
                if (start >= 0 && end > 0 && end > start) {
                    String s = content.substring(start, end);
                    if (EmojiParser.isEmojiString(s.replace("{:", "").replace(":}", ""))) {
                        return s;
                    } else
                        return null;
                }
            }
        }
        return null;
    }
}
