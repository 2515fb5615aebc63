// Stand-in for Sophix's patch result callback (com.taobao.sophix, not served).
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onload(int mode, int code, String info, int handlePatchVersion);
}
