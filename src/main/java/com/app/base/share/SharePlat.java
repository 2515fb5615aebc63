package com.app.base.share;

/**
 * The third-party platforms used to share and to log in. type is the int passed to
 * AuthorizeActivity in the "type" extra; name is the label shown to the user.
 */
public enum SharePlat {
    QQ(1, "QQ"),
    WeChat(2, "微信"),
    WeiBo(3, "微博");

    public final int type;
    private final String name;

    SharePlat(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
