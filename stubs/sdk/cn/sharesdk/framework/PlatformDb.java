// Stand-in for ShareSDK's per-platform account store (cn.sharesdk, not served): the values an
// authorization leaves, kept by key. Empty until an account is authorized.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    /**
     * No method here stores a value, so getters give null and isValid false; ShareSDK's PlatformDb
     * has put methods.
     */
    public String get(String key) { return values.get(key); }

    public String getToken() { return get("token"); }

    public String getUserId() { return get("userID"); }

    public String getUserName() { return get("nickname"); }

    public long getExpiresIn() {
        String v = get("expiresIn");
        return v == null ? 0 : Long.parseLong(v);
    }

    public boolean isValid() { return getToken() != null; }

    public void removeAccount() { values.clear(); }
}
