/* Stand-in for ShareSDK 2.x (not served): no share platform is installed, so getWeibo finds none. */
package cn.sharesdk.framework;

import android.content.Context;

public abstract class AbstractWeibo {
    public static void initSDK(Context context) {
    }

    public static AbstractWeibo getWeibo(Context context, String platformName) {
        return null;
    }
}
