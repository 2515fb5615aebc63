/*
 * Keeps one ShareMenuDialog wrapper per Context in a static map keyed by context.toString(), so
 * repeated with() calls from the same screen reuse one dialog. destory dismisses the dialog and
 * removes the entry, and with() re-creates the map after it was nulled. The map holds each helper
 * and its dialog until destory is called for that context.
 */
package com.selrenix.common.sharemenu;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareMenuHelper {

    private ShareMenuDialog mShareMenuDialog;
    private static Map<String, ShareMenuHelper> helperHashMap = new HashMap<>();

    private ShareMenuHelper(Context context, ShareCallback shareCallback, int type) {
        mShareMenuDialog = new ShareMenuDialog(context, shareCallback, type);
    }

    /**
     * shareCallback and type are used only when no helper exists for the key. Later calls return
     * the existing helper with its first callback and type.
     */
    public static ShareMenuHelper with(Context context, ShareCallback shareCallback, int type) {
        if (helperHashMap == null) {
            helperHashMap = new HashMap<>();
        }
        ShareMenuHelper shareMenuHelper = helperHashMap.get(context.toString());
        if (shareMenuHelper == null) {
            shareMenuHelper = new ShareMenuHelper(context, shareCallback, type);
            helperHashMap.put(context.toString(), shareMenuHelper);
        }
        return shareMenuHelper;
    }

    public static void destory(Context context) {
        if (helperHashMap == null) {
            return;
        }
        String key = context.toString();
        ShareMenuHelper shareMenuHelper = helperHashMap.get(key);
        if (shareMenuHelper != null) {
            shareMenuHelper.dismiss();
        }
        helperHashMap.remove(key);
        // The map is dropped once its last entry is removed; with() rebuilds it on next use.
        if (helperHashMap.isEmpty()) {
            helperHashMap = null;
        }
    }

    public ShareMenuHelper setComplete(boolean isCollect) {
        mShareMenuDialog.setComplete(isCollect);
        return this;
    }

    public void show(String uid, boolean isFavorite) {
        mShareMenuDialog.show(uid, isFavorite);
    }

    public void showPreArticle() {
        mShareMenuDialog.showPreArticle();
    }

    /**
     * Same as show("", false).
     */
    public void show() {
        mShareMenuDialog.show("", false);
    }

    public void dismiss() {
        mShareMenuDialog.dismiss();
    }
}
