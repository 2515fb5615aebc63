// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): one resolved address.
package com.qiniu.android.http.dns;

public interface IDnsNetworkAddress {
    String getHostValue();

    String getIpValue();

    Long getTtlValue();

    String getSourceValue();

    Long getTimestampValue();
}
