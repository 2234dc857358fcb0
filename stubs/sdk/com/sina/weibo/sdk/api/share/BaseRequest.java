/* Stand-in for the Weibo SDK 3.x (not served). */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
