/*
 * Static helpers that show or hide the soft keyboard through the app-wide instance's
 * InputMethodManager, and convert between dp and px using the system display density.
 */
package com.selsario.digit.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selsario.digit.DigitApp;

public class AndroidUtils {

    /*
    * 显示键盘
    */
    public static void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) DigitApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips visibility, so calling this while the keyboard is already shown
        // hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 隐藏键盘，和一个 editText 绑定
     */
    public static void hideSoftInput(EditText editText) {
        // The keyboard is hidden only when the EditText accepted focus; otherwise nothing happens.
        boolean focus = editText.requestFocus();
        if (focus) {
            InputMethodManager imm = (InputMethodManager) DigitApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//强制隐藏键盘
        }
    }


    /**
     * 隐藏键盘，和一个 activity 绑定
     */
    public static void hideSoftInput(Activity activity) {

            InputMethodManager imm = (InputMethodManager) DigitApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the decor view's token, so no focused view is needed; with HIDE_NOT_ALWAYS a
            // keyboard the user opened explicitly stays up.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘，和一个 View 绑定
     */
    public static void hideSoftInput(View editText) {
        InputMethodManager imm;
        // Any exception, such as from a null view, is printed and ignored.
        try {
            imm = (InputMethodManager) DigitApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//强制隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(int dp) {
        // The result is truncated toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

}
