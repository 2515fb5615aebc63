// Stand-in for ShareSDK's Yixin callback activity (cn.sharesdk, not served): the Yixin client is not
// rebuilt, so no message arrives; it closes at once as the real one does after handing a message on.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public class YixinHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
