// Stand-in for ShareSDK's Platform (cn.sharesdk, not served). The platforms' services are not rebuilt:
// share() takes the content as the platform's client would and reports completion to the listener;
// authorization needs the platform's server, so it reports an error.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    public abstract String getName();

    public PlatformDb getDb() { return db; }

    public void setPlatformActionListener(PlatformActionListener l) { listener = l; }

    /**
     * The flag is stored but changes nothing here; in ShareSDK, disabling SSO makes authorization
     * go through a web page instead of the client app.
     */
    public void SSOSetting(boolean disable) { sso = !disable; }

    /** The stand-in takes the client app's part, so the client counts as present. */
    public boolean isClientValid() { return true; }

    public boolean isValid() { return db.isValid(); }

    public void removeAccount() { db.removeAccount(); }

    /**
     * removeCookie is ignored here; ShareSDK also clears the platform's web cookies when it is
     * true.
     */
    public void removeAccount(boolean removeCookie) { db.removeAccount(); }

    public void authorize() { notAvailable(ACTION_AUTHORIZING); }

    public void showUser(String account) { notAvailable(ACTION_USER_INFOR); }

    public void share(ShareParams params) {
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    private void notAvailable(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(getName() + " login service is not available here"));
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String imagePath;
        private String url;
        private int shareType;

        public void setTitle(String title) { this.title = title; }
        public String getTitle() { return title; }
        public void setText(String text) { this.text = text; }
        public String getText() { return text; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public String getImagePath() { return imagePath; }
        public void setUrl(String url) { this.url = url; }
        public String getUrl() { return url; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
