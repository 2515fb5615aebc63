/*
 * A closed set of platform constants, each pairing an int code with a display label. The private
 * constructor lets nothing outside create more.
 */
package com.app.base.share;

/**
 * The third-party platforms used to share and to log in. type is the int passed to
 * AuthorizeActivity in the "type" extra; name is the label shown to the user (Kotlin's plat.name
 * reads getName()). The three platforms are the only instances, so callers compare with ==.
 */
public final class SharePlat {
    public static final SharePlat QQ = new SharePlat(1, "QQ");
    public static final SharePlat WeChat = new SharePlat(2, "微信");
    public static final SharePlat WeiBo = new SharePlat(3, "微博");

    /**
     * type is read as a public field, while name is reached only through getName. Each platform
     * has its own type value, 1 to 3.
     */
    public final int type;
    private final String name;

    private SharePlat(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
