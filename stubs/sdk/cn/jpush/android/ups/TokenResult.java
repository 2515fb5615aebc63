// Stand-in for JPush's vendor-channel result (cn.jiguang.sdk:jpush, not served): 0 means done.
package cn.jpush.android.ups;

public class TokenResult {
    private final int returnCode;

    public TokenResult(int returnCode) {
        this.returnCode = returnCode;
    }
}
