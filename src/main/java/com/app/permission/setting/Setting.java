/*
 * Hands out write-settings requests bound to the Source given at construction. Every Setting
 * instance shares one static factory, an MWriteRequestFactory, so each write() call returns a new
 * MWriteRequest for that Source.
 */
package com.app.permission.setting;

import com.app.permission.setting.write.MWriteRequestFactory;
import com.app.permission.setting.write.WriteRequest;
import com.app.permission.source.Source;

public class Setting {

    private Source mSource;
    private static final SettingRequestFactory SETTING_REQUEST_FACTORY = new MWriteRequestFactory();

    public Setting(Source source) {
        this.mSource = source;
    }

    public WriteRequest write() {
        return SETTING_REQUEST_FACTORY.create(mSource);
    }

    public interface SettingRequestFactory {

        WriteRequest create(Source source);

    }

}
