/* Stand-in for the Weibo SDK 3.x (not served). */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
