/* Stand-in for the Weibo SDK 3.x (not served). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
