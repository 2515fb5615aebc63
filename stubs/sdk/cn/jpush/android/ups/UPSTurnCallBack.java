// Stand-in for JPush's vendor-channel callback (cn.jiguang.sdk:jpush, not served).
package cn.jpush.android.ups;

public interface UPSTurnCallBack {
    void onResult(TokenResult result);
}
