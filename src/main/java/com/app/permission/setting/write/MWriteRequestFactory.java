/*
 * Implements Setting's request factory by wrapping each given Source in a new MWriteRequest;
 * Setting's shared factory is this one.
 */
package com.app.permission.setting.write;

import com.app.permission.setting.Setting;
import com.app.permission.source.Source;

public class MWriteRequestFactory implements Setting.SettingRequestFactory {
    @Override
    public WriteRequest create(Source source) {
        return new MWriteRequest(source);
    }
}
