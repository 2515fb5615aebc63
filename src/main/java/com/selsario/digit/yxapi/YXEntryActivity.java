/*
 * Yixin handler activity whose callback ignores every incoming message.
 */
package com.selsario.digit.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity  extends YixinHandlerActivity {
	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
