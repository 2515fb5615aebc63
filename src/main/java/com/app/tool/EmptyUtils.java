/*
 * Decides emptiness for common containers: null is always empty, then text, collections, maps,
 * Android sparse arrays and arrays are judged by their size, and any other object counts as
 * non-empty. isNull instead treats empty text and the text "null" like null, and checkNull throws
 * rather than returning.
 */
package com.app.tool;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * 判空工具类,TextView推荐 {@link android.text.TextUtils#isEmpty(CharSequence)}
 */
class EmptyUtils {
    /**
     * 是否为空
     *
     * @param obj 对象
     * @return
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }

        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }

        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }

        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }

        //android
        if (obj instanceof SparseArray) {
            return ((SparseArray) obj).size() == 0;
        }

        if (obj instanceof SparseBooleanArray) {
            return ((SparseBooleanArray) obj).size() == 0;
        }

        if (obj instanceof SparseIntArray) {
            return ((SparseIntArray) obj).size() == 0;
        }

        //Java反射api,数组长度为0时，返回。
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }

        // Any other object, such as the number 0, is not empty.
        return false;
    }

    /**
     * 是否不为空
     *
     * @param obj 对象
     * @return
     */
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * 判空，空则异常
     *
     * @param obj
     */
    public static void checkNull(Object obj) {
        // Throws NullPointerException on null; otherwise does nothing.
        Objects.requireNonNull(obj);
    }

    /**
     * 判断是否为空，空或者为null字符串，都返回true
     *
     * @param obj 对象
     * @return true null,否则false
     */
    public static boolean isNull(Object obj) {
        if (obj == null) return true;
        if (obj instanceof CharSequence) {
            // "null".equals matches only a String, so a StringBuilder holding that text gives
            // false.
            return TextUtils.isEmpty((CharSequence) obj) || "null".equals(obj);
        }
        // Non-text objects are never null here, even an empty collection.
        return false;
    }
}
