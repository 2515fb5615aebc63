/*
 * Registers a JCommonService subclass for the JPush SDK, adding no behaviour of its own.
 */
package com.app.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
