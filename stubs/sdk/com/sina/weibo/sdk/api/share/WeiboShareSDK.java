/*
 * Stand-in for the Weibo SDK 3.x (not served): no Weibo app is installed, so nothing can be registered or
 * sent, no Weibo response ever comes back, and the supported API level is 0.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return false;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            public int getWeiboAppSupportAPI() {
                return 0;
            }

            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }
        };
    }
}
