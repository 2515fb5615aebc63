// Stand-in for ShareSDK's Yixin message (cn.sharesdk, not served).
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
