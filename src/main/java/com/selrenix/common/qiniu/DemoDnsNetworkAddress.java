/*
 * Gives the upload SDK its own DNS lookup and a value type for the answers. buildDefaultDns builds
 * a DnsManager over four fixed resolver addresses plus, when it can be created, the Android system
 * resolver. It returns a lambda that turns each returned Record into an instance of this class.
 * Both upload controllers put that lambda into GlobalConfiguration from their static initializers,
 * so uploads started after either class loads resolve hosts through it.
 */
package com.selrenix.common.qiniu;

import com.app.tool.Tools;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.android.http.dns.Dns;
import com.qiniu.android.http.dns.IDnsNetworkAddress;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DemoDnsNetworkAddress implements IDnsNetworkAddress {
    private final String hostValue;
    private final String ipValue;
    private final String sourceValue;
    private final Long ttlValue;
    private final Long timestampValue;

    DemoDnsNetworkAddress(String hostValue, String ipString, Long ttlValue, String source,
                          Long timestamp) {
        this.hostValue = hostValue;
        this.ipValue = ipString;
        this.ttlValue = ttlValue;
        this.sourceValue = source;
        this.timestampValue = timestamp;
    }

    /**
     * Returns null, after printing the trace, when InetAddress rejects the given string.
     */
    public static IResolver getResolver(String ip){
        IResolver r = null;
        try {
            r = new Resolver(InetAddress.getByName(ip));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return r;
    }

    public static Dns buildDefaultDns(){
        ArrayList<IResolver> list = new ArrayList<>(3);
        list.add(getResolver("119.29.29.29"));
        list.add(getResolver("114.114.114.114"));
        list.add(getResolver("223.5.5.5"));
        list.add(getResolver("8.8.8.8"));
        try {
            // The system resolver needs the app context; any failure here is swallowed so the
            // fixed resolvers still work alone.
            list.add(AndroidDnsServer.defaultResolver(Tools.getContext()));
        } catch (Exception e) {
        }
        final DnsManager manager = new DnsManager(NetworkInfo.normal, list.toArray(new IResolver[list.size()]));
        return host -> {
            try {
                Record[] records = manager.queryRecords(new Domain(host));
                // Returning null means no answer for this host; an IOException below ends the same
                // way.
                if (records == null || records.length <= 0) return null;
                List<IDnsNetworkAddress> addresses = new ArrayList<>();
                for (Record value : records) {
                    // Each record becomes one address that carries its TTL and timestamp and is
                    // tagged with the source "customized".
                    DemoDnsNetworkAddress address = new DemoDnsNetworkAddress(host, value.value,
                            (long) value.ttl, "customized", value.timeStamp);
                    addresses.add(address);
                }
                return addresses;
            } catch (IOException ignored) {
            }
            return null;
        };
    }

    @Override
    public String getHostValue() {
        return hostValue;
    }

    @Override
    public String getIpValue() {
        return ipValue;
    }

    @Override
    public String getSourceValue() {
        return sourceValue;
    }

    @Override
    public Long getTimestampValue() {
        return timestampValue;
    }

    @Override
    public Long getTtlValue() {
        return ttlValue;
    }

}
