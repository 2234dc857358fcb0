/*
 * Stand-in for the JPush SDK (native, not served): there is no push service here, so the device is never
 * registered (empty registration id) and an alias is never sent.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
