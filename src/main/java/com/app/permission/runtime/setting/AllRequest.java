/*
 * A settings request that, when started, builds a SettingPage from the held Source and launches it
 * with the caller's request code.
 */
package com.app.permission.runtime.setting;

import com.app.permission.source.Source;

public class AllRequest implements SettingRequest {

    private Source mSource;

    public AllRequest(Source source) {
        this.mSource = source;
    }

    @Override
    public void start(int requestCode) {
        SettingPage page = new SettingPage(mSource);
        page.start(requestCode);
    }
}
