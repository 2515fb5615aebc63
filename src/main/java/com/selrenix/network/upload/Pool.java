/*
 * Keeps one PostFileHelper per tag in a static map that is created lazily. with returns the stored
 * helper or creates one, stop forwards to that helper, and destroy drops its entry. Every method
 * synchronizes on the class, so the map is read, created and cleared under one lock.
 */
package com.selrenix.network.upload;

import com.app.tool.Tools;

import java.util.HashMap;

public class Pool {

    static HashMap<String, PostFileHelper> helperHashMap;

    static synchronized PostFileHelper with(String tag, String url) {
        // The map is rebuilt on demand because destroy sets it to null once it is empty.
        if (helperHashMap == null) helperHashMap = new HashMap<>();
        PostFileHelper helper = helperHashMap.get(tag);
        if (helper == null) {
            // The url is used only when the tag is new; a later call with the same tag and another
            // url returns the existing helper.
            helper = new PostFileHelper(tag, url);
            helperHashMap.put(tag, helper);
        }
        return helper;
    }

    static synchronized void stop(String tag) {
        if (helperHashMap != null) {
            PostFileHelper postFileHelper = helperHashMap.get(tag);
            if (postFileHelper != null) {
                // The helper stays in the map after stopping; only destroy removes it.
                postFileHelper.stop();
            }
        }
    }

    static synchronized void destroy(String tag) {
        if (helperHashMap != null) {
            helperHashMap.remove(tag);
            if (Tools.Empty.isEmpty(helperHashMap)) {
                helperHashMap = null;
            }
        }
    }
}
