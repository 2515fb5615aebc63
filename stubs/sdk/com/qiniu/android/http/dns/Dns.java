// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): a custom resolver for upload hosts.
package com.qiniu.android.http.dns;

import java.net.UnknownHostException;
import java.util.List;

public interface Dns {
    List<IDnsNetworkAddress> lookup(String hostname) throws UnknownHostException;
}
