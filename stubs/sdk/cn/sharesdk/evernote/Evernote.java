// Stand-in for ShareSDK's Evernote platform (cn.sharesdk, not served); see cn.sharesdk.framework.Platform.
package cn.sharesdk.evernote;

import cn.sharesdk.framework.Platform;

public class Evernote extends Platform {
    public static final String NAME = "Evernote";

    @Override
    public String getName() {
        return NAME;
    }
}
