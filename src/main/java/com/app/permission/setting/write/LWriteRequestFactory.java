/*
 * Implements Setting's request factory by wrapping each given Source in a new LWriteRequest.
 */
package com.app.permission.setting.write;

import com.app.permission.setting.Setting;
import com.app.permission.source.Source;

public class LWriteRequestFactory implements Setting.SettingRequestFactory {
    @Override
    public WriteRequest create(Source source) {
        return new LWriteRequest(source);
    }
}
