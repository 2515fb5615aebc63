// Stand-in for Alibaba's Sophix hot-fix manager (com.taobao.sophix, not served). The patch server is
// not rebuilt: a query finds no new patch and reports so (code 6, "no patch") to the status listener.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    public static final int CODE_REQ_NOUPDATE = 6;
    private static final SophixManager INSTANCE = new SophixManager();
    private Application context;
    private String appVersion;
    private String aesKey;
    private boolean debug;
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) { this.context = context; return this; }

    public SophixManager setAppVersion(String version) { this.appVersion = version; return this; }

    public SophixManager setAesKey(String key) { this.aesKey = key; return this; }

    public SophixManager setEnableDebug(boolean debug) { this.debug = debug; return this; }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) { this.listener = listener; return this; }

    /**
     * Empty here; Sophix's own initialize loads any patch already stored on the device.
     */
    public void initialize() {
    }

    public void queryAndLoadNewPatch() {
        if (listener != null) listener.onload(0, CODE_REQ_NOUPDATE, "no patch", 0);
    }

    /**
     * Empty here; Sophix's own cleanPatches deletes the patches stored locally.
     */
    public void cleanPatches() {
    }
}
