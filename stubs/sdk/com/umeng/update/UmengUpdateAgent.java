// Stand-in for Umeng's old update agent (com.umeng.update, not served): keeps the listeners it is given.
package com.umeng.update;

/**
 * Never calls the listeners it keeps, unlike Umeng's agent.
 */
public class UmengUpdateAgent {
    private static Object downloadListener;
    private static Object updateListener;

    public static void setOnDownloadListener(Object listener) { downloadListener = listener; }

    public static void setUpdateListener(Object listener) { updateListener = listener; }
}
